/*
 * A runnable demo rather than a check: it prints all log output to stdout and walks one user
 * through register, login, pay and a custom event. It then prints the device info and destroys the
 * activity. The user and price come from the user and price system properties, which default to u1
 * and 6.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.TrackingConversionSDK;
import com.torlavio.sdk.utils.StoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", System.getProperty("user", "u1"));
        params.put("price", System.getProperty("price", "6"));
        SDKParams sdkParams = new SDKParams(params);
        TrackingConversionSDK sdk = TrackingConversionSDK.getInstance();

        sdk.Register(sdkParams);
        // Register saves the day on a background thread. Polling up to ten seconds lets login and
        // pay find that saved day.
        for (int i = 0; i < 100 && StoreUtils.getString(app.get(), params.get("userID")).isEmpty(); i++) {
            Thread.sleep(100);
        }
        sdk.Login(sdkParams);
        // Runs login's two-second delayed step on the main looper, so pay afterwards sees its
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sdk.pay(sdkParams);
        // The same map, holding userID and price, is sent as the event's parameters.
        sdk.customEvent("example", params);
        for (String name : new String[]{"getIMEI", "getDeviceBrand", "getSystemModel",
                "getSystemLanguage", "getSystemVersion", "getPackageName"}) {
            System.out.println(name + ": " + SystemUtil.getInstance().doMethod(name));
        }
        app.destroy();
    }
}
