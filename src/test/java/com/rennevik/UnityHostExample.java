package com.rennevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Stands in for the game: starts the activity and calls the plug-in as the game's scripts would,
 * printing what reached GoogleSignInListener.onSignInResult. The player picks the account given as
 * -Dsignin.id and -Dsignin.email.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();

        GoogleSignIn.SignInSilent();
        System.out.println(GoogleSignInTest.awaitMessage());

        GoogleSignIn.SignInUX();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Without -Dsignin.id the id extra is still present, as null, so this counts as a pick,
        // not as backing out.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, GoogleSignInTest.account(
                System.getProperty("signin.id"), System.getProperty("signin.email")));
        System.out.println(GoogleSignInTest.awaitMessage());

        GoogleSignIn.SignInSilent();
        System.out.println(GoogleSignInTest.awaitMessage());

        // An account is signed in by now, so a message comes back rather than the resolution.
        GoogleSignIn.SignInGames();
        System.out.println(GoogleSignInTest.awaitMessage());
    }
}
