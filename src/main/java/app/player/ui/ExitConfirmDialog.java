/*
 * Shows an exit prompt with confirm and cancel cards in a full-height, immersive window. Cancel
 * only dismisses. Confirm works only once a listener has been set with setOnResultListener; it
 * then reaches the activity held by that listener and calls its onBackPressed. show applies the
 * window layout after the dialog has been shown.
 */
package app.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.listeners.MainNavClickListener;

import com.dream.hqyc.R;
import com.zalvetor.MainActivity;

public final class ExitConfirmDialog extends Dialog {
    public Context context;
    public CardView sureCard;
    public CardView cancelCard;
    public TextView exitText;
    public ExitConfirmDialog.ExitListener listener;

    /**
     * Uses the R.style.dialog theme; the context is kept to resolve the prompt string in onCreate.
     */
    public ExitConfirmDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.exit_layout);
        this.exitText = this.findViewById(R.id.exit_text);
        this.sureCard = this.findViewById(R.id.sure_card);
        this.cancelCard = this.findViewById(R.id.cancel_card);
        this.exitText.setText(this.context.getString(R.string.exit_string));
        this.cancelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitConfirmDialog.this.dismiss();
            }
        });
        this.sureCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, a confirm tap does nothing and the dialog stays open.
                if (ExitConfirmDialog.this.listener != null) {
                    // The listener must be a MainNavClickListener, or this cast throws
                    // ClassCastException; the dialog itself is not dismissed here.
                    MainActivity activity = ((MainNavClickListener)ExitConfirmDialog.this.listener).activity;
                    activity.onBackPressed();
                }

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are changed on a fetched object and only take effect when
        // setAttributes writes them back at the end.
        android.view.WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Hides the navigation and status bars while the dialog shows; the sticky immersive flag
        // lets swiped-in bars hide again.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        this.getWindow().setAttributes(attributes);
    }

    public void setOnResultListener(ExitConfirmDialog.ExitListener listener) {
        this.listener = listener;
    }

    public interface ExitListener {
    }
}
