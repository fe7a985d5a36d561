/*
 * Creates a GameHelper in onCreate and has it connect on each onStart, with the activity itself
 * receiving sign-in outcomes; mHelper is null until onCreate runs.
 */
package org.zalviza.playservice.util;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class BaseGameActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {
    protected GameHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new GameHelper(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    public GameHelper getGameHelper() {
        return mHelper;
    }

    protected void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }
}
