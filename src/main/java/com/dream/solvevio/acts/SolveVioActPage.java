/*
 * Base activity for the payment and login screens. It opens, sizes and tracks a set of dialogs,
 * sends what users submit in them to the ActCls instance, and shows the results that come back.
 * Dialogs register one shared PayDialogCallbackForwarder, which passes tips and submits to
 * onDialogTip and handleDialogAction. SolveVioActListener turns ActCls callbacks into
 * createPayResultHandler, createLoginResultHandler and an update task, each run on the main
 * thread. Each show method first hides the earlier instance of its kind and stores the new one in
 * a field, and the hide methods dismiss it and null that field, so result handlers read a non-null
 * field as that flow being active. showActDialog branches on the UsrInfo state, scanConfig checks
 * a remote update list on an I/O thread, and releaseOnDestroy cuts references so late callbacks do
 * nothing.
 */
package com.dream.solvevio.acts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.dream.paylogin.R;
import com.dream.paylogin.interfaces.ActerActivity;
import com.google.gson.JsonObject;
import com.rendara.cls.ActCls;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.NetType;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;

import java.io.File;
import java.util.Objects;

import callbacks.PayDialogCallback;
import app.pay.transfer.ConfirmUpdateDialog;
import app.pay.transfer.KeyInputDialog;
import app.pay.transfer.PayExpireTipsDialog;
import app.pay.transfer.PayInfoPasswordDialog;
import app.pay.transfer.PayInputCardDialog;
import app.pay.transfer.SolveVioErrTipsDialog;
import app.pay.transfer.SolveVioOpDialog;
import app.pay.transfer.SolveVioSelDialog;
import app.pay.transfer.PayRegOpDialog;
import app.pay.transfer.PayRegSelDialog;
import app.pay.transfer.PayRegTipsDialog;
import app.pay.transfer.TransferDialog;
import display.DpUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.solvevio.listeners.ExitOrDismissClickListener;
import app.solvevio.listeners.PageLoadTask;
import app.solvevio.listeners.SolveVioClickListener;
import app.solvevio.listeners.SolveVioDismissListener;
import app.solvevio.listeners.PayTypeClickListener;
import utils.AppMain;

/**
 * 支付-登录 界面类 Page
 * ClassName: SolveVioActPage
 */
public abstract class SolveVioActPage extends ActerActivity {
    private static final String TAG = "SolveVioActPage";
    public static final int DEFAULT_FLAG = 0;
    /**
     * Engine that runs pay and init requests. Most callers null-check it because releaseOnDestroy
     * clears it.
     */
    public ActCls actCls;
    /**
     * State-driven alert built in showActDialog. The static dismissActDialog and clearActDialog
     * reset it from outside the instance.
     */
    private Dialog actDialog;
    private ConfirmUpdateDialog updateDialog;
    /**
     * Each dialog field below is set by its show method and nulled by its hide method. Result
     * handlers test these fields to pick a branch: createLoginResultHandler checks payRegOpDialog
     * before solveVioOpDialog.
     */
    public PayInputCardDialog payInputCardDialog;
    public SolveVioErrTipsDialog solveVioErrTipsDialog;
    public SolveVioOpDialog solveVioOpDialog;
    public SolveVioSelDialog solveVioSelDialog;
    public PayRegOpDialog payRegOpDialog;
    public PayRegSelDialog payRegSelDialog;
    public PayRegTipsDialog payRegTipsDialog;
    public TransferDialog payDevTransferDialog;
    public KeyInputDialog payDevTransferKeyDialog;
    public PayExpireTipsDialog payExpireTipsDialog;
    public PayInfoPasswordDialog payInfoPasswordDialog;
    /**
     * Subscription of the running update scan. It is replaced on each scanConfig call and disposed
     * in releaseOnDestroy.
     */
    private Disposable scanConfDisposable;
    /**
     * One forwarder shared by every dialog that calls regListener, so nulling its page in
     * releaseOnDestroy silences all of them at once.
     */
    private PayDialogCallbackForwarder onPayResultListener = new PayDialogCallbackForwarder(this);
    private static final int REQUEST_CODE_QR_CODE = Integer.MAX_VALUE;

    /**
     * Drops the ActCls reference, stops any pending update scan and detaches the forwarder from
     * this page. The forwarder checks page for null, so dialog callbacks that fire after this are
     * ignored.
     */
    @Override
    public void releaseOnDestroy() {
        actCls = null;
        if (scanConfDisposable != null) {
            scanConfDisposable.dispose();
            scanConfDisposable = null;
        }
        if (this.onPayResultListener != null) {
            this.onPayResultListener.page = null;
            this.onPayResultListener = null;
        }
    }

    /**
     * Receives tips from dialogs and login results. It is empty here, so nothing is shown unless a
     * subclass overrides it.
     */
    public void onDialogTip(final String msg) {
    }

    public void createPayResultHandler(final boolean payOk) {
        // Completes at once and observes on the Android main thread, which only moves the handling
        // onto the UI thread, whatever thread reported the result.
        Completable.complete().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() {
                // On success all tracked pay dialogs close. If the user is still not logged in,
                // init restarts with (true, true), the same call the KeyInputDialog path makes.
                if (payOk) {
                    AppMain.showToast(SolveVioActPage.this.getString(R.string.pay_success));
                    SolveVioActPage.this.hidePayAllDialog();
                    if (!UsrInfo.Ins().isLoginOK() && actCls != null) {
                        actCls.startInitTask(true, true);
                    }
                } else {
                    // A failure with no register dialog open is reported as a wrong card number or
                    // password. The card dialog, if open, gets its paying flag and both fields
                    // reset for another attempt.
                    if (null == payRegOpDialog) {
                        AppMain.showToast(SolveVioActPage.this.getString(R.string.pay_num_and_ps_no_right));
                        if (null != payInputCardDialog) {
                            payInputCardDialog.paying = false;
                            payInputCardDialog.cardIdEdit.setText("");
                            payInputCardDialog.cardPsEdit.setText("");
                        }
                    } else {
                        // With the register dialog open, a failure closes everything and shows the
                        // expiry tips. Those tips cannot be cancelled when UsrInfo reports an
                        // expiry error.
                        SolveVioActPage.this.hidePayAllDialog();
                        SolveVioActPage.this.showPayExpireTipsDialog(UsrInfo.Ins().isExpireErr());
                    }
                }
            }
        });
    }

    /**
     * The register dialog takes precedence over the login dialog when choosing the ok or error
     * string. If neither is open, no tip is sent.
     */
    public void createLoginResultHandler(final boolean logined) {
        Completable.complete().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() {
                if (payRegOpDialog != null) {
                    onDialogTip(getString(logined ? R.string.pay_registering_ok : R.string.pay_registering_err));
                } else if (solveVioOpDialog != null) {
                    onDialogTip(getString(logined ? R.string.pay_login_ok : R.string.pay_login_err));
                }
            }
        });
    }

    public final void hideUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    @SuppressWarnings("unchecked")
    public final void handleDialogAction(final Class cls, final String id, final String pwd) {
        Objects.toString(cls);
        UsrInfo.Ins().setAutoRegMode(false);
        if (cls.equals(PayInputCardDialog.class)) {
            if (this.actCls != null) {
                this.actCls.pay(this, id, pwd);
            }
        } else if (cls.equals(SolveVioOpDialog.class)) {
            if (this.actCls != null) {
                this.actCls.startInitTask(id, pwd, true, true);
            }
        } else if (cls.equals(PayRegOpDialog.class)) {
            if (this.actCls != null) {
                this.actCls.startInitTask(id, pwd, false, true);
            }
        } else if (cls.equals(PayRegSelDialog.class)) {
            // Choosing automatic registration sets the mode flag before startInitTask is called
            // and closes both registration choice dialogs, then inits with (false, true).
            UsrInfo.Ins().setAutoRegMode(true);
            hidePayRegSelDialog();
            hidePayRegTipsDialog();
            if (this.actCls != null) {
                this.actCls.startInitTask(false, true);
            }
        } else if (cls.equals(KeyInputDialog.class)) {
            // A submitted key closes the selection, tips and key dialogs, then restarts init with
            // (true, true).
            hideSolveVioSelDialog();
            hidePayRegTipsDialog();
            hidePayDevTransferKeyDialog();
            if (this.actCls != null) {
                this.actCls.startInitTask(true, true);
            }
        }
    }

    /**
     * Replaces any open update dialog with one that cannot be cancelled and carries the downloaded
     * APK file and path. The window size is set after show(), the order every show method here
     * follows.
     */
    public final void showUpdateDialog(final File apkFile, final String apkPath) {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        Resources res = getResources();
        updateDialog = new ConfirmUpdateDialog(this, R.style.updatewindow);
        updateDialog.setCancelable(false);
        updateDialog.apkFile = apkFile;
        updateDialog.apkPath = apkPath;
        updateDialog.show();
        Window dialogWindow = updateDialog.getWindow();
        dialogWindow.setLayout(
                res.getDimensionPixelSize(R.dimen.update_dialog_width)
                , res.getDimensionPixelSize(R.dimen.update_dialog_height));
    }

    /**
     * Closes the tracked pay and login dialogs, but not the transfer-key, update or act dialogs.
     * Each hide does nothing when its field is already null.
     */
    public void hidePayAllDialog() {
        hidePayExpireTipsDialog();
        hidePayInputCardDialog();
        hideSolveVioErrTipsDialog();
        hideSolveVioOpDialog();
        hideSolveVioSelDialog();
        hidePayRegOpDialog();
        hidePayRegSelDialog();
        hidePayRegTipsDialog();
        hidePayDevTransferDialog();
        hidePayInfoPasswordDialog();
    }

    /**
     * Dismisses the dialog and clears its field, so a later show starts fresh and result handlers
     * no longer treat this dialog as open. Every hide method below follows the same pattern.
     */
    public void hidePayDevTransferDialog() {
        if (payDevTransferDialog != null) {
            payDevTransferDialog.dismiss();
            payDevTransferDialog = null;
        }
    }

    public void hidePayDevTransferKeyDialog() {
        if (payDevTransferKeyDialog != null) {
            payDevTransferKeyDialog.dismiss();
            payDevTransferKeyDialog = null;
        }
    }

    public void hidePayExpireTipsDialog() {
        if (payExpireTipsDialog != null) {
            payExpireTipsDialog.dismiss();
            payExpireTipsDialog = null;
        }
    }

    public void hidePayInfoPasswordDialog() {
        if (payInfoPasswordDialog != null) {
            payInfoPasswordDialog.dismiss();
            payInfoPasswordDialog = null;
        }
    }

    public void hidePayInputCardDialog() {
        if (payInputCardDialog != null) {
            payInputCardDialog.dismiss();
            payInputCardDialog = null;
        }
    }


    public void hideSolveVioErrTipsDialog() {
        if (solveVioErrTipsDialog != null) {
            solveVioErrTipsDialog.dismiss();
            solveVioErrTipsDialog = null;
        }
    }


    public void hideSolveVioOpDialog() {
        if (solveVioOpDialog != null) {
            solveVioOpDialog.dismiss();
            solveVioOpDialog = null;
        }
    }

    public void hideSolveVioSelDialog() {
        if (solveVioSelDialog != null) {
            solveVioSelDialog.dismiss();
            solveVioSelDialog = null;
        }
    }


    public void hidePayRegOpDialog() {
        if (payRegOpDialog != null) {
            payRegOpDialog.dismiss();
            payRegOpDialog = null;
        }
    }


    public void hidePayRegSelDialog() {
        if (payRegSelDialog != null) {
            payRegSelDialog.dismiss();
            payRegSelDialog = null;
        }
    }


    public void hidePayRegTipsDialog() {
        if (payRegTipsDialog != null) {
            payRegTipsDialog.dismiss();
            payRegTipsDialog = null;
        }
    }

    /**
     * A static nested class, so it holds no implicit reference to the activity. Its only link is
     * the page field, which releaseOnDestroy nulls while dialogs may still hold this object.
     */
    public static final class PayDialogCallbackForwarder implements PayDialogCallback {
        public SolveVioActPage page;

        public PayDialogCallbackForwarder(SolveVioActPage page) {
            this.page = page;
        }

        @Override
        public final void onTip(@SuppressWarnings("rawtypes") Class cls, String tip) {
            if (page != null) {
                page.onDialogTip(tip);
            }
        }

        @Override
        public final void onSubmit(@SuppressWarnings("rawtypes") Class cls, String tip1, String tip2) {
            if (page != null) {
                page.handleDialogAction(cls, tip1, tip2);
            }
        }
    }

    /**
     * Relays ActCls results to the page after the base listener handles them. Each relay is
     * skipped when page is null.
     */
    public static class SolveVioActListener extends OnSimpleActListener {
        public SolveVioActPage page;

        public SolveVioActListener(SolveVioActPage page) {
            super();
            this.page = page;
        }

        @Override
        public final void onUpdate(File apk, String path) {
            super.onUpdate(apk, path);
            if (page != null) {
                // The provider string is read on the callback's thread. A PageLoadTask built with
                // the APK, provider and path then runs on the main thread.
                final String providerStr = UsrInfo.Ins().getProviderStr();
                Completable.complete().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PageLoadTask(page, apk, providerStr, path));
            }
        }

        @Override
        public final void onPay(boolean payOK, String msg) {
            super.onPay(payOK, msg);
            if (page != null) {
                page.createPayResultHandler(payOK);
            }
        }

        @Override
        public void onFailed() {
            super.onFailed();
            if (page != null) {
                // A failure still counts as logged in when the UsrInfo state is -3, the same state
                // showActDialog answers with the alert that offers pay_kind.
                page.createLoginResultHandler(UsrInfo.Ins().getState() == -3);
            }
        }

        @Override
        public void onSuccess() {
            super.onSuccess();
            if (page != null) {
                page.createLoginResultHandler(true);
            }
        }
    }

    /**
     * Static helpers that let code holding only the page close the act dialog. clearActDialog
     * drops the reference without dismissing.
     */
    public static void dismissActDialog(SolveVioActPage page) {
        if (page.actDialog != null) {
            page.actDialog.dismiss();
            page.actDialog = null;
        }
    }

    public static void clearActDialog(SolveVioActPage page) {
        page.actDialog = null;
    }

    /**
     * Branches on the UsrInfo state. State -9 resets the open op dialog and shows the error tips,
     * and -3 shows an alert with two buttons. States -5 and -8 start init with the Wi-Fi MAC as id
     * and differ only in the third flag, the same flag the register dialog (false) and login
     * dialog (true) pass. Any other state shows the default tips alert.
     */
    public void showActDialog() {
        UsrInfo.Ins().getState();
        switch (UsrInfo.Ins().getState()) {
            case -9:
                // reset the pending login or register input before showing the error
                if (solveVioOpDialog != null) {
                    solveVioOpDialog.logging = false;
                    solveVioOpDialog.devIdEdit.setText("");
                    solveVioOpDialog.psEdit.setText("");
                } else if (payRegOpDialog != null) {
                    payRegOpDialog.registering = false;
                    payRegOpDialog.devIdEdit.setText("");
                    payRegOpDialog.devPsEdit.setText("");
                }
                showSolveVioErrTipsDialog(UsrInfo.Ins().getErrTips());
                break;
            case -3:
                // The selection dialogs close and any earlier act dialog is dismissed before the
                // new alert takes its place in actDialog.
                hidePayRegTipsDialog();
                hidePayRegSelDialog();
                String errTips = UsrInfo.Ins().getErrTips();
                dismissActDialog(SolveVioActPage.this);
                // The positive label reads the state again: pay_kind when it is still -3,
                // otherwise change_usr. Positive runs PayTypeClickListener and negative runs
                // SolveVioClickListener.
                actDialog = new AlertDialog.Builder(SolveVioActPage.this, android.R.style.Theme_Dialog)
                        .setCancelable(false)
                        .setTitle(getApplicationContext().getResources().getString(R.string.tips))
                        .setMessage(errTips)
                        .setPositiveButton(UsrInfo.Ins().getState() == -3 ?
                                        getApplicationContext().getResources().getString(R.string.pay_kind) :
                                        getApplicationContext().getResources().getString(R.string.change_usr),
                                new PayTypeClickListener(SolveVioActPage.this))
                        .setNegativeButton(getApplicationContext().getString(android.R.string.cancel), new SolveVioClickListener(SolveVioActPage.this))
                        .create();
                // Attached after create() and before show(), so closing the alert in any way
                // reaches SolveVioDismissListener.
                actDialog.setOnDismissListener(new SolveVioDismissListener(SolveVioActPage.this));
                actDialog.show();
                break;
            case -5:
                // Colons are stripped from the MAC, so 00:11:22:33:44:55 becomes 001122334455.
                // Unlike the dialog paths, this call has no actCls null check.
                actCls.startInitTask(NetType.WIFI.getMac(this).replaceAll(":", ""), "DEVICE_PASSWORD_PLACEHOLDER", false, true);
                break;
            case -8:
                actCls.startInitTask(NetType.WIFI.getMac(this).replaceAll(":", ""), "DEVICE_PASSWORD_PLACEHOLDER", true, true);
                break;
            default:
                showDefaultActDialog();
                break;
        }
    }

    /**
     * Fallback alert that puts the error head and the error tips on two lines. It is not stored in
     * actDialog, so dismissActDialog cannot close it. Its cancel button uses the shared
     * DISMISS_LISTENER.
     */
    public void showDefaultActDialog() {
        new AlertDialog.Builder(this, android.R.style.Theme_Dialog)
                .setCancelable(false)
                .setTitle(R.string.tips)
                .setMessage(UsrInfo.Ins().getErrTipsHead() + "\n" + UsrInfo.Ins().getErrTips())
                .setNegativeButton(android.R.string.cancel, ExitOrDismissClickListener.DISMISS_LISTENER)
                .create().show();
    }

    /**
     * Cancelable transfer dialog sized to 800 by 550 dp converted to pixels. Registering the
     * shared forwarder lets its callbacks reach this page.
     */
    public void showPayDevTransferDialog() {
        hidePayDevTransferDialog();
        TransferDialog dialog = new TransferDialog(this, R.style.DialogTheme);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        int w = DpUtil.toPx(800.0F);
        int h = DpUtil.toPx(550.0F);
        window.setLayout(w, h);
        payDevTransferDialog = dialog;
        dialog.regListener(onPayResultListener);
    }

    /**
     * Same size as the transfer dialog but cannot be cancelled. Its submit arrives as
     * KeyInputDialog and restarts init in handleDialogAction.
     */
    public void showPayDevTransferKeyDialog() {
        hidePayDevTransferKeyDialog();
        KeyInputDialog dialog = new KeyInputDialog(this, R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        int w = DpUtil.toPx(800.0F);
        int h = DpUtil.toPx(550.0F);
        window.setLayout(w, h);
        payDevTransferKeyDialog = dialog;
        dialog.regListener(onPayResultListener);
    }

    /**
     * A true argument makes the dialog non-cancelable and sets useAppLabel. The dialog also gets
     * actCls directly rather than going through the forwarder.
     */
    public void showPayExpireTipsDialog(final boolean appLabelMap) {
        hidePayExpireTipsDialog();
        Resources res = getResources();
        PayExpireTipsDialog payExpireTipsDialog = new PayExpireTipsDialog(SolveVioActPage.this, R.style.DialogTheme);
        payExpireTipsDialog.setCancelable(!appLabelMap);
        payExpireTipsDialog.actCls = this.actCls;
        payExpireTipsDialog.useAppLabel = appLabelMap;
        payExpireTipsDialog.show();
        Window dialogWindow = payExpireTipsDialog.getWindow();
        int paramsWidth = res.getDimensionPixelSize(R.dimen.pay_expire_tips_dialog_w);
        int paramsHeight = res.getDimensionPixelSize(R.dimen.pay_expire_tips_dialog_h);
        dialogWindow.setLayout(paramsWidth, paramsHeight);
        SolveVioActPage.this.payExpireTipsDialog = payExpireTipsDialog;
    }

    /**
     * Uses the expire-tips dimensions and registers no callback, so it never submits through
     * handleDialogAction.
     */
    public void showPayInfoPasswordDialog() {
        hidePayInfoPasswordDialog();
        Resources res = getResources();
        PayInfoPasswordDialog payInfoPasswordDialog = new PayInfoPasswordDialog(SolveVioActPage.this, R.style.DialogTheme);
        payInfoPasswordDialog.setCancelable(false);
        payInfoPasswordDialog.show();
        Window dialogWindow = payInfoPasswordDialog.getWindow();
        int paramsWidth = res.getDimensionPixelSize(R.dimen.pay_expire_tips_dialog_w);
        int paramsHeight = res.getDimensionPixelSize(R.dimen.pay_expire_tips_dialog_h);
        dialogWindow.setLayout(paramsWidth, paramsHeight);
        SolveVioActPage.this.payInfoPasswordDialog = payInfoPasswordDialog;
    }

    /**
     * Card entry dialog. Its submit becomes actCls.pay. The int cast truncates getDimension, where
     * getDimensionPixelSize in showUpdateDialog rounds: 300.6 px gives 300 here and 301 there.
     */
    public void showPayInputCardDialog() {
        hidePayInputCardDialog();
        Resources res = getResources();
        PayInputCardDialog payInputCardDialog = new PayInputCardDialog(SolveVioActPage.this, R.style.DialogTheme);
        payInputCardDialog.setCancelable(false);
        payInputCardDialog.show();
        Window dialogWindow = payInputCardDialog.getWindow();
        int paramsWidth = (int) res.getDimension(R.dimen.pay_reg_tips_layout_w);
        int paramsHeight = (int) res.getDimension(R.dimen.pay_reg_tips_layout_h);
        dialogWindow.setLayout(paramsWidth, paramsHeight);
        SolveVioActPage.this.payInputCardDialog = payInputCardDialog;
        payInputCardDialog.regListener(onPayResultListener);
    }

    /**
     * Shows the error text from showActDialog state -9. The text is set on the dialog before
     * show(), and the dialog cannot be cancelled.
     */
    public void showSolveVioErrTipsDialog(final String errTips) {
        hideSolveVioErrTipsDialog();
        Resources res = getResources();
        SolveVioErrTipsDialog solveVioErrTipsDialog = new SolveVioErrTipsDialog(SolveVioActPage.this, R.style.DialogTheme);
        solveVioErrTipsDialog.setCancelable(false);
        solveVioErrTipsDialog.errMessage = errTips;
        solveVioErrTipsDialog.show();
        Window dialogWindow = solveVioErrTipsDialog.getWindow();
        int paramsWidth = (int) res.getDimension(R.dimen.pay_login_err_tips_layout_w);
        int paramsHeight = (int) res.getDimension(R.dimen.pay_login_err_tips_layout_h);
        dialogWindow.setLayout(paramsWidth, paramsHeight);
        SolveVioActPage.this.solveVioErrTipsDialog = solveVioErrTipsDialog;
    }

    /**
     * Login dialog. Its width comes from resources but its height is fixed at 550 dp. Registering
     * the forwarder lets its submit reach handleDialogAction as SolveVioOpDialog.
     */
    public void showSolveVioOpDialog() {
        hideSolveVioOpDialog();
        Resources res = getResources();
        SolveVioOpDialog solveVioOpDialog = new SolveVioOpDialog(SolveVioActPage.this, R.style.DialogTheme);
        solveVioOpDialog.setCancelable(false);
        solveVioOpDialog.show();
        Window dialogWindow = solveVioOpDialog.getWindow();
        int paramsWidth = (int) res.getDimension(R.dimen.pay_reg_tips_layout_w);
        int paramsHeight = DpUtil.toPx(550.0F);
        dialogWindow.setLayout(paramsWidth, paramsHeight);
        SolveVioActPage.this.solveVioOpDialog = solveVioOpDialog;
        solveVioOpDialog.regListener(onPayResultListener);
    }

    /**
     * Selection dialog that registers no callback here. It is closed by the key path in
     * handleDialogAction and by hidePayAllDialog.
     */
    public void showSolveVioSelDialog() {
        hideSolveVioSelDialog();
        Resources res = getResources();
        SolveVioSelDialog solveVioSelDialog = new SolveVioSelDialog(SolveVioActPage.this, R.style.DialogTheme);
        solveVioSelDialog.setCancelable(false);
        solveVioSelDialog.show();
        Window dialogWindow = solveVioSelDialog.getWindow();
        int paramsWidth = (int) res.getDimension(R.dimen.pay_login_sel_layout_w);
        int paramsHeight = (int) res.getDimension(R.dimen.pay_login_sel_layout_h);
        dialogWindow.setLayout(paramsWidth, paramsHeight);
        SolveVioActPage.this.solveVioSelDialog = solveVioSelDialog;
    }

    /**
     * Opens the QR code page as its own activity for a result, so no field here tracks it.
     */
    public void showSolveVioQRCodeDialog() {
        Intent m = new Intent(this, SolveVioQRCodeActPage.class);
        startActivityForResult(m, REQUEST_CODE_QR_CODE);
    }

    /**
     * Register dialog. Its submit inits with the third flag false, and while it is open the pay
     * and login result handlers take their register branches.
     */
    public void showPayRegOpDialog() {
        hidePayRegOpDialog();
        Resources res = getResources();
        PayRegOpDialog payRegOpDialog = new PayRegOpDialog(SolveVioActPage.this, R.style.DialogTheme);
        payRegOpDialog.setCancelable(false);
        payRegOpDialog.show();
        Window dialogWindow = payRegOpDialog.getWindow();
        int paramsWidth = (int) res.getDimension(R.dimen.pay_reg_tips_layout_w);
        int paramsHeight = (int) res.getDimension(R.dimen.pay_reg_tips_layout_h);
        dialogWindow.setLayout(paramsWidth, paramsHeight);
        SolveVioActPage.this.payRegOpDialog = payRegOpDialog;
        payRegOpDialog.regListener(onPayResultListener);
    }

    /**
     * Registration choice dialog. Its submit switches on auto-register mode before init in
     * handleDialogAction.
     */
    public void showPayRegSelDialog() {
        hidePayRegSelDialog();
        Resources res = getResources();
        PayRegSelDialog payRegSelDialog = new PayRegSelDialog(SolveVioActPage.this, R.style.DialogTheme);
        payRegSelDialog.setCancelable(false);
        payRegSelDialog.show();
        Window dialogWindow = payRegSelDialog.getWindow();
        int paramsWidth = (int) res.getDimension(R.dimen.pay_reg_tips_layout_w);
        int paramsHeight = (int) res.getDimension(R.dimen.pay_reg_tips_layout_h);
        dialogWindow.setLayout(paramsWidth, paramsHeight);
        SolveVioActPage.this.payRegSelDialog = payRegSelDialog;
        payRegSelDialog.regListener(onPayResultListener);
    }

    public void showPayRegTipsDialog() {
        hidePayRegTipsDialog();
        // Read before the dialog is built so hasAccount is already set when show() runs.
        final boolean hasAccount = UsrInfo.Ins().isSupportAutoReg(getApplicationContext());
        Resources res = getResources();
        PayRegTipsDialog payRegTipsDialog = new PayRegTipsDialog(SolveVioActPage.this, R.style.DialogTheme);
        payRegTipsDialog.setCancelable(false);
        payRegTipsDialog.hasAccount = hasAccount;
        payRegTipsDialog.show();
        Window dialogWindow = payRegTipsDialog.getWindow();
        int paramsWidth = (int) res.getDimension(R.dimen.pay_reg_tips_layout_w);
        int paramsHeight = (int) res.getDimension(R.dimen.pay_reg_tips_layout_h);
        dialogWindow.setLayout(paramsWidth, paramsHeight);
        SolveVioActPage.this.payRegTipsDialog = payRegTipsDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs createActer from ActerActivity once the platform has finished its own creation
        // step.
        createActer();
    }

    /**
     * Looks for a newer build of this app. On an I/O thread it fetches an update list, finds the
     * first entry with a non-empty url whose package_name equals this package, and asks cls to
     * download it if that entry's version is higher than the installed version code. The emitter
     * never signals, so the subscription sees no events. Any exception, including a non-numeric
     * version, ends the scan silently.
     */
    public void scanConfig(final ActCls cls) {
        Observable<Object> c = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // Without an ActCls there are no request headers or downloader, so the scan ends.
                if(cls == null) {
                    return;
                }
                try {
                    HostUtil hs = HostUtil.Ins();
                    OKHttpUtils us = OKHttpUtils.getIns();
                    // The primary list name is tried first and the backup name only when the first
                    // result does not parse as a JSON array.
                    String[] tags = { "update.json", "update.json.bak" };
                    com.google.gson.JsonArray configs = null;
                    for(String t : tags) {
                        String mm = null;
                        int tryHost = 0;
                        // up to four attempts, switching to the next data host after each failure
                        for(int j = 0; j < 4; ++j) {
                            // No switch happens before the first try, so the attempts go to the
                            // current host and then the next three. tryHost counts the failed
                            // attempts.
                            if(tryHost > 0) {
                                hs.switchNextDataHost();
                            }
                            String hl = String.format("%s/static/ug2ydw78/%s/%s", hs.getCurDataHost(), UsrInfo.Ins().getAppID(), t);
                            mm = us.getUrlStr(hl, cls.reqInnerHeaders(SolveVioActPage.this, false));
                            if(!TextUtils.isEmpty(mm)) {
                                break;
                            }
                            ++tryHost;
                        }
                        // After four empty fetches mm is still empty, and the next name is tried
                        // unless getAsArray returns an array.
                        configs = JsonHelper.getAsArray(mm);
                        if(configs != null) {
                            break;
                        }
                    }
                    // With no usable list under either name, the scan ends without an update.
                    if(configs == null) {
                        return;
                    }
                    UpdateApp update = null;
                    String packageName = SolveVioActPage.this.getPackageName();
                    int versionCode = Utils.getVerCode(SolveVioActPage.this, packageName);
                    int length = configs.size();
                    for(int i = 0; i < length; ++i) {
                        JsonObject a = configs.get(i).getAsJsonObject();
                        String url = JsonHelper.getAsString(a, "url");
                        String version = JsonHelper.getAsString(a, "version");
                        String pack = JsonHelper.getAsString(a, "package_name");
                        // Only the first matching entry is examined, because the loop breaks after
                        // it whether or not it is newer. With installed version 12, an entry at 15
                        // is downloaded, and an entry at 12 or 10 ends the scan.
                        if(!TextUtils.isEmpty(url) && packageName.equals(pack)) {
                            int newVersionCode = Integer.parseInt(version);
                            if(newVersionCode > versionCode) {
                                update = new UpdateApp();
                                // Package and url are trimmed before they go into the UpdateApp
                                // passed to downloadUpdate.
                                update.setPackageName(pack.trim());
                                update.setUrl(url.trim());
                                update.setVersion(newVersionCode);
                                cls.downloadUpdate(SolveVioActPage.this, update);
                            }
                            break;
                        }
                    }
                } catch (Exception ignored) {}
            }
        });
        // Any previous scan subscription is disposed before the new one replaces it, so the page
        // keeps at most one.
        if (scanConfDisposable != null) {
            scanConfDisposable.dispose();
        }
        // Both subscribe and observe on the I/O scheduler. The network work and the download
        // request never run on the UI thread.
        scanConfDisposable = c.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }
}
