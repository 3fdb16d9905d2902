/*
 * Password gate whose value is saved through Utils under a file name made of a dot plus a string
 * resource. onCreate loads that value: if it is non-empty the dialog enters verify mode, otherwise
 * set mode. The change button moves verify into change mode, and a correct old password there
 * switches to set mode. A successful verify or set sends an app-local broadcast carrying
 * VERIFY_TOKEN, which PayExpireTipsDialog requires, then asks the host page to hide this dialog.
 * Focus moves are posted as small Runnables so they run after the current event.
 */
package app.pay.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dream.solvevio.R;
import utils.AppMain;
import com.dream.solvevio.acts.SolveVioActPage;
import com.rendara.utils.Utils;

import java.util.UUID;

public final class PayInfoPasswordDialog extends ListenerDialog {

    public static final int ZERO_CODE = 0x00000000;
    static final String VERIFY_EXTRA = "verify_token";
    /**
     * Generated once when the class loads, so it lasts for the process and differs on each start.
     * Sender and receiver both compare against this same static value.
     */
    static final String VERIFY_TOKEN = UUID.randomUUID().toString();
    /**
     * The toggle compares the field's current type against this value to decide which state the
     * field is in.
     */
    public int textInputType = InputType.TYPE_CLASS_TEXT | 0x00000001;
    public int passwordInputType = InputType.TYPE_CLASS_TEXT | 0x00000080;

    public TextView titleView;

    public PasswordKeyListener keyListener;

    public EditText psEdit;
    public EditText psSureEdit;
    public ImageButton typeToggleButton;
    public String savedPassword;
    public Button changeButton;
    // 1: verify, 2: set, 3: change
    public int mode;


    /**
     * On a D-pad down press, sends focus to the visibility toggle. It does so from the password
     * field only when the confirm field is hidden, and from the confirm field always.
     */
    public static final class PasswordKeyListener implements View.OnKeyListener {

        public PayInfoPasswordDialog dialog;

        public PasswordKeyListener(PayInfoPasswordDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (dialog == null) {
                return false;
            }
            final int action = event.getAction();
            // Only the key-down half acts, so one press moves focus once. Returning false lets the
            // default key handling still run.
            if (action == KeyEvent.ACTION_DOWN) {
                final int id = v.getId();
                final int keyId = keyCode;
                if (KeyEvent.KEYCODE_DPAD_DOWN == keyId) {
                    if (R.id.pay_info_password_ps_edit_v == id) {
                        if (dialog.psSureEdit.getVisibility() == View.GONE) {
                            dialog.typeToggleButton.post(new FocusKeyTask(this, 0));
                        }
                    } else if (R.id.pay_info_password_ps_sure_edit_v == id) {
                        dialog.typeToggleButton.post(new FocusKeyTask(this, 1));
                    }
                }
            }
            return false;
        }
    }

    public PayInfoPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void onViewClick(Activity activity, View v) {
        SolveVioActPage page = (SolveVioActPage) activity;
        final int id = v.getId();
        if (R.id.pay_info_password_ok_v == id) {
            String ps1 = psEdit.getText().toString();
            // With the confirm field hidden (verify and change modes), ps2 mirrors ps1, so only
            // one field is checked for emptiness.
            String ps2 = psSureEdit.getVisibility() == View.GONE ? ps1 : psSureEdit.getText().toString();
            if (TextUtils.isEmpty(ps1) || TextUtils.isEmpty(ps2)) {
                AppMain.showToast(getContext().getString(R.string.input_null_tips));
                return;
            }
            switch (mode) {
                case 1: {
                    // verify password
                    if (ps1.equals(savedPassword)) {
                        // setPackage keeps the broadcast inside this app. The token extra is what
                        // VerifyReceiver checks before it reveals anything.
                        Intent sendIntent = new Intent("action.info.ps.verify.ok");
                        sendIntent.setPackage(getContext().getPackageName());
                        sendIntent.putExtra(VERIFY_EXTRA, VERIFY_TOKEN);
                        getContext().sendBroadcast(sendIntent);
                        page.hidePayInfoPasswordDialog();
                    } else {
                        psEdit.setText("");
                        AppMain.showToast(getContext().getString(R.string.pay_num_and_ps_no_right));
                    }
                    break;
                }
                case 3: {
                    // change password
                    if (ps1.equals(savedPassword)) {
                        // A correct old password leads to set mode, where the new one is typed
                        // twice. A wrong one clears the field and stays in change mode.
                        showSetPasswordMode();
                    } else {
                        psEdit.setText("");
                        AppMain.showToast(getContext().getString(R.string.pay_num_and_ps_no_right));
                    }
                    break;
                }
                case 2: {
                    // set password
                    if (ps2.equals(ps1)) {
                        String infoPasswordStr = psEdit.getText().toString();
                        // Written under the same name that onCreate reads. The same verify
                        // broadcast follows, so setting a password counts as a successful check.
                        // savedPassword is loaded only in onCreate.
                        Utils.saveDataToSD(getContext(), ".".concat(getContext().getString(R.string.pay_usr_info_view_ps)), infoPasswordStr);
                        AppMain.showToast(getContext().getString(R.string.password_set_ok_tips));
                        Intent sendIntent = new Intent("action.info.ps.verify.ok");
                        sendIntent.setPackage(getContext().getPackageName());
                        sendIntent.putExtra(VERIFY_EXTRA, VERIFY_TOKEN);
                        getContext().sendBroadcast(sendIntent);
                        page.hidePayInfoPasswordDialog();
                    } else {
                        // On a mismatch both fields keep their text.
                        AppMain.showToast(getContext().getString(R.string.input_no_same_tips));
                    }
                    break;
                }
                default:
                    break;
            }

        } else if (R.id.pay_info_password_type_v == id) {
            // If psEdit currently has textInputType, it becomes passwordInputType; any other type
            // becomes textInputType. Both fields always end up with the same type.
            int inputType = textInputType;
            if (inputType == psEdit.getInputType()) {
                inputType = passwordInputType;
            }
            psEdit.setInputType(inputType);
            psSureEdit.setInputType(inputType);
        } else if (R.id.pay_info_password_change_v == id) {
            // Change mode reuses the verify layout: one field and the _ex margins. The change
            // button is made INVISIBLE, so it keeps its layout space.
            mode = 3;
            applyMargins(R.dimen.pay_info_password_title_v_marginTop_ex, R.dimen.pay_info_password_change_v_marginBottom_ex);
            psEdit.setText("");
            psEdit.setInputType(passwordInputType);
            titleView.setText(getContext().getString(R.string.pay_info_password_change_tips));
            psSureEdit.setVisibility(View.GONE);
            changeButton.setVisibility(View.INVISIBLE);
            psEdit.post(new FocusRequestTask(this, 0));
        } else if (R.id.pay_info_password_exit_v == id) {
            page.hidePayInfoPasswordDialog();
        }
    }

    /**
     * Sets the title's top margin and the change button's bottom margin from dimension resources,
     * and zeroes their other margins. A changeMarginBottom of 0 or less gives a zero bottom margin
     * with no lookup. Both parents must supply MarginLayoutParams, or the casts throw
     * ClassCastException.
     */
    public final void applyMargins(int titleMarginTop, int changeMarginBottom) {
        Resources resources = getContext().getResources();
        int marginTop;
        marginTop = resources.getDimensionPixelSize(titleMarginTop);
        ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        marginLayoutParams1.setMargins(0, marginTop, 0, 0);
        titleView.setLayoutParams(marginLayoutParams1);
        int changeMarginBottomPx = 0;
        if (changeMarginBottom > 0) {
            changeMarginBottomPx = resources.getDimensionPixelSize(changeMarginBottom);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) changeButton.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, changeMarginBottomPx);
        changeButton.setLayoutParams(marginLayoutParams);
    }

    /**
     * Set mode: both fields are cleared and masked, and the confirm field is shown. It is reached
     * from onCreate when no password is saved, and from a correct entry in change mode.
     */
    public final void showSetPasswordMode() {
        mode = 2;
        applyMargins(R.dimen.pay_info_password_title_v_marginTop, R.dimen.pay_info_password_change_v_marginBottom_exx);
        psEdit.setText("");
        psSureEdit.setText("");

        psEdit.setInputType(passwordInputType);
        psSureEdit.setInputType(passwordInputType);

        titleView.setText(getContext().getString(R.string.pay_info_password_tips));
        psSureEdit.setVisibility(View.VISIBLE);
        changeButton.setVisibility(View.INVISIBLE);
        psEdit.post(new FocusRequestTask(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_info_password_layout);

        titleView = findViewById(R.id.pay_info_password_title_v);
        psEdit = findViewById(R.id.pay_info_password_ps_edit_v);
        psSureEdit = findViewById(R.id.pay_info_password_ps_sure_edit_v);
        typeToggleButton = (ImageButton) findViewById(R.id.pay_info_password_type_v);
        bindClickListener((Button) findViewById(R.id.pay_info_password_ok_v));
        changeButton = findViewById(R.id.pay_info_password_change_v);
        bindClickListener(changeButton);
        bindClickListener((Button) findViewById(R.id.pay_info_password_exit_v));
        bindClickListener(typeToggleButton);
        // One listener serves both fields and tells them apart by view id.
        keyListener = new PasswordKeyListener(this);
        psEdit.setOnKeyListener(keyListener);
        psSureEdit.setOnKeyListener(keyListener);
        // A null or empty result selects set mode below.
        String infoPasswordStr = Utils.getStringFromSD(getContext(), ".".concat(getContext().getString(R.string.pay_usr_info_view_ps)));
        savedPassword = infoPasswordStr;
        if (!TextUtils.isEmpty(infoPasswordStr)) {
            // Verify mode: a single masked field, with the change button visible so the user can
            // switch to change mode.
            mode = 1;
            applyMargins(R.dimen.pay_info_password_title_v_marginTop_ex, R.dimen.pay_info_password_change_v_marginBottom_ex);
            psEdit.setText("");
            psEdit.setInputType(passwordInputType);


            titleView.setText(getContext().getString(R.string.pay_info_password_tips_ex));
            psSureEdit.setVisibility(View.GONE);
            changeButton.setVisibility(View.VISIBLE);
            psEdit.post(new FocusRequestTask(this, 2));
        } else {
            showSetPasswordMode();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
