/*
 * Robolectric tests that drive the SDK through a real AppActivity. They check results through the
 * log lines written by the Tracking stub and by MARSDK, and through values saved with StoreUtils.
 * TrackingConversionSDK and MARSDK are singletons shared across tests. Tests therefore call
 * ShadowLog.clear or parseSDKParams before the step they check, so that startup logs and earlier
 * settings don't count.
 */
package com.torlavio.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.torlavio.sdk.utils.StoreUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SystemUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Building and setting up the activity in a field initializer runs onCreate before each test,
	 * so every test begins after SDK startup.
	 */
	private final ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
	private final TrackingConversionSDK sdk = TrackingConversionSDK.getInstance();

	@Test
	public void startInitsTrackingFromSettingsAndNothingWithoutKey() {
		// Startup logs debug mode and an init with the app key and the "_default" channel. After
		// empty params are parsed, initSDK logs nothing because no key is set.
		assertEquals(asList("setDebugMode true", "initWithKeyAndChannelId sample-app-key _default"), logs("Tracking"));
		ShadowLog.clear();
		sdk.parseSDKParams(sdkParams());
		sdk.initSDK();
		assertEquals(asList(), logs("Tracking"));
	}

	@Test
	public void destroyExitsTracking() {
		app.destroy();
		// Destroying the activity runs MARSDK.onDestroy, and its adapters must lead to exitSdk.
		assertTrue(logs("Tracking").contains("exitSdk"));
	}

	@Test
	public void customEventSendsParametersOnlyWhenGiven() {
		ShadowLog.clear();
		sdk.customEvent("win", params("level", "3"));
		sdk.customEvent("win", params());
		sdk.customEvent("lose", null);
		// An empty map and null both log the event without a parameter map.
		assertEquals(asList("setEvent win {level=3}", "setEvent win", "setEvent lose"), logs("Tracking"));
	}

	@Test
	public void registerStoresServerDayOrLocalDayWithoutAnswer() throws Exception {
		// Port 0 lets the system choose a free port. The handler answers 204 with no body, and the
		// server still sends a Date header.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		// Assigning the package-private field replaces the loaded settings, so MARPlatform reads
		// this URL.
		MARSDK.getInstance().sdkParams = sdkParams("NETWORK_TIME_URL", "http://127.0.0.1:" + server.getAddress().getPort());
		sdk.Register(sdkParams("userID", "r1"));
		// registerDay waits for the worker thread's "register day" log before reading the stored
		// day.
		assertEquals(day(0), registerDay("r1"));
		assertTrue(logs("Tracking").contains("setRegisterWithAccountID r1"));
		// The second MARSDK line names the time source; here the Date header succeeded.
		assertEquals("register day server time:" + day(0), logs("MARSDK").get(1));

		// With the server stopped the connection fails, so the register day falls back to local
		// time, which is still today.
		server.stop(0);
		ShadowLog.clear();
		sdk.Register(sdkParams("userID", "r2"));
		assertEquals(day(0), registerDay("r2"));
		assertEquals("register day local time:" + day(0), logs("MARSDK").get(1));
	}

	@Test
	public void loginStoresUserWithoutRegisterDayAsOldAfterTwoSeconds() {
		login("l1");
		assertTrue(logs("Tracking").contains("setLoginSuccessBusiness l1"));
		// With no stored register day, login stores one 30 days back after its two-second delay.
		assertEquals(day(-30), StoreUtils.getString(app.get(), "l1"));
	}

	@Test
	public void payReportsOnlyOnRegisterDayWhileOperateIsOn() {
		// A register day of today lets pay report. p2 has no register day, so login stores an old
		// day and pay logs a time error instead.
		StoreUtils.putString(app.get(), "p1", day(0));
		login("p1");
		ShadowLog.clear();
		sdk.pay(sdkParams("price", "6.5", "orderID", "o1", "payType", "alipay", "currency", "USD"));
		assertEquals(asList("setPayment o1 alipay USD 6.5"), logs("Tracking"));

		login("p2");
		ShadowLog.clear();
		sdk.pay(sdkParams("price", "6"));
		assertEquals(asList(), logs("Tracking"));
		assertEquals(asList("tracking report pay fail,time is error"), logs("MARSDK"));

		// With TRACKING_OPERATE off, pay reports on any day. Missing fields become be_null,
		// default and CNY, and price "6" prints as 6.0.
		sdk.parseSDKParams(sdkParams("TRACKING_OPERATE", "false"));
		sdk.pay(sdkParams("price", "6"));
		try {
			// A missing price throws NumberFormatException, and the earlier report stays the only
			// one logged.
			sdk.pay(sdkParams());
			fail();
		} catch (NumberFormatException expected) {
			assertEquals(asList("setPayment be_null default CNY 6.0"), logs("Tracking"));
		}
	}

	@Test
	public void systemUtilAnswersEachNameAndEmptyForUnknown() {
		// Robolectric shadows supply the IMEI, brand and model; the language comes from the
		// default English locale.
		shadowOf(app.get().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		ShadowBuild.setBrand("brand");
		ShadowBuild.setModel("model");
		SystemUtil util = SystemUtil.getInstance();
		assertEquals("356938035643809", util.doMethod("getIMEI"));
		assertEquals("brand", util.doMethod("getDeviceBrand"));
		assertEquals("model", util.doMethod("getSystemModel"));
		assertEquals("en", util.doMethod("getSystemLanguage"));
		assertEquals(Build.VERSION.RELEASE, util.doMethod("getSystemVersion"));
		assertEquals("com.torlavio.sdk", util.doMethod("getPackageName"));
		// A name that doMethod does not answer, such as getBattery, gives an empty string.
		assertEquals("", util.doMethod("getBattery"));
		// Without permission to read the phone state, getIMEI answers empty instead of throwing.
		shadowOf(app.get().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		assertEquals("", util.doMethod("getIMEI"));
	}

	private void login(String user) {
		sdk.Login(sdkParams("userID", user));
		// Login posts delayed work to the main looper; idling two seconds of Robolectric time runs
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static Map<String, String> params(String... keysAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		// Arguments pair up as key then value; for example, params("level", "3") gives {level=3}.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	private static SDKParams sdkParams(String... keysAndValues) {
		return new SDKParams(params(keysAndValues));
	}

	/**
	 * Only the message texts for one tag, in logging order, since the last clear.
	 */
	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private String registerDay(String user) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, and reads the store even if no line
		// appeared.
		for (int i = 0; i < 100 && logs("MARSDK").stream().noneMatch(msg -> msg.startsWith("register day")); i++) {
			Thread.sleep(100);
		}
		return StoreUtils.getString(app.get(), user);
	}

	private static String day(int offset) {
		// Today plus offset in ISO yyyy-MM-dd form, which is the form the stored days are compared
		// in.
		return LocalDate.now().plusDays(offset).toString();
	}
}
