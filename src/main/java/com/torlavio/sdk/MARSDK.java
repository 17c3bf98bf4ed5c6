/*
 * A process-wide singleton that ties together the app, the current activity and the tracking SDK.
 * onAppCreate must run first: it loads developer_config.properties from the assets into sdkParams
 * and passes them to TrackingConversionSDK. A missing or unreadable file leaves the settings empty
 * or partly loaded rather than stopping startup. The activity's onCreate then calls initSDK, and
 * onDestroy fans out to every registered adapter.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.app.Application;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MARSDK {
	private static MARSDK instance;
	private Application application;
	private Activity context;
	SDKParams sdkParams;
	/**
	 * Adapters are kept in registration order and never removed, so adding one twice runs it
	 * twice.
	 */
	private final List<ActivityCallbackAdapter> callbacks = new ArrayList<>();

	private MARSDK() {}

	public static MARSDK getInstance() {
		if (instance == null) {
			instance = new MARSDK();
		}
		return instance;
	}

	public void onAppCreate(Application application) {
		this.application = application;
		Properties properties = new Properties();
		try (InputStream in = application.getAssets().open("developer_config.properties")) {
			properties.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Properties.load stores only strings, so the raw cast lets HashMap copy them as a String
		// map.
		sdkParams = new SDKParams(new HashMap<String, String>((Map) properties));
		TrackingConversionSDK.getInstance().initSDKInApplication(sdkParams);
	}

	public void onCreate(Activity activity) {
		context = activity;
		TrackingConversionSDK.getInstance().initSDK();
	}

	public void onDestroy() {
		for (ActivityCallbackAdapter callback : callbacks) {
			callback.onDestroy();
		}
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		callbacks.add(callback);
	}

	public Application getApplication() {
		return application;
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}
}
