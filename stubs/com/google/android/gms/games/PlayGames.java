/*
 * Stand-in for Google Play Games (its sign-in service is not rebuilt): the player is the device's
 * first Google account, or nobody; scores and achievements are logged, and the achievements and
 * leaderboard screens are Intents for the Play Games app.
 */
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PlayGames {
    public static String signIn(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length == 0 ? null : accounts[0].name;
    }

    public static void submitScore(long score) {
        Log.i("PlayGames", "submitScore " + score);
    }

    public static void unlockAchievement(String id) {
        Log.i("PlayGames", "unlockAchievement " + id);
    }

    public static Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public static Intent getLeaderboardIntent() {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD");
    }
}
