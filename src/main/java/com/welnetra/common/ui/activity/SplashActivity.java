/*
 * Splash screen that counts down about two seconds and then routes the user. countdownTask runs
 * once a second on handler and shows 2, 1 and 0; the run after 0 brings countdown to -1 and calls
 * jumpToNext. A tap on the jump view cancels the countdown and routes at once. onDestroy removes
 * the pending task.
 */
package com.welnetra.common.ui.activity;

import android.os.Handler;
import android.view.View;

import com.norbenia.projectframe.util.PrefsHelper;
import com.welnetra.common.R;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.app.BaseContext;

public class SplashActivity extends BaseActivity {

    Handler handler = new Handler();
    int countdown = 2;
    /**
     * Trace: the first run shows 2 and sets 1, the second shows 1 and sets 0, and the third shows
     * 0, sets -1 and routes instead of posting again.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            viewUtil.setText(R.id.Splash_Jump, getString(R.string.start_time, countdown));
            countdown--;
            if (countdown < 0) {
                handler.removeCallbacks(countdownTask);
                jumpToNext();
            } else {
                handler.postDelayed(this, 1000L);
            }
        }
    };
    private boolean firstResume = true;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        setupWindow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        viewUtil.setOnClickListener(R.id.Splash_Jump, this);
    }

    @Override
    protected void initData() {
        // The jump view starts hidden even though initView gave it a click listener.
        viewUtil.setVisible(R.id.Splash_Jump, false);
        handler.post(countdownTask);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Splash_Jump) {
            handler.removeCallbacks(countdownTask);
            jumpToNext();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            jumpToNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before the countdown ends opens nothing.
        handler.removeCallbacks(countdownTask);
    }

    final void jumpToNext() {
        // The "NOT_FIRST" pref tells a first launch from later ones: a first launch sets it and
        // always goes to login with the logged-out push alias.
        boolean notFirst = PrefsHelper.getInstance(BaseContext.appContext).getBoolean("NOT_FIRST");
        if (notFirst) {

            if (UserManager.getInstance().isLoggedIn()) {
                // Logged-in users get their user id as a string for the push alias; everyone else
                // gets "0_logout".
                BaseContext.instance.setPushAlias(2,UserManager.getInstance().getUserId()+"");
            } else {
                BaseContext.instance.setPushAlias(2,"0_logout");
            }

            // The target follows the login state: MainActivity when logged in, LoginActivity
            // otherwise.
            viewUtil.startActivity(this, UserManager.getInstance().isLoggedIn() ? MainActivity.class : LoginActivity.class, true);
        } else {
            PrefsHelper.getInstance(BaseContext.appContext).putBoolean("NOT_FIRST", true);
            BaseContext.instance.setPushAlias(2,"0_logout");
            viewUtil.startActivity(this, LoginActivity.class, true);

        }
    }
}
