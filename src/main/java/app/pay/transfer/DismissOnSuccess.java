/*
 * Takes results from TransferDialog's key poll. On 1 it shows a tip and closes the dialog; 0 and
 * -1 are ignored, so polling goes on.
 */
package app.pay.transfer;

import android.content.Context;

import com.dream.solvevio.R;
import io.reactivex.rxjava3.functions.Consumer;
import utils.AppMain;

public final class DismissOnSuccess implements Consumer<Integer> {

    public final TransferDialog dialog;

    public DismissOnSuccess(TransferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(Integer integer) {
        if (1 == integer) {
            Context context = dialog.getContext();

            AppMain.showToast(context.getString(R.string.pay_dev_transfer_code_tips));
            dialog.dismiss();
        }
    }
}
