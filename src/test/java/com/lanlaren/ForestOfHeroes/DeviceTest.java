/*
 * Robolectric tests of DKActivity's device queries, stored settings, Korean text conversion and
 * connectivity report. Before a value is read, each test shapes system services through shadows,
 * such as the telephony country, phone type, secure android_id, Bluetooth address and network
 * info. Some tests build a second activity to show that settings written by the first one persist
 * in the shared application. Calls into the engine are not run; they are read back from the
 * arguments that ShadowDKActivity recorded for each native method.
 */
package com.lanlaren.ForestOfHeroes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanlaren.host.ShadowDKActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Device values, stored settings, text conversion and the connectivity check. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * The single Robolectric application: the services fetched from it here are the same ones the
	 * activity reads.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * setup() drives the activity through create, start and resume. Each call builds a new
	 * activity, but the application and its stored preferences stay the same within one test.
	 */
	private DKActivity start() {
		return Robolectric.buildActivity(DKActivity.class).setup().get();
	}

	private ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/**
	 * Expected ids are name-based UUIDs of the UTF-8 bytes. For example, the Google id
	 * "112233445566" is expected back from GetGoogleUDID in this form, not raw.
	 */
	private static String nameUUID(String name) {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
	}

	@Test
	public void deviceValuesComeFromTheHost() {
		telephony().setSimCountryIso("KR");
		DKActivity activity = start();
		// AppPath is the cache directory with a trailing slash appended.
		assertEquals(activity.getCacheDir().getPath() + "/", activity.GetMyValue("AppPath"));
		assertEquals("ForestOfHeroes", activity.GetMyValue("GameName"));
		// The SIM's "KR" comes back lower-cased.
		assertEquals("kr", activity.GetMyValue("Country"));
		assertEquals(activity.getResources().getConfiguration().locale.getLanguage(), activity.GetMyValue("Language"));
		assertEquals("0", activity.GetMyValue("Rooted"));
		assertNull(activity.GetMyValue("NoSuchKey"));
		assertTrue(activity.GetMemoryInfo().startsWith("AvailMem:"));
		assertEquals(-1, activity.GetAudioBuffSize());
		assertEquals(1, activity.GetVersionNo());
		assertEquals("", activity.GetTelNumber());

		// Permission is granted only after the first checks, and the phone's device id is set
		// before GetLongID reads it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		telephony().setDeviceId("356938035643809");
		Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3d4e5f60718");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
		String mac = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		// GetLongID joins model, device id, android_id, Wi-Fi MAC and Bluetooth address with "/".
		assertEquals(Build.MODEL + "/356938035643809/a1b2c3d4e5f60718/" + mac + "/00:11:22:33:44:55", activity.GetLongID());

		// With no Bluetooth support the last field becomes the literal text "null" rather than
		// being dropped.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertEquals(Build.MODEL + "/356938035643809/a1b2c3d4e5f60718/" + mac + "/null", activity.GetLongID());
	}

	@Test
	public void userCountryComesFromSimThenNetworkUnlessCdmaThenLocale() {
		telephony().setSimCountryIso("KR");
		telephony().setNetworkCountryIso("JP");
		// The SIM country wins over the network country: KR versus JP gives "kr".
		assertEquals("kr", DKActivity.getUserCountry(app));
		telephony().setSimCountryIso("");
		telephony().setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		// With an empty SIM country, a GSM phone falls back to the network country, "jp".
		assertEquals("jp", DKActivity.getUserCountry(app));
		telephony().setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		// A CDMA phone skips the network country and gets the default locale's country, compared
		// here as it is, without lower-casing.
		assertEquals(Locale.getDefault().getCountry(), DKActivity.getUserCountry(app));
	}

	@Test
	public void settingsSurviveANewActivity() throws Exception {
		DKActivity activity = start();
		// Fresh-install defaults: login type 1, agreement and language -1, and an empty Google
		// UDID.
		assertEquals(1, activity.GetLoginType());
		assertEquals(-1, activity.GetAgreement());
		assertEquals(-1, activity.GetLanguage());
		// the first start records that the shortcut was handled
		assertEquals(1, activity.GetShortcut());
		assertEquals("", activity.GetGoogleUDID());
		activity.SaveLoginType(3);
		activity.SaveAgreement(1);
		activity.SaveLanguage(2);
		activity.SaveShortcut(0);
		activity.SaveGoogleID("112233445566");
		Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3d4e5f60718");
		// The first unique id is derived from the android_id then in place.
		String uniqueID = activity.GetUniqueID();
		assertEquals(nameUUID("a1b2c3d4e5f60718"), uniqueID);

		// The android_id is changed before the second start, yet the unique id that comes back is
		// unchanged, so it is stored rather than recomputed.
		Settings.Secure.putString(app.getContentResolver(), "android_id", "ffffffffffffffff");
		DKActivity again = start();
		assertEquals(3, again.GetLoginType());
		assertEquals(1, again.GetAgreement());
		assertEquals(2, again.GetLanguage());
		// a start with shortcut 0 handles it again
		assertEquals(1, again.GetShortcut());
		assertEquals(nameUUID("112233445566"), again.GetGoogleUDID());
		assertEquals(uniqueID, again.GetUniqueID());
	}

	@Test
	public void uniqueIDOfTheSharedAndroidIdComesFromTheSerial() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), "android_id", "9774d56d682e549c");
		// For this android_id value, which the test name calls shared, the unique id comes from
		// Build.SERIAL instead.
		assertEquals(nameUUID(Build.SERIAL), start().GetUniqueID());
	}

	@Test
	public void koreanTextRoundTripsBetweenEucKrAndUnicode() throws Exception {
		DKActivity activity = start();
		for (String text : new String[] {"영웅의 숲", "Lv.99 용사!"}) {
			byte[] ansi = text.getBytes("EUC-KR");
			// EUC-KR input converts to UTF-16LE bytes (no byte-order mark) and to UTF-8;
			// UnicodeToAnsi reverses the first conversion. Each direction is checked for both
			// Hangul and mixed ASCII text.
			assertArrayEquals(text.getBytes(StandardCharsets.UTF_16LE), activity.AnsiToUnicode(ansi));
			assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), activity.AnsiToUTF8(ansi));
			assertArrayEquals(ansi, activity.UnicodeToAnsi(text.getBytes(StandardCharsets.UTF_16LE)));
		}
	}

	@Test
	public void connectivityCheckFollowsTheNetworkState() {
		DKActivity activity = start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is connected and mobile has no network info.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Idling a second lets a check that was posted to the main looper run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<List<Object>> checks = ((ShadowDKActivity) Shadow.extract(activity)).argsOf("Native_CheckConnect");
		// The latest check carries false then true, matching mobile absent and Wi-Fi connected.
		assertEquals(Arrays.asList(false, true), checks.get(checks.size() - 1));
	}
}
