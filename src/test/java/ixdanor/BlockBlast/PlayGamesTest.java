/*
 * Drives AndroidGooglePlayServices through sign-in, sign-out and leaderboards, reading the Play
 * Games events the view logs as "id value". signInThroughTheScreen opens the sign-in screen with
 * SignIn(false) and answers it: a named player returns RESULT_OK, and null returns
 * RESULT_CANCELED. GameTest signs the device out before each test, so the silent SignIn during
 * start finds an account only when this test signed one in earlier.
 */
package ixdanor.BlockBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

public class PlayGamesTest extends GameTest {
    /** Opens the sign-in screen and returns its result, naming the player, to the activity. */
    private void signInThroughTheScreen(String player) {
        act.playServices.SignIn(false);
        ShadowActivity.IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
        // SignIn(false) must open the sign-in screen itself, not some other activity.
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, screen.intent.getAction());
        Intent result = new Intent();
        if (player != null) result.putExtra(GoogleSignInClient.EXTRA_PLAYER_NAME, player);
        // receiveResult calls the activity's onActivityResult, where Play Games gets the result
        // first.
        shadowOf(act).receiveResult(screen.intent, player == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        // idle lets the sign-in complete and log its event.
        idle();
    }

    @Test
    public void signInThroughTheScreenThenReusedSilentlyOnTheNextStart() {
        start();
        forgetEvents();
        signInThroughTheScreen("Ada");
        assertEquals(Arrays.asList("0 Ada"), playEvents());
        assertTrue(act.playServices.signedIn);

        controller.pause().stop().destroy();
        forgetEvents();
        start();
        // The second start reports the same player and opens no screen.
        assertEquals(Arrays.asList("0 Ada"), playEvents());
        assertNull(shadowOf(act).getNextStartedActivityForResult());
    }

    @Test
    public void silentSignInWithoutAnAccountAndAScreenNamingNoPlayerDisconnect() {
        start();
        assertEquals(Arrays.asList("1 null"), playEvents());
        forgetEvents();
        signInThroughTheScreen(null);
        assertEquals(Arrays.asList("1 null"), playEvents());
        assertFalse(act.playServices.signedIn);
    }

    @Test
    public void signOutDisconnectsAndSilentSignInFailsAgain() {
        start();
        signInThroughTheScreen("Ada");
        forgetEvents();
        act.playServices.SignOut();
        idle();
        assertEquals(Arrays.asList("1 null"), playEvents());
        assertFalse(act.playServices.signedIn);

        forgetEvents();
        act.playServices.SignIn(true);
        idle();
        assertEquals(Arrays.asList("1 null"), playEvents());
    }

    @Test
    public void submittedScoreComesBackWithItsRank() {
        start();
        forgetEvents();
        // Before any sign-in, neither the submission nor the request logs anything, and the 9000
        // is never recorded.
        act.playServices.SubmitScore(0, 9000);
        act.playServices.RequestCurrentPlayerScore(0);
        idle();
        assertEquals(Collections.emptyList(), playEvents());
        signInThroughTheScreen("Ada");
        forgetEvents();
        act.playServices.SubmitScore(0, 4200);
        act.playServices.RequestCurrentPlayerScore(0);
        idle();
        // Event 2 carries the leaderboard index, the score and a rank of 1, separated by "|".
        assertEquals(Arrays.asList("2 0|4200|1"), playEvents());
    }

    @Test
    public void leaderboardIndexOutOfRangeIsIgnored() {
        start();
        signInThroughTheScreen("Ada");
        forgetEvents();
        // Both -1 and 2 are out of range, while index 1 is accepted in the next test. No call with
        // them logs an event or opens a screen.
        for (int index : new int[] {-1, 2}) {
            act.playServices.SubmitScore(index, 10);
            act.playServices.RequestCurrentPlayerScore(index);
            act.playServices.ShowLeaderBoard(index);
        }
        idle();
        assertEquals(Collections.emptyList(), playEvents());
        assertNull(shadowOf(act).getNextStartedActivityForResult());
    }

    @Test
    public void leaderboardScreenStartsForItsId() {
        start();
        signInThroughTheScreen("Ada");
        act.playServices.ShowLeaderBoard(1);
        idle();
        ShadowActivity.IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, screen.intent.getAction());
        // The screen receives the id of the board at index 1.
        assertEquals("YOUR_LEADERBOARD_ID", screen.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }
}
