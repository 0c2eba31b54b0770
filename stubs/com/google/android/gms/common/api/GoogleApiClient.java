// Stand-in for Google Play services' client: one built without Games.API connects; one built with
// it connects only when an account is signed in on the device, else it needs the account picker.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    private final boolean games;
    private volatile boolean connected;

    private GoogleApiClient(boolean games) {
        this.games = games;
    }

    /**
     * The timeout is ignored and connecting is immediate; Play services blocks for up to the
     * timeout.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        if (games && Auth.GoogleSignInApi.signedInAccount == null) {
            return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    Auth.GoogleSignInApi.getSignInIntent(this));
        }
        connected = true;
        return new ConnectionResult(ConnectionResult.SUCCESS, null);
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {

        private boolean games;

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            games |= api == Games.API;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return addApi(api);
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(games);
        }
    }
}
