/*
 * Offers three choices for the payment service, handled in onViewClick by view id: the first fires
 * dispatchEvent with no ID or password, the second asks the hosting SolveVioActPage to open the ID
 * and password dialog, and the third asks it to hide this dialog. Any other id is ignored.
 */
package app.pay.transfer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dream.solvevio.R;
import com.dream.solvevio.acts.SolveVioActPage;

/**
 * 支付服务注册或登录对话框
 */
public final class PayRegSelDialog extends ListenerDialog {
	public static final int NONE = 0;

	public PayRegSelDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.pay_reg_sel_layout);

		bindClickListener(this.findViewById(R.id.pay_reg_sel_1_v));
		bindClickListener(this.findViewById(R.id.pay_reg_sel_2_v));
		bindClickListener(this.findViewById(R.id.pay_reg_sel_3_v));
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onViewClick(final Activity activity, final View view) {
		// The hosting activity must be a SolveVioActPage, or this cast throws ClassCastException.
		final SolveVioActPage page = (SolveVioActPage) activity;
		final int id = view.getId();
		if (id == R.id.pay_reg_sel_1_v) {
			this.dispatchEvent(null, null);

		} else if (id == R.id.pay_reg_sel_2_v) {
			page.showPayRegOpDialog();

		} else if (id == R.id.pay_reg_sel_3_v) {
			page.hidePayRegSelDialog();
		}
	}

}//end PayRegSelDialog
