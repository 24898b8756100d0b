/*
 * Shows a splash screen with the action bar hidden, waits half a second, then opens MainActivity
 * and finishes itself.
 */
package cn.pellera.android.app.activity;

import android.os.CountDownTimer;

import cn.pellera.android.app.util.IntentBus;

/**
 * 欢迎页面
 */
public class BootActivity extends BaseActivity {

    /**
     * A 500 ms timer with a 500 ms interval, so only onFinish does any work.
     */
    private CountDownTimer closeMe = new CountDownTimer(500, 500) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            IntentBus.StartActivity(BootActivity.this, MainActivity.class);
            BootActivity.this.finish();
        }
    };

    @Override
    protected void setUpContentView() {
    }

    @Override
    protected void initData() {
        super.initData();
        closeMe.start();
    }

    @Override
    protected void initCustomTitle() {
        setVisiblityForActionBar(false);
    }


    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from launching MainActivity after this screen has already been
        // destroyed.
        if (closeMe != null) {
            closeMe.cancel();
        }

    }
}
