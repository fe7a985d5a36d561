// Stand-in for the leaderboards service: submitted scores are kept per leaderboard id, the leaderboards screen is an intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final class Leaderboards {
        public static final Map<String, Long> scores = new HashMap<String, Long>();

        public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            // Keeps the latest score, not the best.
            scores.put(leaderboardId, score);
        }
    }
}
