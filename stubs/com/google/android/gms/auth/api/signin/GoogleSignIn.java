package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in; the sign-in service is not rebuilt. The device starts with no
 * signed-in account. The sign-in screen's result names the chosen player under
 * GoogleSignInClient.EXTRA_PLAYER_NAME, and that player becomes the signed-in account.
 */
public final class GoogleSignIn {
    static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String player = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_PLAYER_NAME);
        if (player == null || player.isEmpty())
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        signedInAccount = new GoogleSignInAccount(player);
        return Tasks.forResult(signedInAccount);
    }
}
