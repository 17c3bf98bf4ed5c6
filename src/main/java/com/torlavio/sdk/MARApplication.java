/*
 * Hands the app to MARSDK at process start, before any activity is created.
 */
package com.torlavio.sdk;

import android.app.Application;

public class MARApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		MARSDK.getInstance().onAppCreate(this);
	}
}
