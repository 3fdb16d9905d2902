/*
 * Whenever the dialog is dismissed, by a button or otherwise, passes the page to
 * SolveVioActPage.clearActDialog.
 */
package app.solvevio.listeners;

import android.content.DialogInterface;

import com.dream.solvevio.acts.SolveVioActPage;

public final class SolveVioDismissListener implements DialogInterface.OnDismissListener {
    public final SolveVioActPage page;

    public SolveVioDismissListener(final SolveVioActPage page) {
        this.page = page;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
    	SolveVioActPage.clearActDialog(page);
    }
}
