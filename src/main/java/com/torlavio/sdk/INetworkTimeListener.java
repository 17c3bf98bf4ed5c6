/*
 * Receives MARPlatform.getNetworkTime's result on its worker thread, as epoch milliseconds.
 */
package com.torlavio.sdk;

public interface INetworkTimeListener {
	void onSuccess(long serverTime);

	void onFail(long localTime);
}
