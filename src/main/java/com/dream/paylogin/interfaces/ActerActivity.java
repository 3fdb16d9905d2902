package com.dream.paylogin.interfaces;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen. On stop it unregisters its receivers and runs releaseOnStop, on destroy
 * releaseOnDestroy, each once (execStoped, execDestroyed); a subclass may run them earlier itself.
 */
public abstract class ActerActivity extends FragmentActivity {
    public boolean execStoped;
    public boolean execDestroyed;

    /** Sets up the session object the screen works with. */
    public abstract void createActer();

    public void unregisterReceivers() {
    }

    public void releaseOnStop() {
    }

    public void releaseOnDestroy() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!execStoped) {
            execStoped = true;
            unregisterReceivers();
            releaseOnStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!execDestroyed) {
            execDestroyed = true;
            releaseOnDestroy();
        }
    }

    /** Opens another screen with the extras; with a request code its result comes back. */
    public void openPage(Class<?> page, Bundle extras, Integer requestCode) {
        Intent intent = new Intent(this, page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (requestCode == null) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }
}
