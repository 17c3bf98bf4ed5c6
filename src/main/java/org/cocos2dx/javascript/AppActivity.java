/*
 * The host activity: it forwards its creation and destruction to MARSDK, which starts tracking and
 * runs the destroy adapters.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.torlavio.sdk.MARSDK;

public class AppActivity extends Activity {

    /**
     * Set on every creation and never cleared, so it still holds the last activity after destroy.
     */
    public static AppActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        MARSDK.getInstance().onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MARSDK.getInstance().onDestroy();
    }
}
