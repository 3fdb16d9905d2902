/*
 * Four-button menu: the first three buttons ask the host page to open the op, QR-code and
 * transfer-key dialogs, and the fourth hides this menu.
 */
package app.pay.transfer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dream.solvevio.R;
import com.dream.solvevio.acts.SolveVioActPage;

public final class SolveVioSelDialog extends ListenerDialog {

    public static final int ZERO_CODE = 0x00000000;

    public SolveVioSelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The menu stays open under whichever dialog it opens; only the fourth button hides it. The
     * cast throws for any host other than SolveVioActPage.
     */
    @Override
    public final void onViewClick(Activity activity, View v) {
        SolveVioActPage page = (SolveVioActPage) activity;
        final int id = v.getId();
        if (R.id.pay_login_sel_1_v == id) {
            page.showSolveVioOpDialog();
            return;
        }
        if (R.id.pay_login_sel_2_v == id) {
            page.showSolveVioQRCodeDialog();
            return;
        }
        if (R.id.pay_login_sel_3_v == id) {
            page.showPayDevTransferKeyDialog();
            return;
        }
        if (R.id.pay_login_sel_4_v == id) {
            page.hideSolveVioSelDialog();
            return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_login_sel_layout);
        // Only these four views are wired, so a click from any other view falls through with no
        // effect.
        bindClickListener(findViewById(R.id.pay_login_sel_1_v));
        bindClickListener(findViewById(R.id.pay_login_sel_2_v));
        bindClickListener(findViewById(R.id.pay_login_sel_3_v));
        bindClickListener(findViewById(R.id.pay_login_sel_4_v));
    }

    @Override
    public final void onStop() {
        super.onStop();

    }

}
