package app.pay.transfer;

import android.content.Context;

import com.dream.solvevio.R;

public final class DismissOnSuccess implements q4.c_2<Integer> {

    public final TransferDialog dialog;

    public DismissOnSuccess(TransferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(Integer integer) {
        if (1 == integer) {
            Context context = dialog.getContext();

            com.bumptech.glide.e_2.E(context, context.getString(R.string.pay_dev_transfer_code_tips));
            dialog.dismiss();
        }
    }
}
