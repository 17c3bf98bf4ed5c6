/*
 * A lazily created singleton that fetches the server time. getNetworkTime reads NETWORK_TIME_URL
 * from MARSDK's settings on the caller's thread, so MARSDK.onAppCreate must have run first. A new
 * thread then opens the connection and reads the Date header. The listener is always called
 * exactly once, on that thread.
 */
package com.torlavio.sdk.platform;

import com.torlavio.sdk.INetworkTimeListener;
import com.torlavio.sdk.MARSDK;

import java.net.HttpURLConnection;
import java.net.URL;

public class MARPlatform {
	private static MARPlatform instance;

	private MARPlatform() {}

	public static MARPlatform getInstance() {
		if (instance == null) {
			instance = new MARPlatform();
		}
		return instance;
	}

	/** The Date header of NETWORK_TIME_URL's answer, else the local time, off the main thread. */
	public void getNetworkTime(final INetworkTimeListener listener) {
		final String url = MARSDK.getInstance().getSDKParams().getString("NETWORK_TIME_URL");
		new Thread(new Runnable() {
			@Override
			public void run() {
				long serverTime = 0;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// The default 0 is returned when the header is absent or cannot be parsed. For
					// example, a 204 reply with only a Date header still yields its time.
					serverTime = connection.getHeaderFieldDate("Date", 0);
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A bad URL or a failed connection leaves serverTime at 0, which reports the local
				// clock through onFail.
				if (serverTime > 0) {
					listener.onSuccess(serverTime);
				} else {
					listener.onFail(System.currentTimeMillis());
				}
			}
		}).start();
	}
}
