/*
 * Stores strings in the private "mar_store" preferences; apply writes in the background, and a
 * missing key reads as an empty string.
 */
package com.torlavio.sdk.utils;

import android.content.Context;

public class StoreUtils {
	private static final String NAME = "mar_store";

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
