/*
 * Scans a QR code with the camera, sends the decoded text to a remote service, and returns
 * RESULT_OK to the caller when the service answers with a usable value. onCreate wires the ZXing
 * view and the cancel button, then checks the camera permission. The result is recorded in
 * permMap, which startScan reads before it opens the camera, so scanning starts only after a grant
 * is stored there. A successful scan runs an RxJava job on the io scheduler that posts the request
 * with retries and hands a Boolean back on the main thread, where the activity finishes or shows
 * an error toast. release stops the camera and disposes that job.
 */
package com.dream.solvevio.acts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.dream.solvevio.R;
import utils.AppMain;
import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import androidx.core.content.ContextCompat;
import cy.utils.barcodescanner.core.QRCodeView;
import cy.utils.barcodescanner.zxing.ZXingView;
import decoding.DecodeImageTask;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class SolveVioQRCodeActPage extends BaseActivity implements QRCodeView.Delegate, EasyPermissions.PermissionCallbacks {

    private ZXingView zXingView;
    /**
     * Maps each permission name to whether it is granted; startScan and onScanQRCodeSuccess treat
     * a missing entry as false.
     */
    private ArrayMap<String, Boolean> permMap = new ArrayMap<>();
    private static final String TAG = "SolveVioQRCodeActPage";
    private static final String[]
            perms = {Manifest.permission.CAMERA};
    public static final int
            REQUEST_CODE_QR_CODE = Integer.MAX_VALUE;//打开扫描
    private static final int
            REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;//打开照片
    private CancelClickListener mOnClickListener;
    private Disposable disposable;

    /**
     * Ends the activity with RESULT_CANCELED and no data; a null activity field makes clicks do
     * nothing.
     */
    public static final class CancelClickListener implements View.OnClickListener {

        public SolveVioQRCodeActPage activity;

        public CancelClickListener(SolveVioQRCodeActPage act) {
            activity = act;
        }

        @Override
        public final void onClick(View v) {
            if (null == activity) return;
            final int vid = v.getId();
            // Only the cancel view's id finishes the activity; clicks from any other view are
            // ignored.
            if (R.id.pay_login_qr_code_cancel_v == vid) {
                activity.setResult(RESULT_CANCELED, null);
                activity.finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_login_qr_code_layout);
        zXingView = findViewById(R.id.pay_login_qr_code_v);
        zXingView.setDelegate(this);

        mOnClickListener = new SolveVioQRCodeActPage.CancelClickListener(this);
        findViewById(R.id.pay_login_qr_code_cancel_v).setOnClickListener(mOnClickListener);

        // Runs after the view and delegate are set, because a full grant leads straight into
        // startScan, which needs zXingView.
        requirePermissions();
    }

    /**
     * EasyPermissions calls this method again once every permission asked for under this request
     * code is granted, so a later grant reaches startScan without extra code.
     */
    @AfterPermissionGranted(10086)
    private void requirePermissions() {
        Map<String, Boolean> map = permMap;

        int i = 0;
        boolean allAllowed = true;
        final int len = perms.length;
        // Below API 23 permissions are granted at install time, so every entry is marked true
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (null != map) {
                for (; i < len; i++) {
                    map.put(perms[i], Boolean.TRUE);
                }
            }
        } else {
            // From API 23 each permission is checked at runtime; one denial clears allAllowed, and
            // the map keeps each individual result.
            boolean allowed;
            for (String p : perms) {
                allowed = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, p);
                if (!allowed) allAllowed = false;
                map.put(p, allowed);
            }
        }
        if (!allAllowed) {
            // Uses the same request code as the annotation, so when the user grants everything
            // this method runs again and takes the startScan branch.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 10086, perms).build());
        } else {
            startScan();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Reopens the camera each time the activity becomes visible; the permMap check in
        // startScan stops this before a grant.
        startScan();
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void release() {
        final QRCodeView vzx = zXingView;
        if (null != vzx) {
            vzx.stopCamera();
            vzx.delegate = null;
        }
        final Disposable s = disposable;
        if (null != s) s.dispose();
    }

    @Override
    public final void pauseScan() {
        final QRCodeView vzx = zXingView;
        if (null != vzx) vzx.stopCamera();
    }

    public final void startScan() {
        // getOrDefault yields FALSE while the camera entry is absent, for example before
        // requirePermissions has filled the map.
        if (!permMap.getOrDefault(Manifest.permission.CAMERA, Boolean.FALSE)) return;
        final QRCodeView vzx = zXingView;
        if (null != vzx) {
            vzx.startCamera();
            final QRCodeView qr = zXingView;
            // Setting spotAble and calling startSpot turns on code recognition on the preview; the
            // scan box is then made visible.
            qr.spotAble = true;
            qr.startCamera();
            qr.startSpot();
            final View qrview = qr.scanBoxView;
            if (null != qrview) qrview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanning is restarted for every returned activity result, whether or not it succeeded.
        startScan();
        if (RESULT_OK == resultCode) {
            final int vid = requestCode;
            // Only a gallery pick that returned RESULT_OK starts a background image decode; the
            // task is kept in the view's decodeTask field.
            if (REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY == vid) {
                // decode the chosen image in the background
                final QRCodeView vzx = zXingView;
                final DecodeImageTask task = new DecodeImageTask(vzx);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                vzx.decodeTask = task;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        final Map<String, Boolean> map = permMap;
        final int len = null == list ? 0 : list.size();
        for (int i = 0; i < len; i++) {
            map.put(list.get(i), Boolean.TRUE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        final Map<String, Boolean> map = permMap;
        final int len = null == list ? 0 : list.size();
        for (int i = 0; i < len; i++) {
            map.put(list.get(i), Boolean.FALSE);
        }
    }

    @Override
    public void onScanQRCodeSuccess(final String txt) {
        Objects.toString(Thread.currentThread());
        final int resid;
        resid = R.string.qr_code_scan_ok;

        AppMain.showToast(getString(resid));

        // Vibrates for 200 ms only when permMap holds VIBRATE as true; an absent entry counts as
        // false.
        if (permMap.getOrDefault(Manifest.permission.VIBRATE, Boolean.FALSE)) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }

        Observable<Boolean> cxb = Observable.create(
                new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public final void subscribe(ObservableEmitter<Boolean> e) {
                        // Builds the request body from the scanned text and signs it with the app
                        // id before serializing it to JSON.
                        final TransferFData fd = new TransferFData();
                        fd.createParams(txt);
                        fd.createSign(UsrInfo.Ins().getAppID(), 1);
                        final String jsonStr = fd.makeOthJson();
                        String json = null;
                        JsonObject jsonObj = null, dataJson = null;
                        int num = 3;
                        // first try plus three retries
                        for (; num >= 0; --num) {
                            json = OKHttpUtils.getIns().
                                    getJsonUrlStr("https://server.example:28087/api/20086/v1/map/get_value", jsonStr);
                            if (!TextUtils.isEmpty(json)) break;
                        }
                        jsonObj = JsonHelper.getAsObject(json);
                        int code = 0;
                        String msg = null;
                        // A missing or unparseable reply leaves code at 0, msg null and dataJson
                        // null, so the success check below fails.
                        if (null != jsonObj) {
                            code = JsonHelper.getAsInt(jsonObj, "code");
                            msg = JsonHelper.getAsString(jsonObj, "msg");
                            dataJson = JsonHelper.getAsObject(jsonObj, "data");
                        }
                        // Success needs code 200, msg equal to "OK" ignoring case, a data object
                        // and a non-empty value; for example
                        // {"code":200,"msg":"ok","data":{"value":"x"}} passes and "x" is passed to
                        // CYUtil.outQRText before TRUE is emitted.
                        if ((200 == code) && !TextUtils.isEmpty(msg) && msg.equalsIgnoreCase("OK") &&
                                dataJson != null) {
                            String dataString = JsonHelper.getAsString(dataJson, "value");
                            if (!TextUtils.isEmpty(dataString)) {
                                CYUtil.outQRText(getApplicationContext(), dataString);
                                e.onNext(Boolean.TRUE);
                                return;
                            }
                        }
                        e.onNext(Boolean.FALSE);
                        e.onComplete();
                    }
                }
        );
        // The request runs on the io scheduler so network calls stay off the main thread, and the
        // Boolean is delivered on the main thread, where finish and toasts are allowed.
        cxb = cxb.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        final Disposable observer = cxb.subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) {
                        // TRUE ends the activity with RESULT_OK and an empty intent; FALSE shows
                        // the login error toast and leaves the screen open.
                        if (b) {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            AppMain.showToast(getString(R.string.pay_login_err));
                        }
                    }
                },
                Functions.ON_ERROR_MISSING
        );
        // Kept so release can dispose the job if the activity goes away before the reply arrives.
        this.disposable = observer;
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera that fails to open only produces a toast; the activity stays open.
        AppMain.showToast(getString(R.string.open_camera_err_tips));
    }
}
