/*
 * Routes a click by kind: 0 installs the package named on the owning ConfirmUpdateDialog and
 * dismisses it, 1 dismisses it and exits the process, and any other kind treats the owner as a
 * VodRowsFragment and hides its main fragment's detail. The owner's type must match the kind, or
 * the cast throws ClassCastException.
 */
package app.pay.transfer;

import android.view.View;

import app.home.MainFragment;
import app.home.VodRowsFragment;

import com.rendara.utils.Utils;

public final class DialogButtonListener implements View.OnClickListener {
	public final int kind;
	public final Object owner;

	public DialogButtonListener(final Object owner, final int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		switch (this.kind) {
		case 0:
		{//update
			final ConfirmUpdateDialog dlg = (ConfirmUpdateDialog) this.owner;
			Utils.installAPKF(dlg.getContext(), dlg.apkPath, dlg.apkFile);
			dlg.dismiss();
			break;
		}

		case 1:
		{//cancel
			((ConfirmUpdateDialog) this.owner).dismiss();
			System.exit(0);
			break;
		}

		default:
		{//close detail
			final VodRowsFragment page = ((VodRowsFragment) this.owner);
			final MainFragment mainFragment = page.mainFragment;
			// mainFragment may be null, and then the click does nothing.
			if (mainFragment != null) {
				mainFragment.hideDetail();
			}
			break;
		}
		}
	}

}//end DialogButtonListener
