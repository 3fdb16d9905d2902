/*
 * Closes a dialog or ends the whole process when any of its buttons is pressed, depending on the
 * action code chosen at construction; the two shared instances cover both.
 */
package app.solvevio.listeners;

import android.content.DialogInterface;

public final class ExitOrDismissClickListener implements DialogInterface.OnClickListener {
    //退出按钮
    public static final ExitOrDismissClickListener EXIT_LISTENER = new ExitOrDismissClickListener(1);
    //关闭按钮
    public static final ExitOrDismissClickListener DISMISS_LISTENER = new ExitOrDismissClickListener(0);


    public final int action;

    public ExitOrDismissClickListener(final int action) {
        this.action = action;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (action) {
            case 0: {
                dialog.dismiss();
                break;
            }
            // Any action other than 0 exits, and the button index is never checked.
            default: {
                //退出程序
                System.exit(0);
                break;
            }
        }
    }
}
