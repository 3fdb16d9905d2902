/*
 * Form with a device id limited to ASCII letters and digits by SolveVioOpKeyListener, and a
 * numeric password whose masking a button toggles. A password matching shortNumberPattern sets the
 * logging flag and passes both values to dispatchEvent. While the flag is set, every click only
 * shows the in-progress toast.
 */
package app.pay.transfer;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.solvevio.R;
import utils.AppMain;
import com.dream.solvevio.acts.SolveVioActPage;

public final class SolveVioOpDialog extends ListenerDialog {

    public static final int ZERO_CODE = 0x00000000;
    public EditText devIdEdit;
    public EditText psEdit;
    /**
     * Set when a login is dispatched; nothing in this file clears it afterwards.
     */
    public boolean logging;
    public int plainInputType = InputType.TYPE_CLASS_NUMBER;
    public int passwordInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;

    public SolveVioOpDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        // Construction throws ClassCastException for any activity other than SolveVioActPage.
        SolveVioActPage page = (SolveVioActPage) activity;
    }

    @Override
    public final void onViewClick(Activity activity, View v) {
        if (logging) {
            AppMain.showToast(activity.getString(R.string.pay_logining));
            return;
        }
        final int id = v.getId();
        if (R.id.pay_login_op_ok_v == id) {
            String devId = devIdEdit.getText().toString();
            String ps = psEdit.getText().toString();
            // Only the password is checked; the device id goes to dispatchEvent as typed, limited
            // only by the key listener's character set.
            if (shortNumberPattern.matcher(ps).find()) {
                AppMain.showToast(activity.getString(R.string.pay_logining));
                logging = true;
                dispatchEvent(devId, ps);
            } else {
                AppMain.showToast(activity.getString(R.string.pay_num_and_ps_no_right));
                logging = false;
                devIdEdit.setText("");
                psEdit.setText("");
            }
        } else if (R.id.pay_login_op_type_v == id) {
            // A plain number type switches to number-password, and any other type switches back to
            // plain number.
            int inputType = plainInputType;
            if (plainInputType == psEdit.getInputType()) {
                inputType = passwordInputType;
            }
            psEdit.setInputType(inputType);
        } else if (R.id.pay_login_op_exit_v == id) {
            SolveVioActPage page = (SolveVioActPage) activity;
            page.hideSolveVioOpDialog();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_login_op_layout);
        String opTitleStr = getContext().getString(R.string.login_op_title);
        TextView title = findViewById(R.id.pay_login_op_title_v);

        // first line in the large size, the rest in the small size
        SpannableString span = new SpannableString(opTitleStr);
        Resources resources = getContext().getResources();
        int size = resources.getDimensionPixelSize(R.dimen.pay_login_op_title_v_text_size);
        int ssize = resources.getDimensionPixelSize(R.dimen.pay_login_op_title_v_text_ssize);
        // The title resource must contain a newline: with none, index is -1 and the first setSpan
        // throws. The newline itself falls in the small-size span.
        int index = opTitleStr.indexOf("\n");
        span.setSpan(new AbsoluteSizeSpan(size), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(ssize), index, opTitleStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setText(span);

        devIdEdit = findViewById(R.id.pay_login_op_dev_id_edit_v);
        psEdit = findViewById(R.id.pay_login_op_dev_ps_edit_v);
        bindClickListener(findViewById(R.id.pay_login_op_ok_v));
        bindClickListener(findViewById(R.id.pay_login_op_type_v));
        bindClickListener(findViewById(R.id.pay_login_op_exit_v));
        // Installing a key listener also replaces the field's input type with the listener's
        // text-password type.
        devIdEdit.setKeyListener(new SolveVioOpKeyListener());
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
