package app.solvevio.listeners;

import android.content.DialogInterface;

import com.dream.solvevio.acts.SolveVioActPage;

/**
 * Sends any button press on the dialog to SolveVioActPage.dismissActDialog for the given page.
 */
public final class SolveVioClickListener implements DialogInterface.OnClickListener {
    public final SolveVioActPage page;

    public SolveVioClickListener(final SolveVioActPage page) {
        this.page = page;
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    	SolveVioActPage.dismissActDialog(page);
    }
}
