package com.google.android.gms.games.leaderboard;

/** Stand-in for a player's score on a leaderboard. */
public interface LeaderboardScore {
    long getRawScore();

    long getRank();
}
