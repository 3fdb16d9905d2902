package app.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.listeners.MainNavClickListener;

import com.dream.hqyc.R;
import com.zalvetor.MainActivity;

/**
 * Exit confirmation. Cancel only dismisses the dialog, and Sure forwards a back press to the
 * activity.
 */
public final class ExitConfirmDialog extends Dialog {
    public Context context;
    public CardView sureCard;
    public CardView cancelCard;
    public TextView exitText;
    public ExitConfirmDialog.ExitListener listener;

    public ExitConfirmDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.exit_layout);
        this.exitText = (TextView)this.findViewById(R.id.exit_text);
        this.sureCard = (CardView)this.findViewById(R.id.sure_card);
        this.cancelCard = (CardView)this.findViewById(R.id.cancel_card);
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
                // With no listener set, Sure does nothing. The listener must be a
                // MainNavClickListener because its activity is read through a cast.
                if (ExitConfirmDialog.this.listener != null) {
                    MainActivity activity = ((MainNavClickListener)ExitConfirmDialog.this.listener).activity;
                    // the static read makes sure the class is initialized
                    MainActivity.MessageHandler handler = MainActivity.mHandler;
                    // This handler does not dismiss the dialog itself. It only calls onBackPressed
                    // on that activity.
                    activity.onBackPressed();
                }

            }
        });
    }

    @Override
    public void show() {
        // The same window setup as the speed dialog, applied after super.show() on every show.
        super.show();
        android.view.WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.gravity = 85;
        attributes.height = -1;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().getDecorView().setSystemUiVisibility(5126);
        this.getWindow().setAttributes(attributes);
    }

    /**
     * Despite its name, this stores the ExitListener that the Sure button depends on.
     */
    public void setOnResultListener(ExitConfirmDialog.ExitListener listener) {
        this.listener = listener;
    }

    public interface ExitListener {
    }
}
