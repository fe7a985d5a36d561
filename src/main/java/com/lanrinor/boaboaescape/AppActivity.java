/*
 * Game activity that keeps a static handle to itself so static bridge methods can reach it, and
 * records Play Games sign-in state in a static flag. Activity results go to the billing helper
 * first. Leaderboard calls check the sign-in flag: opening the leaderboard UI starts a sign-in
 * when not signed in, and score submission is silently dropped until sign-in succeeds. onCreate
 * must run before any static method here, since they dereference me and leaderboardStepIDs.
 */
package com.lanrinor.boaboaescape;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.games.Games;

import org.zalviza.IabBridge.IabBridge;
import org.zalviza.playservice.util.BaseGameActivity;

public class AppActivity extends BaseGameActivity {

    public static AppActivity me = null;
    static String[] leaderboardStepIDs;
    private static boolean isSigned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set right after super.onCreate so the static methods below, IabBridge and
        // AdstirBannerModule have an activity to call into.
        me = this;

        // google play service
        leaderboardStepIDs = new String[1];
        leaderboardStepIDs[0] = getString(R.string.leaderboard_ranking);
    }

    @Override
    protected void onActivityResult(int requestCode, int resp, Intent data) {
        super.onActivityResult(requestCode, resp, data);
        Log.d(IabBridge.logTag, "onActivityResult(" + requestCode + "," + resp + "," + data);

        // handle purchasing context
        if (!IabBridge.iabHelper.handleActivityResult(requestCode, resp, data)) {
            // When the billing helper does not claim a result whose code is 10001, the game helper
            // is disconnected and the flag is cleared, so the next leaderboard request starts a
            // new sign-in.
            if (resp == 10001) {
                me.mHelper.disconnect();
                isSigned = false;
            }
        } else {
            Log.d(IabBridge.logTag, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onSignInFailed() {
        // Report Sign-in result for authorization manipulation
        isSigned = false;
    }

    @Override
    public void onSignInSucceeded() {
        // Report Sign-in result for authorization manipulation
        isSigned = true;
    }

    public static void openLeaderboardUI(int leaderboardIdx) {
        if (!isSigned) {
            me.beginUserInitiatedSignIn();
        } else {
            me.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread with request code 2, so its result comes back
                    // through onActivityResult above.
                    me.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(me.getGameHelper().getApiClient()), 2);
                }
            });
        }
    }

    public static void submitScoreToLeaderboard(int leaderboardIdx, int score) {
        if (isSigned) {
            // leaderboardIdx indexes the one-element array filled in onCreate, so only 0 is in
            // range.
            Games.Leaderboards.submitScore(me.getGameHelper().getApiClient(), leaderboardStepIDs[leaderboardIdx], score);
        }
    }
}
