/*
 * Requests a new transfer key for a PayExpireTipsDialog, then shows that key as text and as a QR
 * code. subscribe makes the request and emits the key or an error. accept receives the key, writes
 * it to the edit field and to pendingValue, and starts a QrBitmapGenerator on an io thread; a
 * second QrBitmapGenerator receives the bitmap on the main thread. The dialog's disposable field
 * holds that bitmap subscription, so a new key cancels a pending image.
 */
package app.pay.transfer;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import android.graphics.Bitmap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class GenerateKeyTask implements Consumer<String>, ObservableOnSubscribe<String> {

    public final PayExpireTipsDialog dialog;

    public GenerateKeyTask(PayExpireTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(String key) {
        dialog.devYzmEdit.setText(key);
        // This must be set before the QR stream starts, because QrBitmapGenerator.subscribe reads
        // pendingValue to build the image.
        dialog.pendingValue.set(key);

        if (dialog.disposable != null) {
            dialog.disposable.dispose();
            dialog.disposable = null;
        }

        // build the QR bitmap off the main thread, show it on the main thread
        Observable<Bitmap> bitmapObservable = Observable.create(new QrBitmapGenerator(dialog))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Errors from bitmap generation are ignored, and the button keeps whatever image it had.
        Consumer<Throwable> errorConsumer = error -> {
        };
        Disposable bitmapObserver = bitmapObservable.subscribe(new QrBitmapGenerator(dialog), errorConsumer);
        dialog.disposable = bitmapObserver;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        TransferFData fData = new TransferFData();
        // The request carries the stored SER_TOKEN and the text that CYUtil.inQRText returns for
        // this context.
        fData.createParams(UsrInfo.Ins().getInfo("SER_TOKEN"), CYUtil.inQRText(dialog.getContext()));
        fData.createSign(UsrInfo.Ins().getAppID(), 1);
        String params = fData.makeGenerateJson();

        // 生成 Key
        String http_url = "https://api.example:28087/api/20086/v1/map/generate_key";

        int retry_times = 3;
        String msg_0 = null;
        // At most four requests are made: one, then up to three retries while the reply is empty.
        do {
            msg_0 = OKHttpUtils.getIns().getJsonUrlStr(http_url, params);
        } while (TextUtils.isEmpty(msg_0) && retry_times-- > 0);

        int code = 0;
        String msg = null;
        JsonObject object = null;

        JsonObject json = JsonHelper.getAsObject(msg_0);
        if (json != null) {
            code = JsonHelper.getAsInt(json, "code");
            msg = JsonHelper.getAsString(json, "msg");
            object = JsonHelper.getAsObject(json, "data");
        }
        // 返回处理结果 ...
        if ((200 == code) && !TextUtils.isEmpty(msg) && msg.equalsIgnoreCase("OK") && (object != null)) {
            // got it ...
            String key = JsonHelper.getAsString(object, "key");
            // A 200/OK reply without a key is treated as an error, so accept only ever receives a
            // non-empty key.
            if (TextUtils.isEmpty(key)) {
                emitter.onError(new IllegalStateException("no key"));
            } else {
                emitter.onNext(key);
            }
        } else {
            // request failed ...
            emitter.onError(new IllegalStateException(msg));
        }
    }
}
