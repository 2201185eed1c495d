/*
 * Hosts the game's native engine in a NativeActivity and joins it to Android services: touch, key
 * and pinch input, network state, sound loading and Google sign-in results are all passed to
 * native code through the Native_ methods. In the other direction, public methods give the engine
 * sound effects, music, text entry, persisted settings, device facts and purchases. onCreate must
 * run first: it sets the static mContext and mActivity, which the preference helpers and the crash
 * handler read, then builds the keyboard dialog and ends with Init, which creates the SoundPool
 * and starts the once-a-second connectivity poll. Work that touches views or the music player is
 * posted to mHandler or run with runOnUiThread on the main thread. Settings persist in one
 * SharedPreferences file keyed by the PROPERTY_ constants.
 */
package com.lanlaren.ForestOfHeroes;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.tasks.Task;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Implementing the two GoogleApiClient interfaces lets this activity receive onConnected,
 * onConnectionSuspended and onConnectionFailed for the Plus-based sign-in path.
 */
public class DKActivity extends NativeActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	static
	{
		// System.loadLibrary resolves "ForestOfHeroes" to libForestOfHeroes.so and runs when the
		// class is first loaded, so the library is bound before any native method below can be
		// called; a missing library throws UnsatisfiedLinkError here.
		System.loadLibrary("ForestOfHeroes");
	}
	
	/****** HANDLER **************************************************************************************************************************/
	
	protected				Handler							mHandler = null;
	
	
	/****** DATA *****************************************************************************************************************************/
	
	private static AssetManager			mAssetManager;
	/**
	 * onCreate sets mAppPath to the cache directory with a trailing slash and leaves mDataPath
	 * empty; both reach the engine only through UpdateMyValues.
	 */
	private	String						mAppPath = "";
	private	String						mDataPath = "";
	private	String						mGameName = "ForestOfHeroes";
	
	private int							mScreenDPI = 96;
	/**
	 * -1 means the output buffer size is unknown; onCreate replaces it only on API 17 and later,
	 * when the audio property is present.
	 */
	private int							mAudioBuffSize = -1;
	
	/**
	 * Created in Init with room for 10 streams; LoadSound, PlaySound and the volume methods all
	 * assume Init has already run.
	 */
	private SoundPool					mSoundPool = null;
	/**
	 * Created and released inside runnables posted by PlayMusic and StopMusic, while PauseMusic,
	 * ReplayMusic and SetVolumeMusic use it on the caller's thread.
	 */
	private MediaPlayer					mMusicPlayer = null;
	private MusicHandler				mMusicHandler = null;
	
	/**
	 * The cumulative pinch factor, reset to 1 at the start of each gesture and multiplied by every
	 * step of it.
	 */
	private float						mScaleFactor = 1.f;
	private ScaleGestureDetector		mScaleDetector;
	
	private LinearLayout				mEditBoxLinearLayout = null;
	private FrameLayout.LayoutParams	mEditTextLayoutParams = null;
	private DKEditText					mEditBoxEditText = null;
	/**
	 * True while the overlay edit box is shown; onTouchEvent then consumes all touches and onKeyUp
	 * uses Enter and Back to close it.
	 */
	private boolean						mbEditBoxOpen = false;
	
	private boolean						mbPause = false;
	private boolean						mbWindowFocus = true;
	
	/**
	 * Both link flags are rewritten by each CheckConnect call before they are passed to
	 * Native_CheckConnect.
	 */
	public	boolean						mbWifiConn = false;
	public	boolean						mbMobileConn = false;
	
	/**
	 * Kept in a field so onDestroy can remove the self-reposting connectivity poll from mHandler.
	 */
	private Runnable					mCheckConnectRunnable = null;
	private Runnable					mSystemUIVisibilityMode = null;
	
	private PowerManager.WakeLock		mWakeLock = null;
	
	public	String						mLocalIP = "";
	public	String						mCountry = "";
	public	String						mLanguage = "";
	public	String						mDispFormat ="";
	
	/**
	 * Set once in onCreate from DKRoot and published to the engine as "Rooted" = "1" or "0".
	 */
	public	boolean						mbDeviceRooted = false;
	
	/**
	 * Key-value snapshot of device facts that the engine reads through GetMyValue; it is filled by
	 * UpdateMyValues.
	 */
	private HashMap<String, String>		mMyValues;
	
	/**
	 * Set to null in onDestroy, so every purchase wrapper checks it and falls back to an empty or
	 * false result.
	 */
	private DKIabHelper					mDKIabHelper = null;
	
	/**
	 * Once PlaySound_Delayed gives up on a sound, this becomes true and PlaySound stops playing
	 * anything.
	 */
	public	boolean						mbSoundOff = false;
	
	/**
	 * Static references set in onCreate; the preference helpers read mContext and UncaughtHandler
	 * reads mActivity, so both need onCreate to have run.
	 */
	public	static DKActivity			mActivity;
	public	static Context				mContext;
	
	/****** Share Preferences ****************************************************************************************************************/

	public static String				mUserID = "";
	private static SharedPreferences	mSharedPrefs = null;

	/**
	 * Every PROPERTY_ key is stored in the single preferences file returned by getGcmPreferences.
	 */
	public static final String			PROPERTY_REG_ID				= "registration_id";
	private static final String			PROPERTY_APP_VERSION		= "appVersion";
	private static final String			PROPERTY_UNIQUE_ID			= "uniqueID";
	private static final String			PROPERTY_LOGIN_TYPE			= "loginType";
	private static final String			PROPERTY_AGREE				= "agree";
	private static final String			PROPERTY_LANGUAGE			= "language";
	private static final String			PROPERTY_SHORTCUT			= "shortcut";
	private static final String			PROPERTY_GOOGLE_ID			= "googleID";
	
	/**
	 * Filled in onCreate from the stored registration_id, when one is present, before the engine
	 * can ask for it through GetRegID.
	 */
	public static String				mRegID = "";
	public static int					mnNewRegID = 0;
	/**
	 * Static guard for ShowWeb: while it is true, further web popups are not started; this class
	 * only ever sets it to true.
	 */
	public static boolean				mbShowWeb = false;
	
	/****** Ads ******************************************************************************************************************************/
	

	private final String				APP_ID = "YOUR_APP_ID";
	private final String				ZONE_ID = "YOUR_ZONE_ID";
	
	private String						placementId;
	private String						incentivizedPlacementId;
	private String						interstitialPlacementId;
	
	/****** Native ***************************************************************************************************************************/
	
	public native void	Native_SetGlobalRef();
	
	/**
	 * Returns whether native code consumed the key; onKeyDown and onKeyUp return that value to the
	 * framework.
	 */
	public native boolean	Native_KeyInput(boolean bKeyDown, int nKeyCode);
	
	/**
	 * Arguments are the action code, pointer index, x and y in pixels truncated to int, pointer
	 * ID, and the event time in milliseconds.
	 */
	public native boolean	Native_TouchInput(int nAction, int nPost, int nAdjX, int nAdjY, int nFinger, long nEventTime);
	
	/**
	 * Native_EditBoxClosed reports a cancelled text entry, and Native_HideEditBox delivers
	 * committed text that has already been trimmed.
	 */
	public native void	Native_EditBoxClosed();
	
	public native void	Native_HideEditBox(String strText);
	
	/**
	 * Called by ScaleListener as a pinch starts, changes and ends.
	 */
	public native void	Native_PinchBegin();
	public native void	Native_PinchChanged(float fScale);
	public native void	Native_PinchEnded();
	
	public native void	Native_CheckConnect(boolean bMobileConn, boolean bWifiConn);
	
	public native void	Native_IabCheck(int nCheckType, String strCommand, String strParam);
	
	/**
	 * Result codes used in this class: 1 success, -1 cancelled by the user, -2 any failure; on
	 * failure the string arguments are empty and the gender is 0.
	 */
	public native void	Native_GoogleLogin(int nResult, String strUUID, String strGoogleID, int nGender, String strBirthDay);
	public native void	Native_UploadFinished();
	/**
	 * Receives the SoundPool sound ID once its asynchronous load has finished.
	 */
	public native void	Native_OnLoadComplete(int nSoundID);
	public native void	Native_PurchaseFail();
	public native void	Native_Consume(int nResult, String strPurchaseData, String strSignature);
	public native void	Native_OnUnityAds(int nCallCode, String strCode);
	public native void	Native_PushRegID(String strRegID);
	
	/**
	 * Called as the last step of Init, after the SoundPool, the native global reference and the
	 * connectivity poll are in place.
	 */
	public native void	Native_ResumeMainInit();

	/***************************************************************************************************************/
	
	public void Complain(String message)
	{
		// Closes any spinner shown by ShowProgressDialog before the message is logged.
		HideProgressDialog();
		
		DKLog.d(message);
	}

	/***************************************************************************************************************/

	private static final int REQUEST_CODE_SIGN_IN = 1;
	/**
	 * REQUEST_CODE_SIGN_IN (1) is used for GoogleApiClient resolutions and RC_SIGN_IN (9001) for
	 * the GoogleSignInClient intent; onActivityResult tells the two flows apart by these codes.
	 */
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
	private static final int REQUEST_CODE_AGREEMENT = 3007;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * mSignInClicked records that the user asked to sign in, so onConnectionFailed goes on to
	 * resolve the failure; mIntentInProgress blocks new failures while a resolution activity is
	 * open.
	 */
	private boolean	mSignInClicked;
	private boolean	mIntentInProgress;
	private boolean mbPlaySevices;
	/**
	 * The last connection failure cached by onConnectionFailed, used by resolveSignInError to
	 * start its resolution.
	 */
	private ConnectionResult	mConnectionResult;
	private	GoogleApiClient		mGoogleApiClient;
	
	private static final int	RC_SIGN_IN = 9001;
	private GoogleSignInClient mGoogleSignInClient = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Dispatches by request code: new sign-in client, agreement screen, GoogleApiClient
		// resolution, and anything else to the superclass.
		DKLog.d("onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
		if (requestCode == RC_SIGN_IN)
		{
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				// getResult throws ApiException on failure; a null account or a null ID is also
				// reported as -2.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				if (account == null)
				{
					DKLog.e("google account null");
					Native_GoogleLogin(-2, "", "", 0, "");
				}
				else
				{
					String strGoogleID = account.getId();
					
					if(strGoogleID == null)
					{
						DKLog.e("googleID null");
						Native_GoogleLogin(-2, "", "", 0, "");
					}
					else
					{
						// On this path the raw account ID fills both the UUID and the Google ID
						// arguments, while onConnected passes a derived UUID as the first.
						Native_GoogleLogin(1, strGoogleID, strGoogleID, 0, "");
					}
				}
			} catch (ApiException e) {
				// Only SIGN_IN_CANCELLED maps to -1; every other status code maps to -2.
				if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
				{
					DKLog.d("GoogleLogin Canceled!");
					Native_GoogleLogin(-1, "", "", 0, "");
				}
				else
				{
					DKLog.e("Google sign in failed " + e.getStatusCode());
					Native_GoogleLogin(-2, "", "", 0, "");
				}
			}
			// Returning here keeps the sign-in result from reaching super.onActivityResult.
			return;
		}
		else if(requestCode == REQUEST_CODE_AGREEMENT)
		{
			// The agreement is stored as 1 whatever resultCode the agreement screen returns.
			SaveAgreement(1);
		}
		else if (requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES)
		{
			// Cleared first so that onConnectionFailed caches new failures again after the
			// resolution activity returns.
			mIntentInProgress = false;
			if (resultCode == RESULT_OK)
			{
				if ((mGoogleApiClient != null) && (!mGoogleApiClient.isConnected()))
				{
					DKLog.d("Previous resolution completed successfully, try connecting again");
					// A successful resolution is followed by a reconnect, whose outcome arrives in
					// onConnected or onConnectionFailed.
					mGoogleApiClient.reconnect();
				}
				else if(mGoogleApiClient == null)
				{
					DKLog.d("mGoogleApiClient null!");
				}
				else
				{
					DKLog.d("Google Login already connected!");
				}
			}
			else
			{
				// Any non-OK result ends the sign-in attempt, so later connection failures are
				// only cached.
				mSignInClicked = false;
				if (resultCode == RESULT_CANCELED)
				{
					DKLog.d("GoogleLogin Canceled!");
					Native_GoogleLogin(-1, "", "", 0, "");
				}
				else
				{
					DKLog.d("GoogleLogin Failed! (-2)");
					Native_GoogleLogin(-2, "", "", 0, "");
				}
			}
		}
		else
		{
			// Request codes not handled above, including unknown ones, go to the default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/***************************************************************************************************************/

	public void Alert(String message)
	{
		// A one-button dialog; passing null as the listener makes OK simply dismiss it.
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
	
	private ProgressDialog mProgressDialog;
	
	/***************************************************************************************************************/
	
	public void ShowProgressDialog()
	{
		// The dialog is created once with an empty message and reused by every later call.
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("");
			mProgressDialog.setIndeterminate(true);
		}
		
		mProgressDialog.show();
	}
	
	/***************************************************************************************************************/
	
	public void HideProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			// hide() keeps the dialog object, so the next ShowProgressDialog shows the same
			// instance again.
			mProgressDialog.hide();
		}
	}
	
	/***************************************************************************************************************/
	
	private boolean CheckPlayServices()
	{
		// Both failure branches only log and clear mbPlaySevices; nothing here offers the user a
		// way to install or update Play services.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		boolean bRet = false;
		
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				DKLog.d("GooglePlay is not supported. - 1");
			}
			else
			{
				DKLog.d("GooglePlay is not supported. - 2");
			}
			
			mbPlaySevices = false;
		}
		else
		{
			mbPlaySevices = true;
			bRet = true;
		}
		
		return bRet;
	}
	
	/***************************************************************************************************************/
	
	private static SharedPreferences getGcmPreferences(Context context)
	{
		// The file name is the class's simple name, "DKActivity", so renaming the class would
		// point every preference helper at a new, empty file.
		return context.getSharedPreferences(DKActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	/***************************************************************************************************************/
	
	private static int getAppVersion(Context context)
	{
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// versionCode is what getRegistrationId compares against the version saved with the
			// registration ID.
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A lookup of this app's own package is turned into an unchecked exception instead of
			// a return value.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/***************************************************************************************************************/
	
	private String getRegistrationId(Context context)
	{
		String registrationId = "";
		SharedPreferences prefs = getGcmPreferences(context);
		
		// An empty or missing registration ID returns "" without the version check.
		registrationId = prefs.getString(PROPERTY_REG_ID, "");
		
		if (registrationId.isEmpty())
		{
			return "";
		}
		
		// Integer.MIN_VALUE as the default means a missing version never equals the current one,
		// so the stored ID is treated as stale.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		
		// After an app update the saved version differs, so the stored ID is discarded; for
		// example, saved 12 against current 13 returns "".
		if (registeredVersion != currentVersion)
		{
			return "";
		}
		
		return registrationId;
	}
	
	/***************************************************************************************************************/
	
	public static void storeRegistrationId(Context context, String regId)
	{
		// A null context only logs; nothing is written.
		if(context == null)
		{
			DKLog.d("storeRegistrationId context null");
		}
		else
		{
			SharedPreferences prefs = getGcmPreferences(context);
			// The current versionCode is stored next to the ID so that getRegistrationId can
			// reject the ID after an upgrade.
			int appVersion = getAppVersion(context);
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PROPERTY_REG_ID, regId);
			editor.putInt(PROPERTY_APP_VERSION, appVersion);
			// commit() writes synchronously on the calling thread; the other Save methods do the
			// same.
			editor.commit();
		}
	}
	
	/***************************************************************************************************************/
	
	public String GetGoogleUDID()
	{
		// Reads the ID saved by SaveGoogleID; with none stored the method returns "".
		SharedPreferences prefs = getGcmPreferences(mContext);
		String strGoogleID = prefs.getString(PROPERTY_GOOGLE_ID, "");
		
		String strReturnGoogleID = "";
		
		if (strGoogleID.isEmpty())
		{
			DKLog.d("googleID empty!");
		}
		else
		{
			UUID uuid = null;
			try
			{
				// nameUUIDFromBytes builds a name-based UUID from the UTF-8 bytes, so the same
				// stored ID always yields the same UUID string.
				uuid = UUID.nameUUIDFromBytes(strGoogleID.getBytes("utf8"));
			}
			catch (UnsupportedEncodingException e)
			{
				DKLog.e("GetGoogleUDID UnsupportedEncodingException!");
				return "";
			}
			
			if (uuid == null)
			{
				DKLog.e("GetGoogleUDID uuid null!");
			}
			else
			{
				strReturnGoogleID = uuid.toString();
			}
		}
		
		return strReturnGoogleID;
	}
	
	/***************************************************************************************************************/
	
	public void SaveGoogleID(String googleID)
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_GOOGLE_ID, googleID);
		editor.commit();
	}
	
	/***************************************************************************************************************/
	
	public void SaveUniqueID(String uniqueID)
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_UNIQUE_ID, uniqueID);
		editor.commit();
	}
	
	/***************************************************************************************************************/
	
	public int GetLoginType()
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		// Returns 1 when no login type has been saved yet.
		return prefs.getInt(PROPERTY_LOGIN_TYPE, 1);
	}
	
	/***************************************************************************************************************/
	
	public void SaveLoginType(int loginType)
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PROPERTY_LOGIN_TYPE, loginType);		
		editor.commit();
	}
	
	/***************************************************************************************************************/
	
	public int GetAgreement()
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		// -1 means the agreement screen has never returned; onActivityResult saves 1 after it
		// does.
		return prefs.getInt(PROPERTY_AGREE, -1);
	}
	
	/***************************************************************************************************************/
	
	public void SaveAgreement(int agreement)
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PROPERTY_AGREE, agreement);		
		editor.commit();
	}
	
	/***************************************************************************************************************/
	
	public int GetLanguage()
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		// -1 means no language has been chosen and saved yet.
		return prefs.getInt(PROPERTY_LANGUAGE, -1);
	}
	
	/***************************************************************************************************************/
	
	public void SaveLanguage(int nLanguage)
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PROPERTY_LANGUAGE, nLanguage);		
		editor.commit();
	}
	
	/***************************************************************************************************************/
	
	public int GetShortcut()
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		// 0 means the launcher shortcut has not been requested yet; onCreate saves 1 once it has.
		return prefs.getInt(PROPERTY_SHORTCUT, 0);
	}
	
	/***************************************************************************************************************/
	
	public void SaveShortcut(int shortcut)
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PROPERTY_SHORTCUT, shortcut);		
		editor.commit();
	}	
	
	/***************************************************************************************************************/
	
	public String GetRegID()
	{
		return mRegID;
	}
	
	/***************************************************************************************************************/
	
	public int GetNewRegID()
	{
		return mnNewRegID;
	}
	
	/***************************************************************************************************************/
	
	public void SetNewRegID(int nNewRegID)
	{
		mnNewRegID = nNewRegID;
	}
	
	/***************************************************************************************************************/
	
	public static String getUserCountry(Context context)
	{
		try
		{
			// Any exception from the telephony lookups is swallowed, and the locale country is
			// used instead.
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			// Only a two-letter SIM country code is accepted; anything else moves on to the
			// network country.
			if (simCountry != null && simCountry.length() == 2)
			{
				return simCountry.toLowerCase(Locale.US);
			}
			else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
			{
				// The network country is consulted only on phones that are not CDMA.
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2)
				{
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		}
		catch (Exception e)
		{
		}
		
		// Locale.getCountry returns upper case, so this fallback can give "KR" where the telephony
		// paths give "kr".
		return Locale.getDefault().getCountry();
	}

	/***************************************************************************************************************/
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		SharedPreferences prefs = getGcmPreferences(this);
		// Loads a stored registration ID straight into mRegID without the version check that
		// getRegistrationId performs.
		String regID = prefs.getString(PROPERTY_REG_ID, "");
		if(regID != null && !regID.isEmpty())
		{
			DKLog.d("shared regID:"+regID);
			mRegID = regID;
		}
		
		// mContext must be set before GetShortcut and SaveShortcut below, since every preference
		// helper reads it.
		mContext = this;
		mActivity = this;
		
		// Crash reporting is started early, before the rest of setup, with the NDK kit so native
		// crashes are reported too.
		Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
		
		mDKIabHelper = new DKIabHelper();
		// The purchase helper gets a back-reference to this activity before any Buy or Consume
		// call can reach it.
		mDKIabHelper.mActivity = this;
		mMyValues = new HashMap<String, String>();
		
		// Runs once per install: the shortcut is requested and the stored flag is set to 1 so
		// later launches skip it.
		if(GetShortcut() == 0)
		{
			addShortcut(this);
			SaveShortcut(1);
		}
		
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
		// With this client set, SignInGoogglePlus always uses the sign-in intent path and never
		// the GoogleApiClient path.
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
		
		mMusicHandler = new MusicHandler(this);
		
		// Hardware volume keys adjust the music stream that the SoundPool and MediaPlayer play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		mCountry = getUserCountry(this);
		DKLog.d("Country:"+mCountry);
		
		DKRoot dkRoot = new DKRoot();
		mbDeviceRooted = dkRoot.isDeviceRooted();
		
		StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		statfs.restat(Environment.getExternalStorageDirectory().getAbsolutePath());
		// Free space in whole GiB, truncated; for example, 4096-byte blocks × 1,000,000 free
		// blocks = 4,096,000,000 bytes, which logs 3GB.
		int availableSpace = (int)(((long) statfs.getBlockSize())*((long)statfs.getFreeBlocks()) / (1024L * 1024L * 1024L));
		DKLog.d("AvailableSpace:" + availableSpace + "GB");
		
		mLanguage = getResources().getConfiguration().locale.getLanguage();
		DKLog.d("Language:"+mLanguage);
		
		AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			String buffersizeString = myAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
			DKLog.d("AudioBuffSize: "+buffersizeString);
			
			if(buffersizeString != null)
			{
				// When the property string is null, mAudioBuffSize keeps its -1 default.
				mAudioBuffSize = Integer.parseInt(buffersizeString);
			}
		}
		
		DKLog.d(GetMemoryInfo());
		
		// The detector receives every event first in onTouchEvent and drives ScaleListener.
		mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		
		// Created on the UI thread, so the handler posts to the main looper; the music,
		// connectivity and system-UI runnables rely on this.
		mHandler = new Handler();
		
		mAppPath = getCacheDir().getPath() + "/";
		mDataPath = "";
		
		// Captures values as they are now; mLocalIP and mDispFormat are still empty, and later
		// changes need another UpdateMyValues call.
		UpdateMyValues();
		
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		mKeyboardInputBox = new DKEditText(this);
		// One dialog and input box are built here and reused by every ShowKeyboard call.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("")
			.setView(mKeyboardInputBox);
		
		mKeyboardAlert = builder.create();
		// A tap outside the dialog does not dismiss it, so the only ways out are the editor
		// action, Back or HideEditBox.
		mKeyboardAlert.setCanceledOnTouchOutside(false);
		
		///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		WindowManager.LayoutParams wmlp = mKeyboardAlert.getWindow().getAttributes();
		// Anchors the keyboard dialog to the top of the screen.
		wmlp.gravity = Gravity.TOP;
		
		mKeyboardInputBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean bRet = false;
				DKLog.d("setOnEditorActionListener\n");

				// && binds tighter than ||, so the Enter-key test applies only when an event is
				// present; Done and Search match on actionId alone.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					// Shift+Enter is not taken as a commit; the listener returns false and the
					// input box handles it.
					if (event == null || !event.isShiftPressed())
					{
						DKLog.d("actionId " + actionId);
						
						String message = mKeyboardInputBox.getText().toString();
						
						String result = "";
						// Logs each UTF-16 code unit in hex with at least two digits; for example,
						// "Hi" gives "48 69 ".
						for(int i=0; i<message.length(); ++i)
						{
							result += String.format("%02X ", (int)message.charAt(i));
						}
						
						DKLog.d("result " + result);
						
						// The engine receives the text without leading and trailing whitespace.
						Native_HideEditBox(message.trim());
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						
						mKeyboardAlert.dismiss();
						
						bRet = true;
					}
				}

				return bRet;
			}
		});
		
		mKeyboardAlert.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialogInterface)
			{
				DKLog.d("setOnShowListener\n");
				WindowManager.LayoutParams params = mKeyboardAlert.getWindow().getAttributes();
				// The width can only be widened after the dialog is shown, because its window is
				// laid out by then.
				params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				mKeyboardAlert.getWindow().setAttributes(params);

				mKeyboardInputBox.requestFocus();
				// Puts the cursor after any preset text.
				mKeyboardInputBox.setSelection(mKeyboardInputBox.getText().length());

				// The soft keyboard is forced open 100 ms after the dialog appears, not inside
				// onShow itself.
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.showSoftInput(mKeyboardInputBox, InputMethodManager.SHOW_FORCED);
					}
				}, 100);
			}
		});
		
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		// Keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Hide Status Bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// On API 11 and later this dims the system bars; the call to setSystemUiVisibilityMode
		// that follows replaces that with immersive flags on KitKat and later.
		HideStatusBar(true);
		
		setSystemUiVisibilityMode(getWindow().getDecorView());
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
			{
				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					// Handled on the main thread through mHandler instead of directly inside the
					// callback.
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							DKLog.d("onSystemUiVisibilityChange");
							int optionsOld = getWindow().getDecorView().getSystemUiVisibility();
							int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
							
							// Reapplies the immersive flags only when the decor view's current
							// flags differ from the full set, for example after a swipe reveals
							// the bars.
							if (optionsOld != options)
							{
								setSystemUiVisibilityMode(getWindow().getDecorView());
							}
						}	
					});
				}
			});
		}
		
		// get total memory
		int totalMemory = 512;
		
		String strMemInfo;
		// totalMemory stays at 512 MB when the file is missing or its MemTotal line does not split
		// into exactly three tokens.
		File fileMemInfo = new File("proc/meminfo");
		
		if (fileMemInfo.exists())
		{
			strMemInfo = FileToString(fileMemInfo);
			DKLog.d(strMemInfo);
			String delims = "[ ]+";
			
			String[] tokens = strMemInfo.split(delims);
			
			// For a line such as "MemTotal:   2048000 kB", splitting on runs of spaces gives three
			// tokens, and 2048000 / 1024 logs 2000MB.
			if(tokens.length == 3)
			{
				totalMemory = Integer.parseInt(tokens[1]) / 1024;
			}
		}
		else
		{
			DKLog.d("not exist proc/meminfo");
		}
		
		DKLog.d("TotalMemory:" + totalMemory + "MB");
		
		// Init runs last, after mHandler and the scale detector exist, because it posts to the
		// handler and starts native setup.
		Init();
	}
	
	/***************************************************************************************************************/
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/***************************************************************************************************************/
	
	public boolean Init()
	{
		// API 21 and later use the builder with game-usage audio attributes; older versions use
		// the deprecated constructor on the music stream.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			AudioAttributes audioAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
			// At most 10 sounds can play at once.
			mSoundPool = new SoundPool.Builder().setAudioAttributes(audioAttrib).setMaxStreams(10).build();		
		}
		else
		{
			mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		}	
		
		// Called on the completion of every load started by LoadSound, with the same sound ID that
		// LoadSound returned.
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			@Override
			public void onLoadComplete(SoundPool soundPool, int soundID,int status)
			{
				Native_OnLoadComplete(soundID);
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The native global reference is set before the first connectivity check is posted and
		// before Native_ResumeMainInit.
		Native_SetGlobalRef();
		
		// The runnable reposts itself every 1000 ms on the main thread, so native code is told the
		// link state once a second. onDestroy removes the callback.
		mCheckConnectRunnable = new Runnable() 
		{
			@Override
			public void run()
			{
				CheckConnect();
				mHandler.postDelayed(this, 1000);
			}
		};
		
		// post runs the first check after onCreate returns; from then on the runnable reschedules
		// itself.
		mHandler.post(mCheckConnectRunnable);

		Native_ResumeMainInit();
		
		return true;
	}
	
	/***************************************************************************************************************/
	
	
	public void CheckConnect()
	{
		// Polled once a second from Init and also called from onResume.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null)
		{
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null && wifi.isConnected())
				mbWifiConn = true;
			else
				mbWifiConn = false;
			
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobile != null && mobile.isConnected())
				mbMobileConn = true;
			else
				mbMobileConn = false;
			
			// Native code is told the state on every call, even when it has not changed.
			Native_CheckConnect(mbMobileConn, mbWifiConn);
		}
	}
		
	/***************************************************************************************************************/
	
	public String GetMemoryInfo()
	{
		ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actMgr.getMemoryInfo(memInfo);
		
		// Bytes are converted to whole MB with integer division; for example, 1,610,612,736
		// available bytes give "AvailMem:1536MB".
		return "AvailMem:" + memInfo.availMem / (1024L * 1024L) + "MB LowMem:" + memInfo.lowMemory + " Threshold:" + memInfo.threshold / (1024L * 1024L) + "MB";
	}

	/***************************************************************************************************************/
	
	public int GetAudioBuffSize()
	{
		return mAudioBuffSize;
	}
	
	/***************************************************************************************************************/
	
	public int GetVersionNo()
	{
		PackageInfo pi = null;
		try
		{
			// The versionCode of this app's own package.
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return pi.versionCode;
	}
	
	/***************************************************************************************************************/
	
	public String GetTelNumber()
	{
		String szTelNumber = "";

		return szTelNumber;
	}

	/***************************************************************************************************************/
	
	public String GetLongID()
	{
		String szLongID = "";
		
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		// 0. IMEI
		String szImei = TelephonyMgr.getDeviceId();
		// 1. Device model
		String szDevIDShort = Build.MODEL;
		// 2. Android ID
		String szAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// 3. WLAN MAC Adr.
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		String szWLANMAC = wm.getConnectionInfo().getMacAddress();
		
		// 4. Bluetooth
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		String szBTMAC = btAdapter != null ? btAdapter.getAddress() : null;
		
		// Joined with "/" in the order model, IMEI, Android ID, WLAN MAC, Bluetooth MAC; any null
		// part appears as the text "null".
		szLongID = szDevIDShort + "/" + szImei + "/" + szAndroidID + "/" + szWLANMAC + "/" + szBTMAC;
		
		return szLongID;
	}
	
	/***************************************************************************************************************/
	
	public String GetUniqueID() throws IllegalAccessException, IllegalArgumentException, NoSuchFieldException
	{
		SharedPreferences prefs = getGcmPreferences(mContext);
		String uniqueID = prefs.getString(PROPERTY_UNIQUE_ID, "");
		
		// The first call derives and saves an ID; every later call returns the saved string
		// unchanged.
		if (uniqueID.isEmpty())
		{
			String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			UUID uuid = null;
			
			try
			{
				// this value is shared by many devices, so the serial is used instead
				if (!"9774d56d682e549c".equals(androidId))
				{
					// Uses the same name-based UUID scheme as GetGoogleUDID, so one Android ID
					// always maps to one UUID.
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				}
				else
				{
					// Build.SERIAL is read by reflection, which accounts for the
					// NoSuchFieldException and IllegalAccessException this method declares.
					final String deviceId = (String) Build.class.getField("SERIAL").get(null);
					// With a null serial a random UUID is used; SaveUniqueID below then keeps it
					// stable across launches.
					uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
				}
			}
			catch (UnsupportedEncodingException e)
			{
				throw new RuntimeException(e);
			}
			
			if (uuid != null)
			{
				String strUniqueID = uuid.toString();
				SaveUniqueID(strUniqueID);
				
				return strUniqueID;
			}
		}
		else
		{
			return uniqueID;
		}
		
		return "";
	}
	
	/***************************************************************************************************************/
	
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}
	
	/***************************************************************************************************************/
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setSystemUiVisibilityMode(View view)
	{	
		DKLog.d("setSystemUiVisilityMode");
		if (GetBuildVer() >= Build.VERSION_CODES.KITKAT)
		{
			// Immersive-sticky mode hides the status and navigation bars, lets content draw under
			// them, and lets a swipe show them only briefly.
			int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			
			view.setSystemUiVisibility(options);
		}
	}
	
	/***************************************************************************************************************/
	
	@Override
	public void onWindowFocusChanged(boolean bFocus)
	{
		DKLog.d("onWindowFocusChanged focus:"+bFocus);
		super.onWindowFocusChanged(bFocus);
		
		if (bFocus)
		{
			// Focus returns after dialogs or the keyboard, which can restore the bars, so the
			// immersive flags are applied again.
			setSystemUiVisibilityMode(getWindow().getDecorView());
		}
	}
	
	/***************************************************************************************************************/
	
	protected int GetBuildVer()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	/***************************************************************************************************************/
	
	protected void HideStatusBar(boolean bHide)
	{
		if (bHide)
		{
			if (GetBuildVer() >= Build.VERSION_CODES.HONEYCOMB)
			{
				DKLog.d("HideStatusBar "+bHide);
				View rootView = getWindow().getDecorView();
				try
				{
					// setSystemUiVisibility is looked up by reflection; on failure the exception
					// is only logged.
					Method m = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);

					// On API 11 to 13 the flags are first reset to 0 before LOW_PROFILE is
					// applied.
					if (GetBuildVer() <= Build.VERSION_CODES.HONEYCOMB_MR2)
						m.invoke(rootView, 0);
					m.invoke(rootView, View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
				catch (Exception e)
				{
					DKLog.d("Failed HideStatusBar" + e.getMessage());
				}
			}
		}
	}
	
	/***************************************************************************************************************/
	
	@Override
	protected void onStart()
	{
		DKLog.d("onStart");
		
		super.onStart();
		if (mGoogleApiClient != null)
		{
			// The client connects on every start when one exists; the result arrives in
			// onConnected or onConnectionFailed.
			mGoogleApiClient.connect();
		}
	}
	
	/***************************************************************************************************************/
	
	@Override
	protected void onStop()
	{
		DKLog.d("onStopBegin");
		super.onStop();

		// Only a connected client is disconnected; onStart reconnects it.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			mGoogleApiClient.disconnect();
		}
		
		DKLog.d("onStopEnd");
	}
	
	/***************************************************************************************************************/
	
	@Override
	protected void onPause()
	{
		DKLog.d("onPause");
		super.onPause();
	
		// An open keyboard dialog or edit box is cancelled on pause, and native code is told
		// through Native_EditBoxClosed.
		HideEditBox(true);
	}
	
	/***************************************************************************************************************/
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshes the network state right away instead of waiting for the next poll, and
		// rechecks Play services.
		CheckConnect();
		CheckPlayServices();
	}
	
	/***************************************************************************************************************/
	
	@Override
	public void onDestroy()
	{		
		DKLog.d("onDestroy");
		super.onDestroy();
		// Stops the connectivity poll so it does not keep calling into native code after
		// destruction.
		mHandler.removeCallbacks(mCheckConnectRunnable);

		if (mDKIabHelper != null)
		{
			// The helper is released and cleared, so the purchase wrappers return their empty
			// results from then on.
			mDKIabHelper.Destroy();
			mDKIabHelper = null;
		}
	}

	/***************************************************************************************************************/
	
	public int LoadSound(String strFileName)
	{
		int nID = 0;
		AssetManager AssetMgr = this.GetAssetMgr();
		
		try
		{
			// openFd reads from the app's assets; a missing or compressed asset throws IOException
			// and the method returns 0.
			AssetFileDescriptor AssetFD = AssetMgr.openFd(strFileName);

			// load returns at once with a sound ID; the sound is usable only after onLoadComplete,
			// which reports it through Native_OnLoadComplete.
			nID = mSoundPool.load(AssetFD, 1); // 1: priority
			AssetFD.close();
			if (nID <= 0)
			{
				DKLog.d("LoadSound failed!! " + strFileName);
			}
		}
		catch (IOException e)
		{
			DKLog.d("Failed Load Sound!! " + e.getMessage());
		}
		
		return nID;
	}
	
	/***************************************************************************************************************/
	
	public void UnloadSound(int nID)
	{
		mSoundPool.unload(nID);
	}

	/***************************************************************************************************************/
	
	public int PlaySound(int nID, int nDBID, boolean bLooping, float fVolume, int nPriority)
	{
		int nResult = 0;
		
		if(mbSoundOff == false)
		{
			// A loop value of -1 repeats forever and 0 plays once; left and right volume are equal
			// and the rate is normal (1.0).
			mSoundPool.play(nID, fVolume, fVolume, nPriority, bLooping ? -1 : 0, 1.0f);
			// The result is the sound ID that was passed in, not the stream ID returned by play;
			// with sound off it is 0.
			nResult = nID;
		}
		
		return nResult;
	}
	
	/***************************************************************************************************************/
	
	private void PlaySound_Delayed(final int soundId, int nDBID, final boolean bLooping, final float fVolume, final int nPriority)
	{
		Runnable delayedTimeTask = new Runnable() 
		{
			int nResult = 0;
			// Up to 100 retries with a 50 ms sleep each, so about 5 seconds before giving up.
			int waitLimit = 100;
			int waitCounter = 0;
			int throttle = 50;

			@Override
			public void run()
			{
				try
				{
					// retry while the sound is not ready yet
					while((nResult = mSoundPool.play(soundId, fVolume, fVolume, nPriority, bLooping ? -1 : 0, 1.0f)) == 0 && waitCounter < waitLimit)
					{
						waitCounter++;
						SystemClock.sleep(throttle);
					}
					
					if(nResult <= 0)
					{
						DKLog.d("PlaySound failed!! ID:"+soundId+" Result:"+nResult);
						// After a failure, mbSoundOff switches off every later PlaySound call.
						mbSoundOff = true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					DKLog.d("Failed Play Sound!! " + e.getMessage());
				}
			}
		};
		
		// The runnable is run directly on the calling thread, which is blocked for the whole retry
		// loop.
		delayedTimeTask.run();
	}
	
	/***************************************************************************************************************/
	
	public void StopSound(final int nID)
	{
		mSoundPool.stop(nID);
	}
	
	/***************************************************************************************************************/
	
	public void SetVolume(final int nID, float fVolume)
	{
		mSoundPool.setVolume(nID, fVolume, fVolume);
	}
	
	/***************************************************************************************************************/
	
	public void SetVolumeMusic(float fVolume)
	{
		// Does nothing until PlayMusic's posted runnable has created the player.
		if(mMusicPlayer != null)
			mMusicPlayer.setVolume(fVolume, fVolume);
	}
	
	/***************************************************************************************************************/
	
	public void SetVolumeBGM(float fVolume)
	{
		mMusicHandler.SetVolume(fVolume);
	}
	
	/***************************************************************************************************************/
	
	public void SetUserID(String strUserID)
	{
		mUserID = strUserID;
	}
	
	/***************************************************************************************************************/
	
	public boolean IsPlayingBGM()
	{
		return mMusicHandler.IsPlaying();
	}
	
	/***************************************************************************************************************/
	
	public void PlayBGM(String strFileName, float fVolume, int iFadeDuration)
	{
		mMusicHandler.Play(strFileName, fVolume, iFadeDuration);
	}
	
	/***************************************************************************************************************/
	
	public void StopBGM()
	{
		mMusicHandler.Stop(0);
	}

	/***************************************************************************************************************/
	
	public void PauseBGM()
	{
		mMusicHandler.Pause();
	}
	
	/***************************************************************************************************************/
	
	public void ReplayBGM()
	{
		mMusicHandler.Replay();
	}
	
	/***************************************************************************************************************/
	
	public void PlayMusic(final String strFileName, final float fVolume, final boolean bLoop)
	{
		// StopMusic posts its release first; the handler runs posts in order, so the old player is
		// released before the new one is created.
		StopMusic();

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AssetManager AssetMgr = GetAssetMgr();
					AssetFileDescriptor AssetFD = AssetMgr.openFd(strFileName);

					mMusicPlayer = new MediaPlayer();
					// The offset and length select the asset's bytes inside the package file that
					// the descriptor points into.
					mMusicPlayer.setDataSource(AssetFD.getFileDescriptor(), AssetFD.getStartOffset(), AssetFD.getLength());
					// The asset descriptor is closed once setDataSource has been given its data.
					AssetFD.close();
					// prepare() is synchronous and runs on the main thread through mHandler.
					mMusicPlayer.prepare();
					mMusicPlayer.setLooping(bLoop);
					mMusicPlayer.setVolume(fVolume, fVolume);
					mMusicPlayer.start();
				}
				catch (Exception e)
				{
					// Any failure while opening or starting is only logged, and mMusicPlayer may
					// then hold a player that is not playing.
					DKLog.d("Exception PlayMusic " + strFileName);
				}
			}
		});
	}
	
	/***************************************************************************************************************/
	
	public void StopMusic()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mMusicPlayer != null)
				{
					try
					{
						if (mMusicPlayer.isPlaying())
						{
							mMusicPlayer.stop();
						}
					}
					catch (Exception e)
					{
						DKLog.d("Exception StopBGM " + e.getMessage());
					}
					
					// The player is released and cleared even if stop() threw.
					mMusicPlayer.release();
					mMusicPlayer = null;
				}
			}
		});
	}
	
	/***************************************************************************************************************/
	
	public void PauseMusic()
	{
		try
		{
			if (mMusicPlayer != null)
			{
				// Runs on the caller's thread, unlike PlayMusic and StopMusic, which post their
				// work.
				mMusicPlayer.pause();
			}
		}
		catch (Exception e)
		{
			DKLog.d("Failed PauseMusic " + e.getMessage());
		}
	}
	
	/***************************************************************************************************************/
	
	public void ReplayMusic()
	{
		try
		{
			if (mMusicPlayer != null)
			{
				mMusicPlayer.start();
			}
		}
		catch (Exception e)
		{
			DKLog.d("Failed ReplayMusic " + e.getMessage());
		}
	}
	
	/***************************************************************************************************************/
	
	// Returns the MemTotal line of the given file
	public static String FileToString(File file)
	{
		String strLine = null;
		StringBuilder strBuilder;
		
		strBuilder = new StringBuilder();
		
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			
			while ((strLine = reader.readLine()) != null)
			{
				// Reading stops at the first line containing "MemTotal"; with no such line, or on
				// a read error, the result is "".
				int nIndex = strLine.indexOf("MemTotal");
				
				if(nIndex != -1)
				{
					strBuilder.append(strLine);
					break;
				}
			}
			reader.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		
		return strBuilder.toString();
	}
	
	/***************************************************************************************************************/
	
	public void UpdateMyValues()
	{
		mMyValues.put("AppPath", mAppPath);
		mMyValues.put("DataPath", mDataPath);
		mMyValues.put("GameName", mGameName);
		mMyValues.put("LocalIP", mLocalIP);
		mMyValues.put("Country", mCountry);
		mMyValues.put("DispFormat", mDispFormat);
		
		if (mbDeviceRooted)
		{
			// The flag is stored as the string "1" or "0", since the map holds only strings.
			mMyValues.put("Rooted", "1");
		}
		else
		{
			mMyValues.put("Rooted", "0");
		}
		
		mMyValues.put("Language", mLanguage);
	}
	
	/***************************************************************************************************************/

	public String GetMyValue(String key)
	{
		// Unknown keys return null; known keys return the values from the last UpdateMyValues
		// call.
		return mMyValues.get(key);
	}

	/***************************************************************************************************************/
	
	public byte[] AnsiToUnicode(byte[] strAnsi)
	{
		byte[] strResult = null;
		
		try
		{
			// Decodes the bytes with the KSC5601 charset and re-encodes them as UTF-16LE; an
			// unsupported charset returns null.
			strResult = new String(strAnsi, "KSC5601").getBytes("UTF-16LE");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	/***************************************************************************************************************/
	
	public byte[] AnsiToUTF8(byte[] strAnsi)
	{
		byte[] strResult = null;
		
		try
		{
			// Same decoding as AnsiToUnicode, encoded as UTF-8 instead.
			strResult = new String(strAnsi, "KSC5601").getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return strResult;
	}

	/***************************************************************************************************************/
	
	public byte[] UnicodeToAnsi(byte[] strUnicode)
	{
		byte[] strResult = null;
		
		try
		{
			// The reverse direction: UTF-16LE bytes are decoded and encoded as EUC-KR, which is
			// the charset ByteLengthFilter counts against.
			strResult = new String(strUnicode, "UTF-16LE").getBytes("EUC-KR");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	/***************************************************************************************************************/
	
	public void FinishApp()
	{
		// Runtime.exit stops the whole process at once, so onPause, onStop and onDestroy do not
		// run.
		Runtime.getRuntime().exit(0);
	}
	
	/***************************************************************************************************************/
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean bRet = true;

		// Menu and Search key releases are consumed without reaching native code or the framework.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			return bRet;
		}
		
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return bRet;
		}
		
		if(mbEditBoxOpen == true)
		{
			// While the edit box is open, Enter commits its text and Back cancels it; other keys
			// fall through.
			if (keyCode == KeyEvent.KEYCODE_ENTER)
			{
				HideEditBox(false);
				return bRet;
			}
			else if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				HideEditBox(true);
				return bRet;
			}
		}

		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back goes only to native code, and the framework's default Back handling is skipped.
			bRet = Native_KeyInput(false, keyCode);
		}
		else
		{
			// Other keys are offered to the framework first and reach native code only when it did
			// not handle them.
			bRet = super.onKeyUp(keyCode, event);
			if (!bRet)
			{
				bRet |= Native_KeyInput(false, keyCode);
			}
		}
		
		return bRet;
	}
	
	/***************************************************************************************************************/
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = true;
		
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			return bRet;
		}
		
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			return bRet;
		
		// Key presses are not checked against the open edit box here; only onKeyUp closes it.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			bRet = Native_KeyInput(true, keyCode);
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
			if (!bRet)
			{
				bRet |= Native_KeyInput(true, keyCode);
			}
		}
		
		return bRet;
	}

	/***************************************************************************************************************/
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The scale detector sees every event, even ones that are later consumed by the open edit
		// box.
		mScaleDetector.onTouchEvent(event);

		boolean bRet = super.onTouchEvent(event);

		if (mbEditBoxOpen)
		{
			// While the edit box is open, touches are consumed and none reach native code.
			bRet = true;
		}
		else
		{
			if(!bRet)
			{
				int action = event.getAction();
				int actionCode = action & MotionEvent.ACTION_MASK;

				if (actionCode == MotionEvent.ACTION_MOVE)
				{
					// Moves are dropped while a pinch is in progress; only the pointer with ID 0
					// is forwarded, along with its current index i.
					if (!mScaleDetector.isInProgress())
					{
						for (int i = 0; i < event.getPointerCount(); ++i)
						{
							int pointerID = event.getPointerId(i);
							if (pointerID == 0)
								bRet |= Native_TouchInput(MotionEvent.ACTION_MOVE, i, (int) event.getX(i), (int) event.getY(i), pointerID, event.getEventTime());
						}
					}
				}
				else
				{
					if(!mScaleDetector.isInProgress())
					{
						// The high byte of the action holds the pointer index; for example, 0x0105
						// is ACTION_POINTER_DOWN (5) for index 1, while ACTION_DOWN (0) gives
						// index 0.
						int pointerIndex = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
						int pointerID = event.getPointerId(pointerIndex);
						if (pointerID == 0)
						{
							// Native code sees the first finger only through plain DOWN and UP,
							// even when it goes down or up after another finger.
							if(actionCode == MotionEvent.ACTION_POINTER_DOWN)
							{
								actionCode = MotionEvent.ACTION_DOWN;
							}
							else if(actionCode == MotionEvent.ACTION_POINTER_UP)
							{
								actionCode = MotionEvent.ACTION_UP;
							}
							
							bRet |= Native_TouchInput(actionCode, pointerIndex, (int) event.getX(pointerIndex), (int) event.getY(pointerIndex), pointerID, event.getEventTime());
						}
					}
				}
			}
		}
		
		return bRet;
	}
	
	/***************************************************************************************************************/
	
	public AssetManager GetAssetMgr()
	{
		// The static field caches the first AssetManager so later calls reuse it.
		if (mAssetManager == null)
		{
			mAssetManager = getAssets();
		}
		
		return mAssetManager;
	}
	
	/***************************************************************************************************************/
	
	public void ShowEditBox(final String strText, final boolean bNumber, final int maxLength)
	{
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// The views are built anew once HideEditBox has closed the box. A call while it
					// is open just keeps it open, so its text, number and length are not applied.
					if (mEditBoxLinearLayout == null)
					{
						// The box spans its content width and sits at the top of the content
						// frame.
						mEditTextLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						mEditTextLayoutParams.gravity = Gravity.TOP;

						mEditBoxLinearLayout = new LinearLayout(DKActivity.this);
						mEditBoxLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						mEditBoxLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						
						mEditBoxEditText = new DKEditText(DKActivity.this);
						mEditBoxEditText.setText(strText);
						
						// A maxLength of 0 removes any length limit.
						if(maxLength != 0)
						{
							mEditBoxEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
						}
						else
						{
							mEditBoxEditText.setFilters(new InputFilter[] {});
						}
						
						if(bNumber)
						{
							mEditBoxEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
						}
						else
						{
							// A flag used alone as the input type; numeric entry instead uses
							// TYPE_CLASS_NUMBER.
							mEditBoxEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						}
						
						// IME_FLAG_NO_EXTRACT_UI keeps the IME from covering the game with its
						// full-screen extracted editor in landscape.
						mEditBoxEditText.setImeOptions(mEditBoxEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
						
						mEditBoxEditText.setSingleLine();
						mEditBoxEditText.setMaxLines(1);
						
						mEditTextLayoutParams.setMargins(2, 20, 2, 20);
						mEditBoxEditText.bringToFront();
						mEditBoxEditText.requestFocus();
						mEditBoxEditText.setSelection(mEditBoxEditText.getText().length());
						mEditBoxEditText.setLayoutParams(mEditTextLayoutParams);
						mEditBoxEditText.setVisibility(View.VISIBLE);
						
						// The EditText itself is added over the native content with 2 px side and
						// 20 px top and bottom margins, and the keyboard is forced open for it.
						addContentView(mEditBoxEditText, mEditTextLayoutParams);
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						
						inputMethodManager.showSoftInput(mEditBoxEditText, InputMethodManager.SHOW_FORCED);
					}

					mbEditBoxOpen = true;
				}
			});
		}
	}
	public void HideEditBox(final boolean bCancel)
	{
		DKLog.d("HideEditBox "+bCancel);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This acts only while the keyboard dialog is showing or the edit box is open.
				// Committing sends the trimmed text, while cancelling sends only the closed
				// notification.
				EditText editText = mKeyboardAlert.isShowing() ? mKeyboardInputBox : (mbEditBoxOpen ? mEditBoxEditText : null);
				if(editText != null)
				{
					if(bCancel == false)
					{
						String message = editText.getText().toString();
						Native_HideEditBox(message.trim());
					}
					else
					{
						Native_EditBoxClosed();
					}
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

					if(editText == mKeyboardInputBox)
					{
						mKeyboardAlert.dismiss();
					}
					else
					{
						// Touches reach native code again, and the next ShowEditBox builds a new box.
						((ViewGroup) mEditBoxEditText.getParent()).removeView(mEditBoxEditText);
						mEditBoxLinearLayout = null;
						mbEditBoxOpen = false;
					}
				}
			}
		});
	}

	/***************************************************************************************************************/
	
	AlertDialog	mKeyboardAlert;
	/**
	 * The keyboard dialog and its input box are created once in onCreate; ShowKeyboard
	 * reconfigures them and HideEditBox dismisses the dialog.
	 */
	EditText mKeyboardInputBox;
	
	public void ShowKeyboard(String strText, String strMessage, boolean bNumber, final int maxLength, boolean bByteLength)
	{
		DKLog.d("ShowKeyboard");
		
		if (mKeyboardAlert.isShowing())
		{
			// While the dialog is showing, a new call changes nothing, so its text, message and
			// limits are ignored.
			DKLog.d("keyboard already showing.");
		}
		else
		{
			mKeyboardAlert.setMessage(strMessage);
			
			mKeyboardInputBox.setText(strText);
			// A maxLength of 0 means no length limit. With bByteLength it counts the bytes of the text
			// in EUC-KR, the charset in which UnicodeToAnsi hands it to the engine.
			if(maxLength != 0)
			{
				mKeyboardInputBox.setFilters(new InputFilter[] { bByteLength ? new ByteLengthFilter(maxLength, "EUC-KR") : new InputFilter.LengthFilter(maxLength) });
			}
			else
			{
				mKeyboardInputBox.setFilters(new InputFilter[] { });
			}
			
			if(bNumber)
			{
				mKeyboardInputBox.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			else
			{
				mKeyboardInputBox.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			
			// The IME options are replaced entirely, so any action set earlier on the box is
			// cleared.
			mKeyboardInputBox.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			
			DKLog.d("ShowKeyboard Thread");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread, since two calls can both pass the first
					// check before either posted show runs.
					if (!mKeyboardAlert.isShowing())
					{
						DKLog.d("keyboard not showing yet");
						mKeyboardAlert.show();

					}
				}
			});
		}
	}
	
	/***************************************************************************************************************/
	
	public void ShowAgreement()
	{
		DKLog.d("ShowAgreement");
		
		Intent intent = new Intent(this, AgreementActivity.class);
		// The result comes back to onActivityResult under REQUEST_CODE_AGREEMENT, which saves the
		// agreement.
		startActivityForResult(intent, REQUEST_CODE_AGREEMENT);
	}

	/***************************************************************************************************************/
	
	public void ShowWebOut(String strURL)
	{
		// Hands the URL to whichever app handles ACTION_VIEW, outside this activity.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
		startActivity(browserIntent);
	}

	/***************************************************************************************************************/
	
	public void ShowWeb(String strURL)
	{
		if(!mbShowWeb)
		{
			mbShowWeb = true;
			
			Intent intent = new Intent(this, WebPopupActivity.class);
			intent.putExtra("url", strURL);
			// The URL travels to the popup activity as the "url" extra.
			startActivity(intent);
		}
	}
	
	/***************************************************************************************************************/
	
	public void SignOutGoogglePlus()
	{
		DKLog.d("SignOutGoogglePlus");

		if (mGoogleSignInClient != null) {
			// With the sign-in client set, only signOut is called, and the GoogleApiClient branch
			// is skipped.
			mGoogleSignInClient.signOut();
		}
		else if (mGoogleApiClient != null)
		{
			DKLog.d("SignOut GoogglePlus "+mGoogleApiClient.isConnected());

			if (mGoogleApiClient.isConnected())
			{
				// Clears the chosen account and reconnects, then disconnects straight away.
				mGoogleApiClient.clearDefaultAccountAndReconnect();
				mGoogleApiClient.disconnect();
			}
		}
	}
	
	/***************************************************************************************************************/
	
	public void SignInGoogglePlus()
	{
		DKLog.d("SignInGoogglePlus");
		
		// Signing out first means every sign-in starts from a signed-out client.
		SignOutGoogglePlus();
		
		if (mGoogleSignInClient != null) {
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			// The outcome comes back to onActivityResult under RC_SIGN_IN.
			startActivityForResult(signInIntent, RC_SIGN_IN);
		}
		else
		{
			int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (available != ConnectionResult.SUCCESS)
			{
				// showDialog leads to onCreateDialog, which reports -2 to native code and creates
				// no dialog.
				showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
			}
			else
			{
				// Setting mSignInClicked lets onConnectionFailed continue resolving if the connect
				// below fails.
				mSignInClicked = true;
				resolveSignInError();
			}
		}
	}
	
	/***************************************************************************************************************/
	
	private void resolveSignInError()
	{
		DKLog.d("resolveSignInError " + (mConnectionResult == null ? "null" : mConnectionResult.hasResolution()));
		
		if (mConnectionResult != null)
		{
			if (mConnectionResult.hasResolution())
			{
				try {
					mIntentInProgress = true;
					DKLog.d("Start the resolution intent, flipping the intent-in-progress bit.");
					// Sets mIntentInProgress first, so new failures are ignored until
					// onActivityResult clears the flag under REQUEST_CODE_SIGN_IN.
					mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
				}
				catch (IntentSender.SendIntentException e) {
					mIntentInProgress = false;

					if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
					{
						// If the resolution intent cannot be sent, the client retries with a plain
						// connect, and failures again come back through onConnectionFailed.
						mGoogleApiClient.connect();
					}

					DKLog.d("Error sending the resolution Intent, connect() again.");
				}
			}
			else
			{
				// A failure with no resolution ends the sign-in with -2.
				Native_GoogleLogin(-2, "", "", 0, "");
				DKLog.d("resolveConnectionResult: result has no resolution. Giving up.");
			}
		} // mConnectionResult
		else
		{
			// With no failure cached yet, a connect is started; its failure, if any, resumes the
			// sign-in through onConnectionFailed.
			if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
			{
				mGoogleApiClient.connect();
			}
		}
	}
	
	/***************************************************************************************************************/
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		DKLog.d("onCreateDialog "+id);
		Dialog dialog;

		switch (id)
		{
			case DIALOG_GET_GOOGLE_PLAY_SERVICES:
			{
				// Reports failure to native code and returns null, so no dialog is actually shown.
				Native_GoogleLogin(-2, "", "", 0, "");
				dialog = null;
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}

	/***************************************************************************************************************/
	
	private GoogleApiClient buildGoogleApiClient(boolean useProfileScope)
	{
		// Registers this activity for both connection callbacks and requests the Plus API with its
		// login scope.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this);
		builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);
		
		return builder.build();
	}
    
    /**
     * Click listeners that commit and cancel the edit box, matching Enter and Back in onKeyUp.
     */
    private View.OnClickListener gEditBoxReturn = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	HideEditBox(false);
        }
    };
    
    private View.OnClickListener gEditBoxCancel = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	HideEditBox(true);
        }
    };
	
	public void ShowErrorReport()
	{
		// Starts ReportActivity with null for both of createIntent's extra arguments.
		startActivity(ReportActivity.createIntent(this, null, null));
	}
	
	/***************************************************************************************************************/
	
	public class DKEditText extends EditText
	{

		public DKEditText(Context context)
		{
			super(context);
		}
		
		public DKEditText(Context a_context, AttributeSet a_attributeSet)
		{
			super(a_context, a_attributeSet);
		}

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event)
		{
			DKLog.d("onKeyPreIme " + keyCode+" "+event);

			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				// Back is acted on at key release, before the IME sees it, and cancels whichever
				// text entry is open.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					// The cast needs the view to be created with a DKActivity context; both places
					// that create a DKEditText pass this activity.
					DKActivity activity = (DKActivity) getContext();
					activity.HideEditBox(true);
					// Returning false lets Back continue to the IME and the framework after the
					// box is cancelled.
					return false;
				}
			}

			return super.onKeyPreIme(keyCode, event);
		}

	}
	
	/***************************************************************************************************************/
	
	class MyInputConnection extends InputConnectionWrapper
	{
		/**
		 * Wraps an input connection and logs composing text, committed text and single-character
		 * deletes, then passes each call on unchanged.
		 */
		public MyInputConnection(InputConnection target, boolean mutable)
		{
			super(target, mutable);
		}
		
		@Override
		public boolean setComposingText(CharSequence text, int newCursorPosition)
		{
			DKLog.d("setComposingText " + text);
			return super.setComposingText(text, newCursorPosition);
		}
		
		@Override
		public boolean commitText(CharSequence text, int newCursorPosition)
		{
			DKLog.d("commitText " + text);
			return super.commitText(text, newCursorPosition);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event)
		{
			return super.sendKeyEvent(event);
		}
		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength)
		{
			// beforeLength 1 with afterLength 0 is a one-character backspace.
			if (beforeLength == 1 && afterLength == 0)
			{
				DKLog.d("DELETE!");
			}

			return super.deleteSurroundingText(beforeLength, afterLength);
		}
	}
	
	/***************************************************************************************************************/
	
	public class ByteLengthFilter implements InputFilter
	{
		/**
		 * The byte budget for the whole text, counted in mCharset; with bByteLength, ShowKeyboard
		 * uses EUC-KR.
		 */
		protected int mMaxByte;
		private String mCharset;
		
		public ByteLengthFilter(int maxbyte, String charset)
		{
			mMaxByte = maxbyte;
			mCharset = charset;
		}
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// Characters are dropped one at a time from the end of the inserted text until the
			// whole text fits in mMaxByte bytes. For example, with a limit of 4 bytes in UTF-8,
			// "ab가" (2 + 3 = 5 bytes) typed into an empty box becomes "ab".
			CharSequence newSource = source.subSequence(start, end);
			int nMinus = 0;
			// the bytes of the text that stays around the replaced range
			int nKeptBytes = getByteLength(dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()));
			
			// shorten the input until the text fits into mMaxByte bytes
			while (nMinus < end - start && mMaxByte < nKeptBytes + getByteLength(newSource.toString()))
			{
				nMinus++;
				newSource = source.subSequence(start, end - nMinus);
			}
			
			if (nMinus == 0)
			{
				// Returning null tells the framework to accept the inserted text unchanged.
				return null;
			}
			
			return newSource;
		}
		
		protected int calculateMaxLength(String expected)
		{
			// Turns a byte budget into a character count by subtracting the extra bytes; for
			// example, a budget of 10 with "가나" in EUC-KR (4 bytes, 2 chars) gives 10 - (4 - 2) =
			// 8.
			return mMaxByte - (getByteLength(expected) - expected.length());
		}
		
		private int getByteLength(String str)
		{
			int nLength = 0;
			
			try
			{
				// An unsupported charset leaves the length at 0, so the filter then never shortens
				// input.
				nLength = str.getBytes(mCharset).length;
			}
			catch (UnsupportedEncodingException e)
			{
			}
			
			return nLength;
		}
	}
	
	/***************************************************************************************************************/
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// The factor accumulates over the gesture; a total of 1.1 is reported as 1.4 and 0.9
			// as 0.6.
			mScaleFactor *= detector.getScaleFactor();
			// amplify the change around 1.0
			Native_PinchChanged((mScaleFactor - 1.0f) * 4.0f + 1.0f);
			return true;
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			// Each gesture starts again from 1, so the first reported value is near 1.
			mScaleFactor = 1.0f;
			Native_PinchBegin();
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			Native_PinchEnded();
		}
	}
	
	/***************************************************************************************************************/
	
	static String errorCodeToString(int errorCode)
	{
		switch (errorCode)
		{
			// Codes 0 to 11 map to their names with the number attached, for example 7 gives
			// "NETWORK_ERROR(7)"; others give "Unknown error code 12" and the like.
			case 0:
				return "SUCCESS(" + errorCode + ")";
			case 1:
				return "SERVICE_MISSING(" + errorCode + ")";
			case 2:
				return "SERVICE_VERSION_UPDATE_REQUIRED(" + errorCode + ")";
			case 3:
				return "SERVICE_DISABLED(" + errorCode + ")";
			case 4:
				return "SIGN_IN_REQUIRED(" + errorCode + ")";
			case 5:
				return "INVALID_ACCOUNT(" + errorCode + ")";
			case 6:
				return "RESOLUTION_REQUIRED(" + errorCode + ")";
			case 7:
				return "NETWORK_ERROR(" + errorCode + ")";
			case 8:
				return "INTERNAL_ERROR(" + errorCode + ")";
			case 9:
				return "SERVICE_INVALID(" + errorCode + ")";
			case 10:
				return "DEVELOPER_ERROR(" + errorCode + ")";
			case 11:
				return "LICENSE_CHECK_FAILED(" + errorCode + ")";
			default:
				return "Unknown error code " + errorCode;
		}
	}
	
	/***************************************************************************************************************/
	
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		DKLog.d("GoogleApiClient onConnectionFailed, error code: " + errorCodeToString(result.getErrorCode()) + ", with res: " + result.hasResolution() + " " + result.toString());
		
		if (!mIntentInProgress)
		{
			DKLog.d("Caching the failure result");
			// Only the latest failure is cached, and resolveSignInError uses it later.
			mConnectionResult = result;
			
			if (mSignInClicked)
			{
				// Without a sign-in request by the user, the failure is only cached and not
				// resolved.
				resolveSignInError();
			}
		}
		else
		{
			DKLog.d("Intent already in progress, ignore the new failure");
		}
	}

	/***************************************************************************************************************/
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
		DKLog.d("GoogleApiClient onConnected");

		if (mGoogleApiClient != null)
		{
			// The request is complete, so later connection failures are only cached.
			mSignInClicked = false;
			// The current Plus profile of the connected account; without one, the result is -2.
			Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			if(person == null)
			{
				DKLog.e("google person null");
				Native_GoogleLogin(-2, "", "", 0, "");
			}
			else
			{
				UUID uuid = null;
				
				String strGoogleID = person.getId();
				
				if(strGoogleID == null)
				{
					DKLog.e("googleID null");
					Native_GoogleLogin(-2, "", "", 0, "");
				}
				else
				{
					try
					{
						// The same name-based UUID scheme as GetGoogleUDID and GetUniqueID.
						uuid = UUID.nameUUIDFromBytes(strGoogleID.getBytes("utf8"));
					}
					catch (UnsupportedEncodingException e)
					{
						throw new RuntimeException(e);
					}
					
					String strBirthDay = person.getBirthday();
					if(strBirthDay == null)
					{
						// A missing birthday is sent as an empty string instead of null.
						strBirthDay = "";
					}
					
					// The gender value from the profile is passed through to native code
					// unchanged.
					Native_GoogleLogin(1, uuid.toString(), strGoogleID, person.getGender(), strBirthDay);
				}
			}
		}
	}

	/***************************************************************************************************************/

	public void LogCrash(String name)
	{
		// Adds a breadcrumb line to Crashlytics' log for the next crash report.
		Crashlytics.log(name);
	}
	
	/***************************************************************************************************************/
	
	public void LogUserID(String name)
	{
		// Tags later crash reports with the given identifier.
		Crashlytics.setUserIdentifier(name);
	}
	
	/***************************************************************************************************************/
	
	@Override
	public void onConnectionSuspended(int cause)
	{
		DKLog.d("GoogleApiClient onConnectionSuspended");
		if (mGoogleApiClient != null)
		{
			// A suspended connection is restarted straight away.
			mGoogleApiClient.connect();
		}
	}
	
	/***************************************************************************************************************/
	
	private void addShortcut(Context context)
	{
		// Requested only when DKIabHelper.mStoreType is nonzero.
		if(DKIabHelper.mStoreType != 0)
		{
			// 1. intent for application
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setClassName(context, getClass().getName());
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// 2. intent for shortcut icon
			Intent intent = new Intent();
			// The same broadcast intent is reused: first as a remove request, then extended with
			// an icon and sent again as an add request.
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));

			// 3. remove
			intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
			sendBroadcast(intent);

			// 4. add
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
			// The "duplicate" false extra asks the launcher not to create a second shortcut with
			// this name.
			intent.putExtra("duplicate", false);
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(intent);
		}
	}
	
	/***************************************************************************************************************/
	
	static private String mRemoteFileName = "";
	
	public void SendLog(String remoteFileName)
	{
		// Only remembers the remote name; SendLogSub uses it when the crash handler runs.
		mRemoteFileName = remoteFileName;
	}
	
	/***************************************************************************************************************/
	
	private void SendLogSub()
	{
		// logcat -d dumps the current buffer and exits, with time-stamped lines and every tag at
		// debug level and above.
		final String[] SYSTEM_LOG_CMD = new String[] {"logcat", "-d", "-v", "time", "*:D"};
		
		String logFile = captureCommand("test",SYSTEM_LOG_CMD);
		SendFile(logFile, mRemoteFileName, false);
	}
	
	/***************************************************************************************************************/

	static String captureCommand(String filePrefix, String[] command)
	{
		File temp = null;
		BufferedWriter writer = null;
		BufferedReader reader = null;
		InputStream is = null;
		FileOutputStream fos = null;
		Process process = null;
		try
		{
			// createTempFile names the file with the prefix, a generated part and ".log", and
			// places it in the default temporary directory.
			temp = File.createTempFile(filePrefix, ".log");
			fos = new FileOutputStream(temp);
			
			// Error output is merged into standard output, so both end up in the log file.
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
			is = process.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is));
			writer = new BufferedWriter(new OutputStreamWriter(fos));
			
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				writer.append(line).append('\n');
			}
			
			writer.flush();
			// The file path is returned once the command's output reaches end of stream; the
			// finally block still runs afterwards.
			return temp.getAbsolutePath();
		}
		catch (IOException ioEx)
		{
			Log.e("FOH", ioEx.getMessage(), ioEx);
		}
		finally
		{
			// The process is destroyed and the streams are closed on both success and failure.
			if (process != null)
				process.destroy();
			if (fos != null)
				try { fos.close(); }
				catch (IOException ex) { Log.e("FOH", ex.getMessage(), ex); }
			if (is != null)
				try { is.close(); }
				catch (IOException ex) { Log.e("FOH", ex.getMessage(), ex); }
		}
		// Reached only after an IOException, so callers get null instead of a path.
		return null;
	}
	
	/***************************************************************************************************************/
	
	private static boolean	mbCrashing = false;
	
	/**
	 * Logs a fatal exception, captures and sends the log, waits 2 seconds, and then kills the
	 * process.
	 */
	private static class UncaughtHandler implements Thread.UncaughtExceptionHandler
	{
		@Override
		public void uncaughtException(Thread thread, Throwable ex)
		{
			try
			{
				if (mbCrashing == true)
				{
					// mbCrashing makes a second crash during reporting return at once; the outer
					// finally still ends the process.
					return;
				}
				
				mbCrashing = true;
				
				Log.e("FOH", "FATAL EXCEPTION: " + thread.getName(), ex);
				
				// Needs mActivity, set in onCreate; a crash before that throws here and is caught
				// below.
				mActivity.SendLogSub();
				
				Thread.sleep(2000);
			}
			catch (Throwable inner) 
			{
				Log.e("FOH", "Error reporting crash", inner);
			}
			finally
			{
				// The finally block kills the process even when reporting failed, and exit(10)
				// follows as a second stop.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		}
	}
	
	/***************************************************************************************************************/
	
	public void SendFile(String fileName, String remoteFileName, boolean bBinary)
	{
	}
	
	/***************************************************************************************************************/
	
	public String	GetPrice(String pid)
	{
		String strPrice = "";
		
		if (mDKIabHelper != null)
		{
			// Returns "" when the helper is gone, as it is after onDestroy.
			strPrice = mDKIabHelper.GetPrice(pid);
		}
		
		return strPrice;
	}
	
	/***************************************************************************************************************/
	
	public boolean	Buy(String pid, String strCommand, String strParam)
	{
		boolean bResult = false;
		
		if (mDKIabHelper != null)
		{
			// Returns false without a helper; otherwise the helper's result is passed back.
			bResult = mDKIabHelper.Buy(pid, strCommand, strParam);
		}
		
		return bResult;
	}
	
	/***************************************************************************************************************/
	
	public void	CheckPurchaseItems(String strItems)
	{
		if(mDKIabHelper != null)
		{
			mDKIabHelper.CheckPurchaseItems(strItems);
		}
	}
	
	/***************************************************************************************************************/
	
	public boolean	Consume(String pid, String strCommand, String strParam)
	{
		boolean bResult = false;
		
		if (mDKIabHelper != null)
		{
			// Same pattern as Buy: false when no helper exists.
			bResult = mDKIabHelper.Consume(pid, strCommand, strParam);
		}
		
		return bResult;
	}
	
	/***************************************************************************************************************/
	
	public boolean ReadyAds()
	{
		boolean bReady = false;
		
		// The result is always false.
		return bReady;
	}
	
	/***************************************************************************************************************/
	
	public void ShowAds()
	{
		// Only logs the placement ID, which is null unless it has been set.
		DKLog.d("ShowAds: "+placementId);
	}
	
	/***************************************************************************************************************/
	
	private void toast(String callback, String msg)
	{
	}
	
	/***************************************************************************************************************/
	
	// Heuristic checks for a rooted device
	public class DKRoot
	{
		public boolean isDeviceRooted()
		{
			// Checks short-circuit in order, so the shell command runs only if the first two
			// checks find nothing.
			return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
		}
		
		public boolean checkRootMethod1()
		{
			String buildTags = Build.TAGS;
			// Build tags containing "test-keys" are taken as a sign of a rooted device.
			return buildTags != null && buildTags.contains("test-keys");
		}
		
		public boolean checkRootMethod2()
		{
			boolean bExists = false;
			
			try
			{
				// The device counts as rooted when this APK exists; a failed check counts as not
				// rooted.
				File file = new File("/system/app/Superuser.apk");
				bExists = file.exists();
			}
			catch (Exception e)
			{
			}
			
			return bExists;
		}
		
		public boolean checkRootMethod3()
		{
			// which prints the path of su only where su exists.
			ArrayList<String> response = new DKExecShell().executeCommand(SHELL_CMD.check_su_binary);
			// Null means which could not be run, and an empty list means it printed nothing.
			return response != null && !response.isEmpty();
		}
	}
	
	/***************************************************************************************************************/
	
	public class DKExecShell
	{
		private String LOG_TAG = DKExecShell.class.getName();
		
		public ArrayList<String> executeCommand(SHELL_CMD shellCmd)
		{
			ArrayList<String> fullResponse = new ArrayList<String>();
			Process localProcess;
			
			try
			{
				// The array form runs the program directly with its arguments, without a shell.
				localProcess = Runtime.getRuntime().exec(shellCmd.command);
			}
			catch (Exception e)
			{
				// A command that cannot be started returns null, which callers treat differently
				// from an empty result.
				return null;
			}
			
			BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
			
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					Log.d(LOG_TAG, "--> Line received: " + line);
					fullResponse.add(line);
				}
				in.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The process is destroyed once its output has been read or reading has failed.
			localProcess.destroy();
			
			Log.d(LOG_TAG, "--> Full response was: " + fullResponse);
			
			return fullResponse;
		}
	}
	
	/***************************************************************************************************************/
	
	public enum SHELL_CMD
	{
		/**
		 * The single command: run which with the argument su.
		 */
		check_su_binary(new String[] {"/system/xbin/which", "su"});
		
		String[] command;
		
		SHELL_CMD(String[] command)
		{
			this.command = command;
		}
	}
}

/*************************************************************************************************************************************/
