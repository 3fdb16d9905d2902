package app.pay.transfer;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import java.util.Objects;

public final class GenerateKeyTask implements q4.c_2<String>, n4.e_2<String> {

    public final PayExpireTipsDialog dialog;

    public GenerateKeyTask(PayExpireTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(String key) {
        dialog.devYzmEdit.setText(key);
        dialog.pendingValue.set(key);

        if (dialog.disposable != null) {
            dialog.disposable.dispose();
            dialog.disposable = null;
        }

        // build the QR bitmap off the main thread, show it on the main thread
        n4.c_2 bitmapObservable = new v4.b_2<>(new QrBitmapGenerator(dialog))
                .g(c5.a_2.b)
                .d(m4.b_2.b());
        s4.a_2.e_2 errorConsumer = s4.a_2.d;
        t4.d_2 bitmapObserver = new t4.d_2<>(new QrBitmapGenerator(dialog), errorConsumer);
        bitmapObservable.b(bitmapObserver);
        dialog.disposable = bitmapObserver;
    }

    @Override
    public void subscribe(n4.d_2<String> emitter) {
        Thread thread = Thread.currentThread();
        Objects.toString(thread);

        TransferFData fData = new TransferFData();
        fData.createParams(UsrInfo.Ins().getInfo("SER_TOKEN"), CYUtil.inQRText(dialog.getContext()));
        fData.createSign(UsrInfo.Ins().getAppID(), 1);
        String params = fData.makeGenerateJson();

        // 生成 Key
        String http_url = "http://api.example:28087/api/20086/v1/map/generate_key";

        int retry_times = 3;
        String msg_0 = null;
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
            if (TextUtils.isEmpty(key)) {
                ((v4.b_2.a_2) emitter).c(null);
            } else {
                ((v4.b_2.a_2) emitter).d(key);
            }
        } else {
            // request failed ...
            ((v4.b_2.a_2) emitter).c(null);
        }
    }
}
