/*
 * Drives the countdown and the existence check for the key held in TransferDialog.currentKey.
 * TransferDialog.generateKey feeds accept from a per-second stream on the main thread, where it
 * shows the remaining time and asks for a new key when time runs out. It feeds apply from a
 * 10-second stream on a computation thread, where it asks the server whether the key still exists.
 */
package app.pay.transfer;

import android.text.TextUtils;

import com.dream.solvevio.R;
import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

public final class CountdownObserver implements Consumer<Long>, Function<Long, Integer> {
    public final TransferDialog dialog;

    public CountdownObserver(TransferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(Long t) {
        long elapsed = t.longValue();
        // Ticks run from 0 to 1800. Elapsed 0 gives 1800 (30:00), 1799 gives 1 (00:01) and 1800
        // gives 0 (00:00).
        long secondLeft = (1800L - elapsed) % 3600L;
        long elapseMinutes = secondLeft / 60L;
        long elapseSeconds = secondLeft % 60L;

        String fmt = String.format("%02d:%02d", elapseMinutes, elapseSeconds);
        String text = dialog.getContext().getString(R.string.pay_dev_transfer_djs_fmt, fmt);

        dialog.countdownView.setText(text);

        // The key is cleared first, so a concurrent apply returns -1 until generateKey stores a
        // new key.
        if (elapsed == 1800L) {
            dialog.currentKey.set("");

            dialog.disposeTimer();
            dialog.generateKey();
        }
    }

    @Override
    public Integer apply(Long aL) {
        String currentKey = dialog.currentKey.get();
        if (!TextUtils.isEmpty(currentKey)) {
            TransferFData fData = new TransferFData();
            fData.createParams(currentKey);
            fData.createSign(UsrInfo.Ins().getAppID(), 1);
            String params = fData.makeOthJson();

            // 查询
            String http_url = "https://api.example:28087/api/20086/v1/map/exist_key";

            // At most four requests are made: the first, then up to three retries while the reply
            // stays empty.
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
                return !JsonHelper.getAsBoolean(object, "exist") ? 1 : 0;
            }
            return -1;
        }

        return -1;
    }
}
