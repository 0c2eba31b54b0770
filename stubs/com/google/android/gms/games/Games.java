// Stand-in for Google Play services' Games: the Games API, its scope, and the current player, whose
// id is the signed-in account's.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {

    public static final Api<Void> API = new Api<>();
    public static final Scope SCOPE_GAMES = new Scope();

    public static final class Players {

        public static String getCurrentPlayerId(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected");
            }
            // Real player ids differ from account ids.
            return Auth.GoogleSignInApi.signedInAccount.getId();
        }
    }
}
