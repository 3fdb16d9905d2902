package com.dream.solvevio.acts;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the scanning screens: scanning pauses when the screen stops and everything is
 * released when it is destroyed.
 */
public abstract class BaseActivity extends FragmentActivity {

    public void pauseScan() {
    }

    public void release() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }
}
