/*
 * Returns device details to callers by name: doMethod maps a method-name string to one of the
 * private getters and returns its string, and an unknown name gives an empty string. The package
 * name is read from the static AppActivity.activity, so that field must be set before it is
 * requested; brand, model and version come from Build constants, and the language comes from the
 * default Locale.
 */
package org.cocos2dx.javascript;

import android.telephony.TelephonyManager;

import java.util.Locale;

public class SystemUtil {

    public static SystemUtil mInstance = null;

    /**
     * Because getInstance is synchronized, concurrent first calls end up sharing one instance.
     */
    public static synchronized SystemUtil getInstance(){
        if(mInstance == null){
            mInstance = new SystemUtil();
        }
        return mInstance;
    }

    public String doMethod(String method){
        String result = "";
        // Switching on a null string throws NullPointerException, so method must be non-null; the
        // names are matched case-sensitively.
        switch (method){
            case "getIMEI" :
                result = getIMEI();
                break;
            case "getDeviceBrand":
                result = getDeviceBrand();
                break;
            case "getSystemModel":
                result = getSystemModel();
                break;
            case "getSystemLanguage":
                result = getSystemLanguage();
                break;
            case "getSystemVersion":
                result = getSystemVersion();
                break;
            case "getPackageName":
                result = getPackageName();
                break;
            default:
                break;
        }
        return result;
    }

    //唯一的设备ID：GSM手机的 IMEI 和 CDMA手机的 MEID.
    private String getIMEI() {

        // Depends on AppActivity.activity being set before the call. Returns an empty string
        // when the service is unavailable or the app may not read the ID.
        TelephonyManager tm = (TelephonyManager) AppActivity.activity.getSystemService(AppActivity.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // getDeviceId can also return null, which doMethod then passes back unchanged.
                return tm.getDeviceId();
            } catch (SecurityException e) {
                return "";
            }
        }
        return "";
    }

    //手机品牌
    private String getDeviceBrand() {

        return android.os.Build.BRAND;
    }

    //手机型号
    private String getSystemModel() {

        return android.os.Build.MODEL;
    }

    //手机当前的语言配置
    private String getSystemLanguage() {

        // Only the language code is returned, for example "en" for an English locale, without the
        // region.
        return Locale.getDefault().getLanguage();
    }

    //当前系统版本
    private String getSystemVersion() {

        return android.os.Build.VERSION.RELEASE;
    }

    private String getPackageName(){
        return AppActivity.activity.getPackageName();
    }

}
