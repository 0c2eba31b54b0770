package com.rennevik;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: hands the account picker's and the Play Games resolution's results on to
 * GoogleSignIn.
 */
public class GoogleSignInActivity extends UnityPlayerActivity {

    /**
     * Every result, whatever its request code, goes on to GoogleSignIn after Unity's own handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleSignIn.onActivityResult(requestCode, resultCode, data);
    }
}
