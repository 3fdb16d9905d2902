/*
 * Turns KeyValueFetcher's result into feedback in KeyInputDialog. On 0 it sends verify_ok_tips and
 * a submit event with a null tag and message to the listeners. Any other value sends
 * verify_err_tips and clears the key field.
 */
package app.pay.transfer;

import android.content.Context;

import com.dream.solvevio.R;
import io.reactivex.rxjava3.functions.Consumer;

public final class VerifyResultHandler implements Consumer<Integer> {

    public final KeyInputDialog keyDialog;

    public VerifyResultHandler(KeyInputDialog keyDialog) {
        this.keyDialog = keyDialog;
    }

    @Override
    public final void accept(Integer result) {
        Context context = keyDialog.getContext();
        if (0 == result) { // check ok
            keyDialog.dispatchMessage(context.getString(R.string.verify_ok_tips));
            keyDialog.dispatchEvent(null, null);
        } else { // check err
            keyDialog.dispatchMessage(context.getString(R.string.verify_err_tips));
            keyDialog.keyInput.setText("");
        }
    }
}
