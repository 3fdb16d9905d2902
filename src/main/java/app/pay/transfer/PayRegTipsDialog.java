/*
 * Builds the entry prompt for payment registration: a title naming the installed app, a login
 * label in two text sizes, and three clickable views that each send the hosting SolveVioActPage to
 * another dialog. The register view opens the selection dialog when hasAccount is true and the ID
 * and password form otherwise, so hasAccount only needs to be set before that click.
 */
package app.pay.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.dream.solvevio.R;
import com.dream.solvevio.acts.SolveVioActPage;

/**
 * 支付服务注册或登录提示框
 */
public final class PayRegTipsDialog extends ListenerDialog {
	public static final int NONE = 0;
	public boolean hasAccount;

	public PayRegTipsDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.pay_reg_tips_layout);
		final Context context = this.getContext();

		{//title
			final TextView titleView = this.findViewById(R.id.pay_reg_tips_title_v);
			// The app label comes from the package manager; if the lookup fails, the exception is
			// swallowed and the title keeps the layout's text.
			try {
				final PackageManager pm = context.getPackageManager();
				final PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
				final ApplicationInfo appInfo = pkgInfo.applicationInfo;
				final CharSequence appName = appInfo.loadLabel(pm);
	
				titleView.setText(context.getString(R.string.reg_tips_tips, appName));
			} catch (Exception e) {
			}
		}
		final TextView mLoginTextView = this.findViewById(R.id.pay_reg_tips_login_v);
		{
			final String llabel = getContext().getString(R.string.old_usr_login);
			final SpannableString span = new SpannableString(llabel);
			
			final Resources res = getContext().getResources();
			final int titleTsize = res.getDimensionPixelSize(R.dimen.pay_reg_tips_reg_v_text_size);
			final int noteTsize = res.getDimensionPixelSize(R.dimen.pay_reg_tips_reg_v_text_ssize);
			// The label splits at its first newline: for "Login\nOld users" the first five
			// characters get the title size and the newline onward the note size, so the string
			// resource needs a newline.
			final int noteBegin = llabel.indexOf("\n");
			span.setSpan(new AbsoluteSizeSpan(titleTsize), 0, noteBegin, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(noteTsize), noteBegin, llabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			mLoginTextView.setText(span);
		}
		
		{//操作
			bindClickListener(this.findViewById(R.id.pay_reg_tips_reg_v));
			// The login label gets clickListener directly rather than through bindClickListener;
			// onViewClick has its own branch for this id.
			mLoginTextView.setOnClickListener(clickListener);
			bindClickListener(this.findViewById(R.id.pay_reg_tips_btn_v));
		}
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
		if (id == R.id.pay_reg_tips_reg_v) {
			if (this.hasAccount) {
				page.showPayRegSelDialog();
			} else {
				page.showPayRegOpDialog();
			}

		} else if (id == R.id.pay_reg_tips_login_v) {
			page.showSolveVioSelDialog();

		} else if (id == R.id.pay_reg_tips_btn_v) {
			page.hidePayRegTipsDialog();
		}
	}

}//end PayRegTipsDialog
