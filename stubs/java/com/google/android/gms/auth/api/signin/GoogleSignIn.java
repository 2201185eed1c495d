/*
 * Stand-in for Google sign-in, whose service is not here. The sign-in screen's result data
 * carries the account id under EXTRA_ACCOUNT_ID, or a failure under EXTRA_STATUS_CODE; data
 * with neither means the user cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.signin.ACCOUNT_ID";
    public static final String EXTRA_STATUS_CODE = "com.google.android.gms.auth.api.signin.STATUS_CODE";

    static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_STATUS_CODE)) {
            return new Task<>(null, new ApiException(data.getIntExtra(EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_FAILED)));
        }
        if (data == null || !data.hasExtra(EXTRA_ACCOUNT_ID)) {
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        signedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID));
        return new Task<>(signedInAccount, null);
    }
}
