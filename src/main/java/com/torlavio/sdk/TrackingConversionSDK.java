/*
 * Wraps a conversion-tracking library behind a lazily created singleton whose settings (app key,
 * channel, debug flag, operate flag) come from SDKParams. initSDK starts the tracker only when a
 * key is present and hooks its shutdown to the activity's onDestroy. Register and Login forward
 * account events to the tracker, and when operate is set they also store a yyyy-MM-dd day string
 * per user ID through StoreUtils. pay compares that stored day with the day of currentTime and,
 * under operate, skips the report when they differ. Register's network-time callback updates
 * currentTime, which Login's delayed task and pay later read.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.platform.MARPlatform;
import com.torlavio.sdk.utils.StoreUtils;
import com.reyun.tracking.sdk.Tracking;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class TrackingConversionSDK {
	private static TrackingConversionSDK instance;
	private String trackingAppKey;//Tracking appKey[必填]
	private String trackingChannel = "_default";	//渠道,用于标记广告来源
	private boolean debugMode;//是否打开调试log
	private boolean operate = false;//是否可运营操作
	private String currentUser;//当前用户ID
	private long currentTime = System.currentTimeMillis();//当前时间，网络或本地,默认为本地系统时间
	private TrackingConversionSDK() {}

	public static TrackingConversionSDK getInstance(){
		if (instance == null){
			instance = new TrackingConversionSDK();
		}
		
		return instance;
	}

	public void initSDKInApplication(SDKParams sdkParams){
		// 初始化参数解析
		parseSDKParams(sdkParams);
	}

	/**
	 * Any key missing from sdkParams resets its field to the default, so a second call with fewer
	 * keys overwrites earlier values such as the channel; a null sdkParams leaves every field
	 * unchanged.
	 */
	public void parseSDKParams(SDKParams sdkParams){
		if(sdkParams == null)
			return;
		
		trackingAppKey = sdkParams.contains("TRACKING_APPKEY") ? sdkParams.getString("TRACKING_APPKEY") : "";
		trackingChannel = sdkParams.contains("TRACKING_CHANNEL") ? sdkParams.getString("TRACKING_CHANNEL") : "_default";
		debugMode = sdkParams.contains("TRACKING_DEBUG_MODEL") ? sdkParams.getBoolean("TRACKING_DEBUG_MODEL") : false;
		operate = sdkParams.contains("TRACKING_OPERATE") ? sdkParams.getBoolean("TRACKING_OPERATE") : false;
	}

	public void initSDK(){
		// parseSDKParams must run first: without an app key the tracker is never initialised and
		// no onDestroy hook is registered.
		if(TextUtils.isEmpty(trackingAppKey))
			return;

		try {
			Tracking.setDebugMode(debugMode);
			Tracking.initWithKeyAndChannelId(MARSDK.getInstance().getApplication(),trackingAppKey,trackingChannel);
			// The app key is checked again when onDestroy fires, not only at registration time.
			MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
				@Override
				public void onDestroy() {
					super.onDestroy();
					if(!TextUtils.isEmpty(trackingAppKey)){
						Tracking.exitSdk();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 注册上报
	public void Register(final SDKParams sdkParams){
        Log.d("MARSDK","tracking report register");

		final Activity activity = MARSDK.getInstance().getContext();
		final String userId = sdkParams.getString("userID");

		Tracking.setRegisterWithAccountID(userId);
		// The account is reported in every case; only the registration-day bookkeeping below
		// depends on operate.
		if(!operate)
			return;

        //获取网络时间
		MARPlatform.getInstance().getNetworkTime(new INetworkTimeListener() {
			@Override
			public void onSuccess(long serverTime) {
				currentTime = serverTime;
				String formatTime = getFormatTime(serverTime);
				StoreUtils.putString(activity,userId,formatTime);

				Log.d("MARSDK","register day server time:" + formatTime);
			}

			@Override
			public void onFail(long localTime) {
				currentTime = localTime;
				String formatTime = getFormatTime(localTime);
				StoreUtils.putString(activity,userId,formatTime);

				Log.d("MARSDK","register day local time:" + formatTime);
			}
		});
    }
	
	//登录上报
	public void Login(final SDKParams sdkParams){
		Log.d("MARSDK","tracking report login");

		final String uid = sdkParams.getString("userID");
		// pay uses currentUser as the lookup key for the stored registration day, so a pay before
		// any Login looks up a null key.
		currentUser = uid;

	    Tracking.setLoginSuccessBusiness(uid);
		if(!operate)
			return;

		//此处延时2秒进行操作
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//判断老用户
				String oldDate = StoreUtils.getString(MARSDK.getInstance().getContext(),uid);
				// A user with no stored day gets currentTime minus 30 days stored instead, so
				// pay's same-day check later fails for that user and their payments are not
				// reported while operate is on.
				if(TextUtils.isEmpty(oldDate)){
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(currentTime);
					calendar.add(Calendar.DATE, - 30);
					String lastMonth = format.format(calendar.getTime());
					StoreUtils.putString(MARSDK.getInstance().getContext(),uid,lastMonth);

					Log.d("MARSDK","tracking report old user login,lastMonth:" + lastMonth);
				}
			}
		},2000);
	}
	
	// 购买商品上报
	public void buy(String item, int number, double price){

	}
	
	// 进入关卡上报
	public void startLevel(String level){

	}
	
	// 关卡失败上报
	public void failLevel(String level){

	}
	
	// 关卡完成上报
	public void finishLevel(String level){

	}
	
	// 等级提升上报
	public void levelup(int level){

	}
	
	// 支付上报
	public void pay(SDKParams sdkParams){
        if(operate){
			Activity activity = MARSDK.getInstance().getContext();
			String date = StoreUtils.getString(activity,currentUser);

			//注册日期不是当天，不允许上报
			if(!TextUtils.isEmpty(date) && !date.equals(getFormatTime(currentTime))){
				Log.d("MARSDK","tracking report pay fail,time is error");
				return;
			}
        }

		reportPay(sdkParams);
    }
	
	// 自定义事件上报
	public void customEvent(String eventType, Map<String, String> paramMap){
        Log.d("MARSDK", "customEvent:" + eventType);

        // A non-null but empty map falls through to the event without parameters.
        if (null != paramMap && paramMap.values().size() > 0) {
        	Tracking.setEvent(eventType, paramMap);
        } else {
        	Tracking.setEvent(eventType);
        }
	}

    private void reportPay(SDKParams sdkParams){
        Log.d("MARSDK","tracking report pay suc");
		// A non-numeric price string makes parseFloat throw NumberFormatException, which is not
		// caught here.
		final float price = Float.parseFloat(sdkParams.getString("price"));
		String orderId = sdkParams.contains("orderID") ? sdkParams.getString("orderID") : "be_null";
		final String type = sdkParams.contains("payType") ? sdkParams.getString("payType") : "default";
		final String currency = sdkParams.contains("currency") ? sdkParams.getString("currency") : "CNY";
		Tracking.setPayment(orderId, type, currency, price);
    }

    /**
     * The day is computed in the device's default time zone; pay's comparison only works because
     * both sides are formatted with the same yyyy-MM-dd pattern.
     */
    private String getFormatTime(long time){
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(calendar.getTime());
	}
}
