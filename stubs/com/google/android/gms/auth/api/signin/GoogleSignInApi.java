// Stand-in for Google Play services' sign-in API on a device on which at most one account is signed
// in, nobody at first. The account picker's answer is a result Intent whose extras "id" and
// "email" name the account that the player chose; with no "id" the player backed out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    static final int STATUS_CANCELED = 16;
    static final String ACTION_PICK_ACCOUNT = "com.google.android.gms.auth.api.signin.PICK_ACCOUNT";

    /** The device's signed-in account, or null when nobody is. */
    public volatile GoogleSignInAccount signedInAccount;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_PICK_ACCOUNT);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount account = signedInAccount;
        Status status = account != null ? new Status(0, null)
                : new Status(ConnectionResult.SIGN_IN_REQUIRED, "Sign in required");
        return new OptionalPendingResult<>(new GoogleSignInResult(account, status));
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (!data.hasExtra("id")) {
            signedInAccount = null;
            // Backing out gives status 16 here; Play services reports 12501, SIGN_IN_CANCELLED.
            return new GoogleSignInResult(null, new Status(STATUS_CANCELED, "Sign in canceled"));
        }
        signedInAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"));
        return new GoogleSignInResult(signedInAccount, new Status(0, null));
    }
}
