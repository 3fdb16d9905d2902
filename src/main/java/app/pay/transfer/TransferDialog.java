package app.pay.transfer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dream.solvevio.R;
import com.google.gson.JsonObject;
import com.rendara.data.TransferFData;
import com.rendara.data.UsrInfo;
import com.rendara.utils.CYUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TransferDialog extends ListenerDialog {

    public AtomicReference<String> currentKey = new AtomicReference<>();
    public t4.d_2 generateDisposable;
    public o4.b_2 pollDisposable;
    public x4.c_2 timerDisposable;

    public TextView keyView;
    public TextView countdownView;

    public TransferDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public final void onViewClick(Activity context, View v) {
        dismiss();
    }

    private static final class EmitKeyValue implements n4.e_2<String> {
        private final TransferDialog dialog;

        EmitKeyValue(TransferDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void subscribe(n4.d_2<String> emitter) {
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

    public static final class ErrorConsumer implements q4.c_2<Throwable> {

        @Override
        public final void accept(Throwable throwable) {
            Objects.toString(throwable);
        }
    }

    public final void generateKey() {
        if (generateDisposable != null) {
            r4.a_2.a(generateDisposable);
            generateDisposable = null;
        }

        disposePoll();

        TransferDialog dialog = this;
        n4.c_2 keyObservable = new v4.b_2<>(new EmitKeyValue(this))
                .g(c5.a_2.b)
                .d(m4.b_2.b());

        keyObservable.b(generateDisposable = new t4.d_2<>(new q4.c_2<String>() {
            @Override
            public final void accept(String ss) {
                keyView.setText(ss);

                currentKey.set(ss);

                // countdown shown to the user
                dialog.disposeTimer();
                TimeUnit unit = TimeUnit.SECONDS;
                int bufferSize = n4.a_2.a;
                w4.b_2 computation = c5.a_2.a;
                Objects.requireNonNull(unit, "unit is null");
                Objects.requireNonNull(computation, "scheduler is null");
                u4.d_2 ticks = new u4.d_2(1801L, Math.max(0L, 0L), Math.max(0L, 1L), computation);
                u4.f_2 ticksBuffered = new u4.f_2<>(ticks);
                u4.g_2 ticksScheduled = new u4.g_2<>(ticksBuffered, computation);
                n4.h_2 mainThread = m4.b_2.b();
                int prefetch = n4.a_2.a;
                com.bumptech.glide.h_2.i(prefetch, "bufferSize");
                u4.e_2 ticksOnMain = new u4.e_2<>(ticksScheduled, mainThread, prefetch);
                CountdownObserver countdown = new CountdownObserver(dialog);
                s4.a_2.c_2 emptyConsumer = s4.a_2.c;
                s4.a_2.b_2 emptyAction = s4.a_2.b;
                n4.a_2 countdownFlow = new u4.b_2<>(ticksOnMain, countdown);
                x4.c_2 timerSubscriber = new x4.c_2<>();
                countdownFlow.a(timerSubscriber);
                dialog.timerDisposable = timerSubscriber;

                // poll whether the key was used
                dialog.disposePoll();
                v4.f_2 pollTicks = new v4.f_2(Math.max(0L, 0L), Math.max(0L, 10L), computation);
                v4.i_2 pollSource = new v4.i_2<>(pollTicks);
                CountdownObserver keyCheck = new CountdownObserver(dialog);
                n4.c_2 pollObservable = new v4.g_2<>(pollSource, keyCheck).g(computation).d(m4.b_2.b());
                DismissOnSuccess dismissOnSuccess = new DismissOnSuccess(dialog);
                dialog.pollDisposable = new v4.c_2<>(pollObservable, dismissOnSuccess, emptyConsumer, emptyAction).e();
            }
        }, new ErrorConsumer()));
    }

    public final void disposePoll() {
        if (pollDisposable != null) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
    }

    public final void disposeTimer() {
        if (timerDisposable != null) {
            y4.c_2.a(timerDisposable);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_dev_transfer_layout);

        keyView = findViewById(R.id.pay_dev_transfer_text_v);
        countdownView = findViewById(R.id.pay_dev_transfer_djs_v);

        bindClickListener(findViewById(R.id.pay_dev_transfer_exit_v));

        generateKey();
    }

    @Override
    public final void onStop() {
        super.onStop();

        disposePoll();
        disposeTimer();

        if (generateDisposable != null) {
            r4.a_2.a(generateDisposable);
            generateDisposable = null;
        }
    }
}
