/*
 * Handles Google Play Games sign-in and two leaderboard slots for MainActivity, and reports
 * results to act.mView.OnGooglePlayServicesEvent on the UI thread. SignIn either reuses the last
 * signed-in account, starts the interactive sign-in intent (whose result returns through
 * OnActivityResult), or attempts a silent sign-in. Every path ends in OnConnected or
 * OnDisconnected, which create or clear the leaderboard and players clients. SubmitScore,
 * ShowLeaderBoard and RequestCurrentPlayerScore need a connected client and an index from 0 to
 * LeaderBoardsCount-1. Events are 0 with the player name, 1 with null on disconnect, and 2 with
 * "index|score|rank".
 */
package ixdanor.BlockBlast;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class AndroidGooglePlayServices {
    /**
     * The two request codes tell activity results apart. OnActivityResult consumes only the
     * sign-in code and returns false for the leaderboard screen's result.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 123789;
    private static final int GOOGLE_SHOW_LEADERBOARD_REQUEST_CODE = 123790;

    private GoogleSignInClient mGoogleSignInClient = null;
    private GoogleSignInAccount account = null;
    private LeaderboardsClient mLeaderboardsClient = null;
    private PlayersClient mPlayersClient = null;

    private MainActivity act = null;

    private String PlayerName = "";
    private int LeaderBoardsCount = 0;
    public boolean signedIn = false;

    /**
     * These are parallel arrays indexed by leaderboard index, both sized LeaderBoardsCount.
     */
    private String[] LeaderBoardsIDs;
    private int[] LeaderBoardsTimeSpans;

    public AndroidGooglePlayServices(MainActivity activity) {
        act = activity;

        signedIn = false;
        account = null;
        mLeaderboardsClient = null;
        mPlayersClient = null;
        PlayerName = "";

        // Both slots point to the same leaderboard ID. They differ only in the time-span argument
        // passed when loading the player's score: 2 for index 0 and 1 for index 1.
        LeaderBoardsCount = 2;
        LeaderBoardsIDs = new String[LeaderBoardsCount];
        LeaderBoardsIDs[0] = "YOUR_LEADERBOARD_ID";
        LeaderBoardsIDs[1] = LeaderBoardsIDs[0];

        LeaderBoardsTimeSpans = new int[LeaderBoardsCount];
        LeaderBoardsTimeSpans[0] = 2;
        LeaderBoardsTimeSpans[1] = 1;

        mGoogleSignInClient = GoogleSignIn.getClient(act, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    }

    /**
     * Parameters are final so the runnable can capture them. Any exception thrown by the view's
     * handler is swallowed, so a failing handler does not stop later events.
     */
    private void SendEvent(final int localEventID, final String localValue) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    act.mView.OnGooglePlayServicesEvent(localEventID, localValue);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Clears local state without signing out, so a later SignIn can reconnect through
     * getLastSignedInAccount.
     */
    public void OnDestroy() {
        mLeaderboardsClient = null;
        mPlayersClient = null;
        account = null;
        signedIn = false;
        PlayerName = "";
    }

    /**
     * A null account is treated as a disconnect. signedIn becomes true right away, but event 0 is
     * sent only after the player lookup completes, carrying "" if that lookup failed.
     */
    private void OnConnected() {
        if (account == null) {
            OnDisconnected();
            return;
        }

        mLeaderboardsClient = Games.getLeaderboardsClient(act, account);
        mPlayersClient = Games.getPlayersClient(act, account);
        signedIn = true;

        mPlayersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    PlayerName = task.getResult().getDisplayName();
                } else PlayerName = "";
                SendEvent(0, PlayerName);
            }
        });
    }

    private void OnDisconnected() {
        account = null;
        mLeaderboardsClient = null;
        mPlayersClient = null;
        signedIn = false;
        SendEvent(1, null);
    }

    /**
     * getResult throws when sign-in did not succeed, and any exception is routed to
     * OnDisconnected, which sends event 1.
     */
    private void UpdateAccountFromTask(Task<GoogleSignInAccount> task) {
        try {
            account = task.getResult(ApiException.class);
            OnConnected();
        } catch (Exception ex) {
            ex.printStackTrace();
            OnDisconnected();
        }
    }

    /**
     * The intent is passed on even when the user cancelled. In that case the task fails and the
     * flow ends in OnDisconnected.
     */
    public boolean OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            UpdateAccountFromTask(GoogleSignIn.getSignedInAccountFromIntent(data));
            return true;
        }

        return false;
    }

    /**
     * With true, only a silent attempt is made and no UI is shown. With false, the interactive
     * sign-in activity is launched.
     */
    public void SignIn(boolean fromSavedGame) {
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(act);
        if (signedInAccount != null) {
            //We already signed in
            if (account != signedInAccount) {
                //Player changed from last signed in
                account = signedInAccount;
                // The accounts are compared by reference, so any different instance reconnects and
                // sends event 0 again. The same instance returns without sending any event.
                OnConnected();
            }
            return;
        }

        if (!fromSavedGame) {
            Intent intentSignIn = mGoogleSignInClient.getSignInIntent();
            act.startActivityForResult(intentSignIn, GOOGLE_SIGN_IN_REQUEST_CODE);
        } else {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(act, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    // A failed silent sign-in prints the task's exception and sends event 1.
                    if (task.isSuccessful()) {
                        UpdateAccountFromTask(task);
                    } else {
                        signedIn = false;
                        task.getException().printStackTrace();
                        OnDisconnected();
                    }
                }
            });
        }
    }

    public void SubmitScore(int leaderboardIndex, int score) {
        // Calls made before connecting or with an out-of-range index are ignored. The returned
        // task is not watched, so a failed submit is not reported.
        if (mLeaderboardsClient == null) return;
        if ((leaderboardIndex < 0) || (leaderboardIndex >= LeaderBoardsCount)) return;
        mLeaderboardsClient.submitScoreImmediate(LeaderBoardsIDs[leaderboardIndex], score);
    }

    public void ShowLeaderBoard(int leaderboardIndex) {
        if (mLeaderboardsClient == null) return;
        if ((leaderboardIndex < 0) || (leaderboardIndex >= LeaderBoardsCount)) return;

        // The leaderboard screen is launched only if fetching its intent succeeds; a failure is
        // silent.
        mLeaderboardsClient.getLeaderboardIntent(LeaderBoardsIDs[leaderboardIndex])
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        act.startActivityForResult(intent, GOOGLE_SHOW_LEADERBOARD_REQUEST_CODE);
                    }
                });
    }

    public void RequestCurrentPlayerScore(final int leaderboardIndex) {
        if (mLeaderboardsClient == null) return;
        if ((leaderboardIndex < 0) || (leaderboardIndex >= LeaderBoardsCount)) return;

        // Both longs are cast to int before formatting. For example, index 1 with score 1500 and
        // rank 3 sends "1|1500|3". Null data, a missing score or a failure sends nothing.
        mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(LeaderBoardsIDs[leaderboardIndex], LeaderBoardsTimeSpans[leaderboardIndex], 0).addOnSuccessListener(act, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                if (leaderboardScoreAnnotatedData != null) {
                    if (leaderboardScoreAnnotatedData.get() != null) {
                        long thisRawScore = leaderboardScoreAnnotatedData.get().getRawScore();
                        long thisRank = leaderboardScoreAnnotatedData.get().getRank();

                        String scoreEventValue = String.format("%d|%d|%d", leaderboardIndex, (int) thisRawScore, (int) thisRank);
                        SendEvent(2, scoreEventValue);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
            }
        });
    }

    public void OnPause() {
    }

    public void OnResume() {
    }

    /**
     * The sign-out task is not awaited; event 1 is sent immediately.
     */
    public void SignOut() {
        mGoogleSignInClient.signOut();
        OnDisconnected();
    }
}
