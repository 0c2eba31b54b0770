/*
 * Bridges Unity to Google Play services sign-in and reports each outcome back as a JSON string.
 * SignInSilent and SignInGames connect a shared static client on a new thread, while SignInUX
 * opens the account picker and relies on the host activity forwarding its result to
 * onActivityResult. CheckClientCreated runs first in every entry point, so the client holds the
 * API set (plain sign-in or Games) of the latest call. Each result, from any thread, ends in
 * sendMessageToUnity, which hands it to the UI thread.
 */
package com.rennevik;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GoogleSignIn {

    /**
     * Unity receives each JSON payload by calling this method on the GameObject with this name, so
     * both must match the scene.
     */
    final static String UNITY_GAME_OBJECT_NAME = "GoogleSignInListener";
    final static String UNITY_METHOD_NAME = "onSignInResult";

    /**
     * A success payload carries resultCode, userId and email; a failure payload carries resultCode
     * and status.
     */
    final static String JSON_FIELD_RESULT = "resultCode";
    final static String JSON_FIELD_STATUS = "status";
    final static String JSON_FIELD_USERID = "userId";
    final static String JSON_FIELD_EMAIL = "email";

    /**
     * Status codes sent to Unity in resultCode.
     */
    final static int STATUS_OK = 0;
    /**
     * handleSignInResult also passes service status codes through unchanged, so Unity can receive
     * codes other than these four.
     */
    final static int STATUS_DEVELOPER_ERROR = 10;
    final static int STATUS_SIGN_IN_REQUIRED = 4;
    final static int STATUS_CANCELED = 16;

    final static String TAG = "GoogleSignIn";
    final static int TIME_OUT = 5; // sec
    /**
     * These codes tell onActivityResult whether a returning activity was the account picker or a
     * Games resolution.
     */
    final static int REQUEST_CODE_SIGN_IN = 1354;
    final static int REQUEST_CODE_GAMES = 1355;
    /**
     * Requests the account id and email that handleSignInResult sends to Unity.
     */
    static final GoogleSignInOptions SIGN_IN_OPTIONS =
            new GoogleSignInOptions.Builder()
                    .requestId()
                    .requestEmail()
                    .build();
    /**
     * Shared by every entry point; only CheckClientCreated replaces it, and only from the calling
     * thread.
     */
    static GoogleApiClient googleApiClient;
    static boolean gamesApi;
    static boolean clientCreated;

    public static void SignInSilent() {
        CheckClientCreated(false);
        final GoogleApiClient client = googleApiClient;
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both background paths lock on, and use, the client that was current when they
                // were called, so a silent sign-in and a Games sign-in on the same client never
                // connect at once, and a client that CheckClientCreated swaps in is not used.
                synchronized (client) {
                    SignInSilentAsync(client);
                }
            }
        });
        newThread.start();
    }

    public static void SignInUX() {
        CheckClientCreated(false);
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        GetUnityActivity().startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
    }

    public static void SignInGames() {
        CheckClientCreated(true);
        final GoogleApiClient client = googleApiClient;
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (client) {
                    SignInGamesAsync(client);
                }
            }
        });
        newThread.start();
    }

    private static void SignInSilentAsync(GoogleApiClient client) {

        GoogleSignInResult result = null;
        // blockingConnect must not run on the main thread, which is why SignInSilent calls this on
        // its own thread. With two waits of TIME_OUT each, this path can block for about 10
        // seconds.
        ConnectionResult connectionResult = client.blockingConnect(TIME_OUT, TimeUnit.SECONDS);
        if (connectionResult.isSuccess()) {
            OptionalPendingResult<GoogleSignInResult> pendingResult =
                    Auth.GoogleSignInApi.silentSignIn(client);
            result = pendingResult.await(TIME_OUT, TimeUnit.SECONDS);
            client.disconnect();
        }

        // When the connection fails, result is still null, and Unity gets code 10 with "Unknown
        // error".
        handleSignInResult(result);
    }

    private static void SignInGamesAsync(GoogleApiClient client) {

        ConnectionResult connectionResult = client.blockingConnect(TIME_OUT, TimeUnit.SECONDS);
        if (connectionResult.isSuccess()) {
            String playerId = Games.Players.getCurrentPlayerId(client);
            // Games sign-in reports no email, so an empty string is sent in its place.
            sendSuccessToUnity(playerId, "");
        } else {

            if (connectionResult.hasResolution()) {
                try {
                    // Opens the resolution screen from this background thread, and its outcome
                    // arrives later through onActivityResult with REQUEST_CODE_GAMES.
                    connectionResult.startResolutionForResult(GetUnityActivity(), REQUEST_CODE_GAMES);
                } catch (IntentSender.SendIntentException e) {
                    String msg = "SendIntentException " + e.getMessage();
                    Log.d(TAG, msg);
                    sendFailToUnity(STATUS_DEVELOPER_ERROR, msg);
                }
            } else {
                int result = STATUS_DEVELOPER_ERROR;
                // Maps the connection error to a Unity code: SIGN_IN_REQUIRED becomes 4, CANCELED
                // becomes 16, and any other error stays 10.
                switch (connectionResult.getErrorCode()) {
                    case ConnectionResult.SIGN_IN_REQUIRED:
                        result = STATUS_SIGN_IN_REQUIRED;
                        break;
                    case ConnectionResult.CANCELED:
                        result = STATUS_CANCELED;
                }
                sendFailToUnity(result, connectionResult.getErrorMessage());
            }

        }
    }

    // internal
    private static void CheckClientCreated(boolean games) {

        // The client is rebuilt only when none exists yet or the caller wants the other API set.
        // Switching between plain sign-in and Games disconnects and replaces the old client, so
        // later calls use the new one; a background sign-in already started keeps its own client.
        if (!(clientCreated && gamesApi == games)) {
            gamesApi = games;

            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
            clientCreated = true;
            if (gamesApi) {
                googleApiClient = new GoogleApiClient.Builder(GetUnityActivity())
                        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                        .build();
            } else {
                googleApiClient = new GoogleApiClient.Builder(GetUnityActivity())
                        .addApi(Auth.GOOGLE_SIGN_IN_API, SIGN_IN_OPTIONS)
                        .build();
            }
        }
    }

    private static Activity GetUnityActivity() {
        return UnityPlayer.currentActivity;
    }

    private static void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result);
        if (result != null && result.isSuccess()) {
            // Signed in successfully, report the account to Unity.
            GoogleSignInAccount acct = result.getSignInAccount();
            // The email can be null if it was not granted, and sendSuccessToUnity then sends "".
            sendSuccessToUnity(acct.getId(), acct.getEmail());
        } else if (result != null) {

            // Sign-in failed, report the status to Unity.
            Status status = result.getStatus();
            Log.d(TAG, "status:" + status.toString());
            // If the status message is null, org.json's put drops the "status" key, so the payload
            // carries only resultCode.
            sendFailToUnity(status.getStatusCode(), status.getStatusMessage());
        } else {
            sendFailToUnity(STATUS_DEVELOPER_ERROR, "Unknown error");
        }
    }

    private static void sendFailToUnity(int resultCode, String msg) {
        try {
            JSONObject jso = new JSONObject();
            jso.put(JSON_FIELD_RESULT, resultCode);
            jso.put(JSON_FIELD_STATUS, msg);
            sendMessageToUnity(jso.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendSuccessToUnity(String id, String email) {
        try {
            if (email == null) email = "";
            JSONObject jso = new JSONObject();
            jso.put(JSON_FIELD_RESULT, STATUS_OK);
            jso.put(JSON_FIELD_USERID, id);
            jso.put(JSON_FIELD_EMAIL, email);
            sendMessageToUnity(jso.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendMessageToUnity(final String message) {
        // UnitySendMessage runs on the UI thread, so callers on background threads can send
        // results safely.
        GetUnityActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, UNITY_METHOD_NAME, message);
            }
        });
    }

    // called from activity
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // A null result from the intent still reaches Unity, as code 10 with "Unknown error".
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == REQUEST_CODE_GAMES) {
            // Only the activity result code is read here, and the intent's data is ignored. Any
            // other code, such as 5, is sent as code 10 with the message "resultCode:5".
            if (resultCode == Activity.RESULT_OK)
                sendFailToUnity(STATUS_SIGN_IN_REQUIRED, "");
            else if (resultCode == Activity.RESULT_CANCELED)
                sendFailToUnity(STATUS_CANCELED, "");
            else
                sendFailToUnity(STATUS_DEVELOPER_ERROR, "resultCode:" + resultCode);
        }
    }

}
