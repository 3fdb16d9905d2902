/*
 * Shows the expired-state tips dialog. Once the password dialog reports a successful check, it
 * reveals the stored device credentials and starts a background key request. onCreate registers a
 * non-exported receiver for the verify broadcast and hooks a token listener into actCls. The
 * receiver accepts only intents that carry PayInfoPasswordDialog's process-wide token, then calls
 * the listener and unhides the credential rows. The listener runs GenerateKeyTask off the main
 * thread with at most one request alive, and onStop tears everything down and nulls the back
 * references so late callbacks do nothing.
 */
package app.pay.transfer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dream.solvevio.R;
import com.dream.solvevio.acts.SolveVioActPage;
import com.rendara.cls.ActCls;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import tasks.DeferredTask;

public final class PayExpireTipsDialog extends ListenerDialog {

    public static final int ZERO_CODE = 0x00000000;

    public ExpireTokenListener tokenListener;

    public ImageButton qrCodeButton;

    public Disposable disposable;
    public ActCls actCls;

    public Button okButton;

    public VerifyReceiver verifyReceiver;

    public AtomicReference<String> pendingValue = new AtomicReference<>();

    public TextView devIdTitle;
    public TextView devIdEdit;
    public TextView devPsTitle;
    public TextView devPsEdit;

    public TextView devYzmTitle;
    public TextView devYzmEdit;
    /**
     * Handle of the live GenerateKeyTask subscription. It is replaced on each onToken and disposed
     * in onStop.
     */
    public Disposable tokenRequest;
    /**
     * Read only in onCreate, so it must be set before the dialog is first shown. True puts the
     * app's label into the title; false uses the fixed expired title.
     */
    public boolean useAppLabel;

    public PayExpireTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static final class VerifyReceiver extends BroadcastReceiver {

        /**
         * Nulled by onStop so that a broadcast arriving after teardown is ignored.
         */
        public PayExpireTipsDialog dialog;

        public VerifyReceiver(PayExpireTipsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (dialog == null) {
                return;
            }
            String action = intent.getAction();
            // Both the action and the extra must match. The extra is a random UUID created once
            // per process, so a matching intent has to come from code in this process that reads
            // VERIFY_TOKEN.
            if ("action.info.ps.verify.ok".equals(action)
                    && PayInfoPasswordDialog.VERIFY_TOKEN.equals(intent.getStringExtra(PayInfoPasswordDialog.VERIFY_EXTRA))) {
                if (dialog.tokenListener != null) {
                    dialog.tokenListener.onToken();
                }
                // The QR button gives up focus before the rows appear, and DeferredTask mode 3 is
                // posted so it runs only after this dispatch returns.
                dialog.qrCodeButton.setFocusable(false);
                dialog.qrCodeButton.post(new DeferredTask(this, 3));
                dialog.devIdTitle.setVisibility(View.VISIBLE);
                dialog.devIdEdit.setVisibility(View.VISIBLE);
                dialog.devPsTitle.setVisibility(View.VISIBLE);
                dialog.devPsEdit.setVisibility(View.VISIBLE);

                dialog.devYzmTitle.setVisibility(View.VISIBLE);
                dialog.devYzmEdit.setVisibility(View.VISIBLE);
            }
        }

    }

    public static final class ExpireTokenListener extends OnSimpleActListener {
        public PayExpireTipsDialog host;

        public ExpireTokenListener(PayExpireTipsDialog host) {
            this.host = host;
        }

        /**
         * Skips the request when UsrInfo reports the token as expired. Otherwise it disposes any
         * previous request first, so that a stale result cannot reach the dialog.
         */
        @Override
        public final void onToken() {
            if (host != null) {
                final PayExpireTipsDialog dialog = this.host;
                if (UsrInfo.Ins().tokenExpired()) {
                    return;
                }
                if (dialog.tokenRequest != null) {
                    dialog.tokenRequest.dispose();
                    dialog.tokenRequest = null;
                }
                // One GenerateKeyTask instance is the emitter on the io scheduler, and a second
                // instance consumes the result on the main thread. The empty handler swallows
                // errors.
                Observable<String> observable = Observable.create(new GenerateKeyTask(dialog))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                Disposable observer = observable.subscribe(new GenerateKeyTask(dialog), error -> {
                });
                dialog.tokenRequest = observer;
            }
        }
    }

    /**
     * The cast throws for any host other than SolveVioActPage. Only the log-out and exit buttons
     * hide this dialog; OK and QR code open another dialog over it.
     */
    @Override
    public final void onViewClick(Activity activity, View v) {
        SolveVioActPage page = (SolveVioActPage) activity;
        final int id = v.getId();
        if (R.id.pay_expire_tips_ok_v == id) {
            page.showPayInputCardDialog();
            return;
        }
        if (R.id.pay_expire_tips_log_out_v == id) {
            page.showPayRegTipsDialog();
            page.hidePayExpireTipsDialog();
            return;
        }
        // Opens the password gate; a successful check there sends the broadcast that
        // VerifyReceiver handles.
        if (R.id.pay_expire_tips_qr_code_v == id) {
            page.showPayInfoPasswordDialog();
            return;
        }
        if (R.id.pay_expire_tips_exit_v == id) {
            page.hidePayExpireTipsDialog();
            return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_expire_tips_layout);

        final Context context = getContext();
        verifyReceiver = new VerifyReceiver(this);

        IntentFilter verifyFilter = new IntentFilter();
        verifyFilter.addAction("action.info.ps.verify.ok");
        // onReceive runs on the main thread, so it cannot run before the view fields below are
        // assigned, even though registration comes first.
        context.registerReceiver(verifyReceiver, verifyFilter, Context.RECEIVER_NOT_EXPORTED);

        TextView titleView = findViewById(R.id.pay_expire_tips_title_v);
        if (useAppLabel) {
            // If the package lookup fails, the layout's own title text stays in place.
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                String tips = context.getString(R.string.reg_tips_tips, info.applicationInfo.loadLabel(pm));
                titleView.setText(tips);
            } catch (Exception e) {
            }
        } else {
            titleView.setText(getContext().getString(R.string.pay_expire_tips_usr_title));
        }

        qrCodeButton = (ImageButton) findViewById(R.id.pay_expire_tips_qr_code_v);
        devIdTitle = findViewById(R.id.pay_expire_tips_dev_id_title_v);
        devIdEdit = findViewById(R.id.pay_expire_tips_dev_id_edit_v);
        devPsTitle = findViewById(R.id.pay_expire_tips_dev_ps_title_v);
        devPsEdit = findViewById(R.id.pay_expire_tips_dev_ps_edit_v);

        devYzmTitle = findViewById(R.id.pay_expire_tips_dev_yzm_title_v);
        devYzmEdit = findViewById(R.id.pay_expire_tips_dev_yzm_edit_v);
        devYzmTitle.append(":");

        UsrInfo usrInfo = UsrInfo.Ins();
        // The values are filled in now, but the rows keep the layout's visibility until
        // VerifyReceiver forces them visible.
        devIdEdit.setText(usrInfo.getInfo("REG_ID"));
        devPsEdit.setText(usrInfo.getInfo("REG_PS"));

        bindClickListener(qrCodeButton);

        okButton = findViewById(R.id.pay_expire_tips_ok_v);
        bindClickListener(okButton);

        bindClickListener((Button) findViewById(R.id.pay_expire_tips_log_out_v));
        bindClickListener((Button) findViewById(R.id.pay_expire_tips_exit_v));

        // actCls must be assigned before onCreate for the listener to be registered; without it,
        // only the receiver calls onToken.
        tokenListener = new ExpireTokenListener(this);
        if (actCls != null) {
            actCls.addActListener(tokenListener);
        }

        okButton.post(new DeferredTask(this, 2));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The listener is removed from actCls before its host is cleared, so any call still queued
        // finds a null host and returns.
        if (actCls != null) {
            actCls.delActListener(tokenListener);
            actCls = null;
        }
        if (tokenListener != null) {
            tokenListener.host = null;
            tokenListener = null;
        }

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (tokenRequest != null) {
            tokenRequest.dispose();
            tokenRequest = null;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException. It is
        // swallowed so that the rest of the teardown still runs.
        try {
            getContext().unregisterReceiver(verifyReceiver);
        } catch (Exception e) {
        }
        if (verifyReceiver != null) {
            verifyReceiver.dialog = null;
            verifyReceiver = null;
        }
    }

}
