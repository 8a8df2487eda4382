package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play Games' players client. */
public class PlayersClient {
    private final String playerName;

    PlayersClient(String playerName) {
        this.playerName = playerName;
    }

    public Task<Player> getCurrentPlayer() {
        // Succeeds at once, unlike Play Games' server lookup.
        return Tasks.<Player>forResult(new Player() {
            public String getDisplayName() {
                return playerName;
            }
        });
    }
}
