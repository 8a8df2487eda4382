package com.google.android.gms.auth.api.signin;

/** Stand-in for a signed-in account: the player that chose it on the sign-in screen. */
public final class GoogleSignInAccount {
    private final String displayName;

    GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
