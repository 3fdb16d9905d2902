/*
 * Card number and card password entry. Valid input sets the paying flag and hands both strings to
 * dispatchEvent; while the flag is set, every click only repeats the paying toast. Exit returns
 * the host page to its action dialog.
 */
package app.pay.transfer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dream.solvevio.R;
import utils.AppMain;
import com.dream.solvevio.acts.SolveVioActPage;

public final class PayInputCardDialog extends ListenerDialog {

    public static final int ZERO_CODE = 0x00000000;

    public EditText cardIdEdit;
    public EditText cardPsEdit;
    /**
     * Once a dispatch sets it, nothing in this file clears it, so a retry needs a reset from
     * outside.
     */
    public boolean paying = false;

    public PayInputCardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void onViewClick(Activity activity, View v) {
        if (paying) {
            AppMain.showToast(activity.getString(R.string.pay_paying));
            return;
        }
        final int id = v.getId();
        if (R.id.pay_input_card_ok_v == id) {
            String cardId = cardIdEdit.getText().toString();
            String cardPs = cardPsEdit.getText().toString();
            // find() accepts a match anywhere in the text, so whether the whole entry must conform
            // depends on anchors inside longNumberPattern and shortNumberPattern.
            if (longNumberPattern.matcher(cardId).find() && shortNumberPattern.matcher(cardPs).find()) {
                paying = true;
                AppMain.showToast(activity.getString(R.string.pay_paying));
                dispatchEvent(cardId, cardPs);
            } else {
                AppMain.showToast(activity.getString(R.string.pay_num_and_ps_no_right));
                paying = false;
                cardIdEdit.setText("");
                cardPsEdit.setText("");
            }
            return;
        }
        if (R.id.pay_input_card_exit_v == id) {
            SolveVioActPage page = (SolveVioActPage) activity;
            page.hidePayInputCardDialog();
            page.showActDialog();
            return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_input_card_layout);
        cardIdEdit = findViewById(R.id.pay_input_card_id_edit_v);
        cardPsEdit = findViewById(R.id.pay_input_card_ps_edit_v);
        bindClickListener(findViewById(R.id.pay_input_card_ok_v));
        bindClickListener(findViewById(R.id.pay_input_card_exit_v));
    }

    @Override
    public final void onStop() {
        super.onStop();

    }

}
