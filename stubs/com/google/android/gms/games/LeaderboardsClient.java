package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games' leaderboards; the games service is not rebuilt. It keeps each player's
 * best score per leaderboard id, in this process, and ranks a player among the scores kept. Time
 * spans and collections are not told apart.
 */
public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private static final Map<String, Map<String, Long>> bestScores = new HashMap<String, Map<String, Long>>();
    private final String playerName;

    LeaderboardsClient(String playerName) {
        this.playerName = playerName;
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        Map<String, Long> scores = bestScores.get(leaderboardId);
        if (scores == null) bestScores.put(leaderboardId, scores = new HashMap<String, Long>());
        Long best = scores.get(playerName);
        // Higher always counts as better here and in the rank below, unlike Play Games, where a
        // leaderboard can rank smaller scores first.
        if (best == null || score > best) scores.put(playerName, score);
        return Tasks.forResult(null);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        Map<String, Long> scores = bestScores.get(leaderboardId);
        final Long own = scores == null ? null : scores.get(playerName);
        if (own == null) return Tasks.forResult(new AnnotatedData<LeaderboardScore>(null));
        long higher = 0;
        for (long score : scores.values())
            if (score > own) higher++;
        final long rank = higher + 1;
        return Tasks.forResult(new AnnotatedData<LeaderboardScore>(new LeaderboardScore() {
            public long getRawScore() {
                return own;
            }

            public long getRank() {
                return rank;
            }
        }));
    }
}
