/*
 * Wraps the given map without copying it, so later changes to that map show through.
 */
package com.torlavio.sdk;

import java.util.Map;

/** Key/value parameters: the app's settings, or what the game hands to one call. */
public class SDKParams {
	private final Map<String, String> params;

	public SDKParams(Map<String, String> params) {
		this.params = params;
	}

	public boolean contains(String key) {
		return params.containsKey(key);
	}

	/** A missing key reads as "". */
	public String getString(String key) {
		return params.getOrDefault(key, "");
	}

	/**
	 * A missing key, or any value other than "true" in any case, reads as false.
	 */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(params.get(key));
	}
}
