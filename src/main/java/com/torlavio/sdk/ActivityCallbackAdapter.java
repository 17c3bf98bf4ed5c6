/*
 * MARSDK.onDestroy calls onDestroy on every adapter registered through setActivityCallback.
 */
package com.torlavio.sdk;

/**
 * Activity lifecycle callback that MARSDK runs; each method does nothing until overridden.
 */
public class ActivityCallbackAdapter {
	public void onDestroy() {
	}
}
