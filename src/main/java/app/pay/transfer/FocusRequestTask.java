/*
 * Runnable posted to the password field to move focus into it on a later main-thread turn, after
 * the current event has finished. Every mode value requests focus on the same field, so mode does
 * not change what happens.
 */
package app.pay.transfer;

public final class FocusRequestTask implements Runnable {

    public final PayInfoPasswordDialog dialog;

    public final int mode;

    public FocusRequestTask(PayInfoPasswordDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        final PayInfoPasswordDialog dialog = this.dialog;
        switch (mode) {
            case 0: {
                dialog.psEdit.requestFocus();
                break;
            }
            case 1: {
                dialog.psEdit.requestFocus();
                break;
            }
            default: {
                dialog.psEdit.requestFocus();
                break;
            }
        }
    }

}
