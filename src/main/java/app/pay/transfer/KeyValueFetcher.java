/*
 * Looks up the server's value for a key entered in KeyInputDialog and stores it locally through
 * CYUtil.outQRText. It emits 0 when a value was stored and -1 otherwise. KeyInputDialog runs it on
 * an io thread and sends the single result to VerifyResultHandler. Request failures arrive as -1,
 * not through onError.
 */
package app.pay.transfer;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class KeyValueFetcher implements ObservableOnSubscribe<Integer> {

    public final KeyInputDialog dialog;
    public final String key;

    public KeyValueFetcher(KeyInputDialog dialog, String key) {
        this.dialog = dialog;
        this.key = key;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        TransferFData fData = new TransferFData();
        fData.createParams(key);
        fData.createSign(UsrInfo.Ins().getAppID(), 1);
        String params = fData.makeOthJson();

        // 查询
        String http_url = "https://api.example:28087/api/20086/v1/map/get_value";

        int retry_times = 3;
        String msg_0 = null;
        // At most four requests are made: the first, then up to three retries while the reply is
        // empty.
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
            String value = JsonHelper.getAsString(object, "value");
            // A 200/OK reply with an empty value counts as a failed check, the same as a bad
            // reply.
            if (TextUtils.isEmpty(value)) {
                emitter.onNext(-1);
            } else {
                CYUtil.outQRText(dialog.getContext(), value); // save it
                emitter.onNext(0);
            }
        } else {
            emitter.onNext(-1);
        }
    }
}
