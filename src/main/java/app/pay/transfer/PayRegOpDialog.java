/*
 * Collects a device ID and password and passes them on through dispatchEvent once the password
 * matches shortNumberPattern. The ID field takes only ASCII letters and digits through
 * AlnumKeyListener, and the password field can be toggled between plain and hidden numeric input.
 * While registering is true, every click only repeats the in-progress toast, so OK cannot send
 * twice.
 */
package app.pay.transfer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dream.solvevio.R;
import utils.AppMain;
import com.dream.solvevio.acts.SolveVioActPage;

/**
 * 用户注册对话框
 */
public final class PayRegOpDialog extends ListenerDialog {
	public static final int NONE = 0;
	public EditText devIdEdit, devPsEdit;
	public int textInputType, passwordInputType;
	public boolean registering;

	public PayRegOpDialog(Context context, int theme) {
		super(context, theme);

		// The toggle compares the current type only with textInputType, so any other type,
		// including whatever the layout sets first, switches to plain numeric, and plain numeric
		// switches to hidden.
		this.textInputType = InputType.TYPE_CLASS_NUMBER;
		this.passwordInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.pay_reg_op_layout);

		this.devIdEdit = this.findViewById(R.id.pay_reg_op_dev_id_edit_v);
		this.devPsEdit = this.findViewById(R.id.pay_reg_op_dev_ps_edit_v);
		bindClickListener((Button) this.findViewById(R.id.pay_reg_op_ok_v));
		bindClickListener(this.findViewById(R.id.pay_reg_op_typ_v));
		bindClickListener(this.findViewById(R.id.pay_reg_op_exit_v));

		this.devIdEdit.setKeyListener(new AlnumKeyListener());
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onViewClick(final Activity activity, final View view) {
		if (registering) {
			AppMain.showToast(activity.getString(R.string.pay_registering));
			return;
		}

		final SolveVioActPage page = (SolveVioActPage) activity;
		final int id = view.getId();
		if (id == R.id.pay_reg_op_ok_v) {
			final String prefix = this.devIdEdit.getText().toString();
			final String subfix = this.devPsEdit.getText().toString();

			// Only the password is checked; the ID is sent as typed, even when empty. On a
			// mismatch both fields are cleared so the user starts over.
			if (shortNumberPattern.matcher(subfix).find()) {
				this.registering = true;
				AppMain.showToast(activity.getString(R.string.pay_registering));
				this.dispatchEvent(prefix, subfix);

			} else {
				AppMain.showToast(activity.getString(R.string.pay_num_and_ps_no_right));
				this.registering = false;
				this.devIdEdit.setText("");
				this.devPsEdit.setText("");
			}

		} else if (id == R.id.pay_reg_op_typ_v) {
			final int currType = this.devPsEdit.getInputType();
			this.devPsEdit.setInputType(currType == this.textInputType ?
					this.passwordInputType : this.textInputType);

		} else if (id == R.id.pay_reg_op_exit_v) {
			page.hidePayRegOpDialog();
		}
	}

	public static final class AlnumKeyListener extends DigitsKeyListener {
		@Override
		public final char[] getAcceptedChars() {
			return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
		}

		/**
		 * Replaces DigitsKeyListener's numeric input class so a text keyboard appears and letters
		 * can be typed.
		 */
		@Override
		public final int getInputType() {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
	}

}//end PayRegOpDialog
