/*
 * Dialog where the user types a transfer key and has it checked against the server. Clicks arrive
 * through ListenerDialog's shared click listener. OK runs KeyValueFetcher on an io thread and
 * hands its 0/-1 result to VerifyResultHandler on the main thread. The type button switches the
 * field between plain and password input, and exit dismisses the dialog. Only one check runs at a
 * time, and onStop cancels it.
 */
package app.pay.transfer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dream.solvevio.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class KeyInputDialog extends ListenerDialog {

    public int plainInputType = InputType.TYPE_CLASS_TEXT;
    public int passwordInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    public ImageButton typeToggleButton;
    public EditText keyInput;
    public Disposable verifyDisposable;

    public KeyInputDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public final void onViewClick(Activity context, View v) {
        int viewID = v.getId();
        if (viewID ==  R.id.pay_dev_transfer_key_ok_v) {
            String key = keyInput.getText().toString();
            // An empty key never reaches the network. Registered listeners get the input_null_tips
            // text through onTip instead.
            if (TextUtils.isEmpty(key)) {
                dispatchMessage(getContext().getString(R.string.input_null_tips));
            } else {
                // A new click cancels any earlier check still running, so only the latest key's
                // result reaches VerifyResultHandler.
                if (verifyDisposable != null) {
                    verifyDisposable.dispose();
                    verifyDisposable = null;
                }

                verifyDisposable = Observable.create(new KeyValueFetcher(this, key))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new VerifyResultHandler(this), error -> {
                        });
            }
        } else if (viewID == R.id.pay_dev_transfer_key_type_v) {
            // Any input type other than the plain one, password included, switches to plain. Plain
            // switches to password.
            int current = plainInputType == keyInput.getInputType() ? passwordInputType : plainInputType;
            keyInput.setInputType(current);
        } else if (viewID == R.id.pay_dev_transfer_key_exit_v) {
            dismiss();
        }
    }

    /**
     * Pressing D-pad down in the key field moves focus to the type toggle button.
     */
    public static final class EnterKeyListener implements View.OnKeyListener {

        public KeyInputDialog dialog;

        public EnterKeyListener(KeyInputDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final boolean onKey(View v, int icode, KeyEvent event) {
            if (dialog != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                int viewID = v.getId();
                if ((icode == KeyEvent.KEYCODE_DPAD_DOWN) && (R.id.pay_dev_transfer_key_ps_edit_v == viewID)) {
                    // The focus change is posted so that it happens after the current key event is
                    // finished.
                    dialog.typeToggleButton.post(() -> dialog.typeToggleButton.requestFocus());
                }
            }
            // Returning false lets the system still handle every key as usual.
            return false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_dev_transfer_key_layout);

        keyInput = findViewById(R.id.pay_dev_transfer_key_ps_edit_v);
        typeToggleButton = findViewById(R.id.pay_dev_transfer_key_type_v);

        // These calls rely on super.onCreate having created the shared click listener; before that
        // it is null.
        bindClickListener(findViewById(R.id.pay_dev_transfer_key_ok_v));
        bindClickListener(findViewById(R.id.pay_dev_transfer_key_exit_v));
        bindClickListener(typeToggleButton);

        keyInput.setOnKeyListener(new EnterKeyListener(this));
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (verifyDisposable != null) {
            verifyDisposable.dispose();
            verifyDisposable = null;
        }
    }
}
