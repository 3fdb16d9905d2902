/*
 * On any button press, reads the current user state: -3 opens the page's card-input payment
 * dialog, and any other state opens its default dialog.
 */
package app.solvevio.listeners;

import android.content.DialogInterface;

import com.dream.solvevio.acts.SolveVioActPage;
import com.rendara.data.UsrInfo;

public final class PayTypeClickListener implements DialogInterface.OnClickListener {
    public final SolveVioActPage page;

    public PayTypeClickListener(final SolveVioActPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (UsrInfo.Ins().getState() == -3) {
        	page.showPayInputCardDialog();
        } else {
        	page.showDefaultActDialog();
        }
    }
}
