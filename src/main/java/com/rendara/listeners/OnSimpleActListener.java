package com.rendara.listeners;

import java.io.File;

/**
 * Events of the login / pay session, all delivered on the main thread. Every hook does nothing
 * unless overridden.
 */
public class OnSimpleActListener {

    /** A login ended logged in. */
    public void onSuccess() {
    }

    /** A login ended refused or failed; UsrInfo holds the state and text of the reply. */
    public void onFailed() {
    }

    /** The session token was refreshed by a heartbeat. */
    public void onToken() {
    }

    /** A recharge card was accepted (true) or refused, with the server's message. */
    public void onPay(boolean payOK, String msg) {
    }

    /** An update package finished downloading to apk. */
    public void onUpdate(File apk, String path) {
    }
}
