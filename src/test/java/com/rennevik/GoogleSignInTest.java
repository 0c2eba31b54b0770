/*
 * Drives GoogleSignIn's three entry points inside a Robolectric-built GoogleSignInActivity and
 * checks the JSON that reaches the game through UnityPlayer.UnitySendMessage, which logs it under
 * the tag "Unity". Each test starts with nobody signed in, calls an entry point, answers any
 * activity started for result with receiveResult, and reads the message back with awaitMessage.
 * The helpers poll with short sleeps, so a message or started activity that comes late is still
 * seen.
 */
package com.rennevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    /**
     * UnitySendMessage logs game object, method and message as "object.method: message", so every
     * expected message starts with this prefix.
     */
    static final String TO_LISTENER = "GoogleSignInListener.onSignInResult: ";
    /**
     * A success carries resultCode 0, the same code a successful Status has.
     */
    static final String ADA = "{\"resultCode\":0,\"userId\":\"117\",\"email\":\"ada@example.org\"}";

    GoogleSignInActivity activity;

    @Before
    public void startActivity() {
        // The sign-in API is a static singleton that outlives each test, so an account picked in
        // one test would otherwise make SignInSilent and SignInGames succeed in the next.
        Auth.GoogleSignInApi.signedInAccount = null; // a new device: nobody signed in
        // setup runs onCreate, which makes this activity UnityPlayer.currentActivity.
        activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
    }

    /** Idles the main looper until the Unity stand-in logs a message; returns and clears it. */
    static String awaitMessage() throws InterruptedException {
        // 500 rounds of 10 ms give up after about five seconds.
        for (int i = 0; i < 500; i++) {
            // Idling runs work posted to the main thread, where the message may be sent.
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
            if (!logs.isEmpty()) {
                // Clearing stops the next call from returning this same message again.
                ShadowLog.clear();
                return logs.get(0).msg;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message reached Unity");
    }

    /** Waits for the activity to start something for result. */
    IntentForResult awaitStarted() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Each call takes the next pending start, so every started activity is handed out
            // once.
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started for result");
    }

    static Intent account(String id, String email) {
        // With no "id" extra the picker's answer means the player backed out.
        return new Intent().putExtra("id", id).putExtra("email", email);
    }

    /** SignInUX, answered by the player with the given result. */
    String signInUX(int resultCode, Intent data) throws InterruptedException {
        GoogleSignIn.SignInUX();
        // This is read without waiting, so the picker must already have been started when SignInUX
        // returns.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.REQUEST_CODE_SIGN_IN, picker.requestCode);
        // receiveResult calls onActivityResult, which the activity passes on to
        // GoogleSignIn.onActivityResult.
        shadowOf(activity).receiveResult(picker.intent, resultCode, data);
        return awaitMessage();
    }

    String signInSilent() throws InterruptedException {
        GoogleSignIn.SignInSilent();
        return awaitMessage();
    }

    @Test
    public void signInUXReportsThePickedAccount() throws InterruptedException {
        assertEquals(TO_LISTENER + ADA, signInUX(Activity.RESULT_OK, account("117", "ada@example.org")));
        assertEquals("117", Auth.GoogleSignInApi.signedInAccount.getId());

        // A null email comes through as an empty string.
        assertEquals(TO_LISTENER + "{\"resultCode\":0,\"userId\":\"118\",\"email\":\"\"}",
                signInUX(Activity.RESULT_OK, account("118", null)));

        // With no id the player backed out: status 16, and the signed-in account is cleared.
        assertTrue(signInUX(Activity.RESULT_CANCELED, new Intent())
                .startsWith(TO_LISTENER + "{\"resultCode\":16,"));
        assertNull(Auth.GoogleSignInApi.signedInAccount);

        // A null result Intent gives status 10 with "Unknown error".
        assertEquals(TO_LISTENER + "{\"resultCode\":10,\"status\":\"Unknown error\"}",
                signInUX(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void signInSilentAnswersWithTheSignedInAccount() throws InterruptedException {
        String signInRequired = TO_LISTENER + "{\"resultCode\":4,\"status\":\"Sign in required\"}";
        assertEquals(signInRequired, signInSilent());

        signInUX(Activity.RESULT_OK, account("117", "ada@example.org"));
        assertEquals(TO_LISTENER + ADA, signInSilent());

        signInUX(Activity.RESULT_OK, account("205", "grace@example.org"));
        String grace = TO_LISTENER + "{\"resultCode\":0,\"userId\":\"205\",\"email\":\"grace@example.org\"}";
        assertEquals(grace, signInSilent());

        // A SignInGames connection must not change what SignInSilent reports afterwards.
        GoogleSignIn.SignInGames();
        awaitMessage();
        assertEquals(grace, signInSilent());

        // A silent sign-in still waiting on its client when SignInGames swaps the client in.
        Auth.GoogleSignInApi.signedInAccount = null;
        // Holding googleApiClient's monitor lets SignInGames start its resolution first; the
        // silent result, read after release, must still be the sign-in-required answer.
        synchronized (GoogleSignIn.googleApiClient) {
            GoogleSignIn.SignInSilent();
            GoogleSignIn.SignInGames();
            assertEquals(GoogleSignIn.REQUEST_CODE_GAMES, awaitStarted().requestCode);
        }
        assertEquals(signInRequired, awaitMessage());
    }

    @Test
    public void signInGamesSendsThePlayerIdOrStartsTheResolution() throws InterruptedException {
        GoogleSignIn.SignInGames();
        IntentForResult resolution = awaitStarted();
        assertEquals(GoogleSignIn.REQUEST_CODE_GAMES, resolution.requestCode);
        // Idling first shows that starting the resolution sent nothing to the game.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

        // OK with no account gives 4, cancel gives 16, and any other code such as 7 gives 10 with
        // "resultCode:7" as status.
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        assertEquals(TO_LISTENER + "{\"resultCode\":4,\"status\":\"\"}", awaitMessage());
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        assertEquals(TO_LISTENER + "{\"resultCode\":16,\"status\":\"\"}", awaitMessage());
        shadowOf(activity).receiveResult(resolution.intent, 7, null);
        assertEquals(TO_LISTENER + "{\"resultCode\":10,\"status\":\"resultCode:7\"}", awaitMessage());

        signInUX(Activity.RESULT_OK, account("117", "ada@example.org"));
        GoogleSignIn.SignInGames();
        // The Games path reports the player id but an empty email.
        assertEquals(TO_LISTENER + "{\"resultCode\":0,\"userId\":\"117\",\"email\":\"\"}", awaitMessage());
    }
}
