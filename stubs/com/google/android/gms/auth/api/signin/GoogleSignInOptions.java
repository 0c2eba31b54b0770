// Stand-in for Google Play services' sign-in options: the stand-in always gives id and email.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static class Builder {

        public Builder requestId() {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
