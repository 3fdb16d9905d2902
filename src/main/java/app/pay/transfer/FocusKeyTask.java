/*
 * Runnable posted to the password toggle button so that a D-pad down press moves focus onto it
 * after the current key event finishes. Both mode values give the same focus change.
 */
package app.pay.transfer;

public final class FocusKeyTask implements Runnable {

    public final PayInfoPasswordDialog.PasswordKeyListener listener;

    public final int mode;

    public FocusKeyTask(PayInfoPasswordDialog.PasswordKeyListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final PayInfoPasswordDialog dialog = this.listener.dialog;
        switch (mode) {
            case 0: {
                dialog.typeToggleButton.requestFocus();
                break;
            }
            default: {
                dialog.typeToggleButton.requestFocus();
                break;
            }
        }
    }

}
