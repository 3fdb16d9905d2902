/*
 * Shows an update prompt whose confirm and cancel buttons use DialogButtonListener kinds 0 and 1:
 * confirm installs the package named by apkPath and apkFile, then closes; cancel closes and ends
 * the process. Callers must set apkPath and apkFile before confirm is pressed, since the listener
 * reads them from the dialog at click time.
 */
package app.pay.transfer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dream.solvevio.R;

import java.io.File;

public final class ConfirmUpdateDialog extends Dialog {
	public Button okButton, cancelButton;
	public TextView descriptionView;
	public String apkPath;
	public File apkFile;

	public ConfirmUpdateDialog(final Context context, final int theme) {
		super(context,theme);
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.confirmwindowfordescription);

		this.okButton = this.findViewById(R.id.ok);
		this.cancelButton = this.findViewById(R.id.cancel);
		this.descriptionView = this.findViewById(R.id.updateDes);

		okButton.setOnClickListener(new DialogButtonListener(this, 0));
		cancelButton.setOnClickListener(new DialogButtonListener(this, 1));
	}

	@Override
	public final void onStop() {
		// Detaches both listeners, which hold this dialog as their owner, before the view fields
		// are cleared.
		this.okButton.setOnClickListener(null);
		this.cancelButton.setOnClickListener(null);
		this.descriptionView.setText(null);
		this.okButton = null;
		this.cancelButton = null;
		this.apkFile = null;
		this.descriptionView = null;
		super.onStop();
	}

}//end ConfirmUpdateDialog
