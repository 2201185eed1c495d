/*
 * The engine stand-in: the game's native engine (libForestOfHeroes.so) is not part of this
 * project. This shadow implements DKActivity's Native_* methods: it records each call with its
 * arguments, in order, in the calls of the activity's shadow (Shadow.extract(activity)), logs
 * each under the tag "Engine", and takes the touches and keys it is given.
 */
package com.lanlaren.host;

import android.util.Log;

import com.lanlaren.ForestOfHeroes.DKActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each Native_* method passes its name and arguments to record, which wraps them in an immutable
 * Call, appends it to the synchronized calls list and logs it at debug level. argsOf walks that
 * list while holding the list's lock, so a test can read the arguments of one method while the
 * activity is still adding calls.
 */
@Implements(value = DKActivity.class, isInAndroidSdk = false)
public class ShadowDKActivity extends ShadowNativeActivity {
    public static final String TAG = "Engine";

    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, Object... args) {
            this.name = name;
            this.args = Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    /** Every call the engine received from this activity, in order. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    /** The arguments of each call of that name, in order. */
    public List<List<Object>> argsOf(String name) {
        List<List<Object>> found = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.name.equals(name)) {
                    found.add(call.args);
                }
            }
        }
        return found;
    }

    private void record(String name, Object... args) {
        Call call = new Call(name, args);
        calls.add(call);
        Log.d(TAG, call.toString());
    }

    @Implementation
    protected void Native_SetGlobalRef() {
        record("Native_SetGlobalRef");
    }

    @Implementation
    protected boolean Native_KeyInput(boolean bKeyDown, int nKeyCode) {
        record("Native_KeyInput", bKeyDown, nKeyCode);
        return true;
    }

    @Implementation
    protected boolean Native_TouchInput(int nAction, int nPost, int nAdjX, int nAdjY, int nFinger, long nEventTime) {
        record("Native_TouchInput", nAction, nPost, nAdjX, nAdjY, nFinger, nEventTime);
        return true;
    }

    @Implementation
    protected void Native_EditBoxClosed() {
        record("Native_EditBoxClosed");
    }

    @Implementation
    protected void Native_HideEditBox(String strText) {
        record("Native_HideEditBox", strText);
    }

    @Implementation
    protected void Native_PinchBegin() {
        record("Native_PinchBegin");
    }

    @Implementation
    protected void Native_PinchChanged(float fScale) {
        record("Native_PinchChanged", fScale);
    }

    @Implementation
    protected void Native_PinchEnded() {
        record("Native_PinchEnded");
    }

    @Implementation
    protected void Native_CheckConnect(boolean bMobileConn, boolean bWifiConn) {
        record("Native_CheckConnect", bMobileConn, bWifiConn);
    }

    @Implementation
    protected void Native_IabCheck(int nCheckType, String strCommand, String strParam) {
        record("Native_IabCheck", nCheckType, strCommand, strParam);
    }

    @Implementation
    protected void Native_GoogleLogin(int nResult, String strUUID, String strGoogleID, int nGender, String strBirthDay) {
        record("Native_GoogleLogin", nResult, strUUID, strGoogleID, nGender, strBirthDay);
    }

    @Implementation
    protected void Native_UploadFinished() {
        record("Native_UploadFinished");
    }

    @Implementation
    protected void Native_OnLoadComplete(int nSoundID) {
        record("Native_OnLoadComplete", nSoundID);
    }

    @Implementation
    protected void Native_PurchaseFail() {
        record("Native_PurchaseFail");
    }

    @Implementation
    protected void Native_Consume(int nResult, String strPurchaseData, String strSignature) {
        record("Native_Consume", nResult, strPurchaseData, strSignature);
    }

    @Implementation
    protected void Native_OnUnityAds(int nCallCode, String strCode) {
        record("Native_OnUnityAds", nCallCode, strCode);
    }

    @Implementation
    protected void Native_PushRegID(String strRegID) {
        record("Native_PushRegID", strRegID);
    }

    @Implementation
    protected void Native_ResumeMainInit() {
        record("Native_ResumeMainInit");
    }
}
