/*
 * Each method only writes its name and arguments to Android's debug log; nothing is sent, stored
 * or checked.
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the Tracking attribution SDK, which no registry serves: it logs each call. */
public class Tracking {
	private static final String TAG = "Tracking";

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
		Log.d(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
	}

	public static void exitSdk() {
		Log.d(TAG, "exitSdk");
	}

	public static void setRegisterWithAccountID(String accountId) {
		Log.d(TAG, "setRegisterWithAccountID " + accountId);
	}

	public static void setLoginSuccessBusiness(String accountId) {
		Log.d(TAG, "setLoginSuccessBusiness " + accountId);
	}

	public static void setEvent(String eventName) {
		Log.d(TAG, "setEvent " + eventName);
	}

	public static void setEvent(String eventName, Map<String, String> params) {
		Log.d(TAG, "setEvent " + eventName + " " + params);
	}

	public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
		Log.d(TAG, "setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
	}
}
