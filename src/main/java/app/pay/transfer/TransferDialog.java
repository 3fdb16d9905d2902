/*
 * Dialog that shows a transfer key from the server, counts down its 30-minute lifetime, and closes
 * once the server says the key no longer exists. onCreate calls generateKey, which requests a key
 * on an io thread. On success it stores the key in currentKey and starts two streams: a per-second
 * countdown into CountdownObserver.accept, and a 10-second poll through CountdownObserver.apply
 * into DismissOnSuccess. When the countdown ends, generateKey runs again and replaces those
 * subscriptions. onStop disposes all of them.
 */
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TransferDialog extends ListenerDialog {

    /**
     * The main thread sets and clears this key, and the computation thread polls with it; an empty
     * or null value means there is nothing to check.
     */
    public AtomicReference<String> currentKey = new AtomicReference<>();
    /**
     * Each field holds one stream's subscription, so the stream can be cancelled before it is
     * replaced or when the dialog stops.
     */
    public Disposable generateDisposable;
    public Disposable pollDisposable;
    public Disposable timerDisposable;

    public TextView keyView;
    public TextView countdownView;

    public TransferDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public final void onViewClick(Activity context, View v) {
        // Only the exit view is bound, so any click here closes the dialog.
        dismiss();
    }

    /**
     * Makes the same generate request as GenerateKeyTask.subscribe, sending the stored token and
     * the CYUtil.inQRText value. It emits the key or an error.
     */
    private static final class EmitKeyValue implements ObservableOnSubscribe<String> {
        private final TransferDialog dialog;

        EmitKeyValue(TransferDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void subscribe(ObservableEmitter<String> emitter) {
            TransferFData fData = new TransferFData();
            fData.createParams(UsrInfo.Ins().getInfo("SER_TOKEN"), CYUtil.inQRText(dialog.getContext()));
            fData.createSign(UsrInfo.Ins().getAppID(), 1);
            String params = fData.makeGenerateJson();

            // 生成 Key
            String http_url = "https://api.example:28087/api/20086/v1/map/generate_key";

            int retry_times = 3;
            String msg_0 = null;
            do {
                // At most four attempts are made, stopping at the first non-empty reply.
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
                // An OK reply without a key becomes an error, so the success consumer only ever
                // sees a non-empty key.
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

    /**
     * Errors from the key request are dropped. No key is shown, and neither the countdown nor the
     * poll is started.
     */
    public static final class ErrorConsumer implements Consumer<Throwable> {

        @Override
        public final void accept(Throwable throwable) {
        }
    }

    public final void generateKey() {
        if (generateDisposable != null) {
            generateDisposable.dispose();
            generateDisposable = null;
        }

        // The old poll is stopped before the request, so no poll runs while the new key is being
        // fetched.
        disposePoll();

        TransferDialog dialog = this;
        Observable<String> keyObservable = Observable.create(new EmitKeyValue(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        generateDisposable = keyObservable.subscribe(new Consumer<String>() {
            @Override
            public final void accept(String ss) {
                keyView.setText(ss);

                currentKey.set(ss);

                // countdown shown to the user
                dialog.disposeTimer();
                TimeUnit unit = TimeUnit.SECONDS;
                Scheduler computation = Schedulers.computation();
                // Emits 0 through 1800 once per second, starting at once, for 1801 ticks in all.
                // CountdownObserver asks for a new key on the last tick.
                Flowable<Long> ticks = Flowable.intervalRange(0L, 1801L, 0L, 1L, unit, computation);
                // Ticks the main-thread stage can't take yet are dropped rather than queued.
                Flowable<Long> ticksBuffered = ticks.onBackpressureDrop();
                Flowable<Long> ticksScheduled = ticksBuffered.subscribeOn(computation);
                Scheduler mainThread = AndroidSchedulers.mainThread();
                int prefetch = Flowable.bufferSize();
                Flowable<Long> ticksOnMain = ticksScheduled.observeOn(mainThread, false, prefetch);
                CountdownObserver countdown = new CountdownObserver(dialog);
                Consumer<Object> emptyConsumer = Functions.emptyConsumer();
                Action emptyAction = Functions.EMPTY_ACTION;
                Flowable<Long> countdownFlow = ticksOnMain.doOnNext(countdown);
                Disposable timerSubscriber = countdownFlow.subscribe();
                dialog.timerDisposable = timerSubscriber;

                // poll whether the key was used
                dialog.disposePoll();
                // The first check runs at once, then every 10 seconds. The network call in apply
                // runs on the computation thread, and only its result moves to the main thread.
                Observable<Long> pollTicks = Observable.interval(0L, 10L, unit, computation);
                CountdownObserver keyCheck = new CountdownObserver(dialog);
                Observable<Integer> pollObservable = pollTicks.map(keyCheck).subscribeOn(computation).observeOn(AndroidSchedulers.mainThread());
                DismissOnSuccess dismissOnSuccess = new DismissOnSuccess(dialog);
                // The subscription is kept on the dialog so that disposePoll, generateKey and
                // onStop can cancel it.
                dialog.pollDisposable = pollObservable.doOnError(emptyConsumer).doOnComplete(emptyAction)
                        .subscribe(dismissOnSuccess, error -> {
                        });
            }
        }, new ErrorConsumer());
    }

    public final void disposePoll() {
        if (pollDisposable != null) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
    }

    /**
     * The field is disposed but left set. Disposing an already disposed subscription has no
     * further effect.
     */
    public final void disposeTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_dev_transfer_layout);

        keyView = findViewById(R.id.pay_dev_transfer_text_v);
        countdownView = findViewById(R.id.pay_dev_transfer_djs_v);

        bindClickListener(findViewById(R.id.pay_dev_transfer_exit_v));

        // This runs only after the views exist, because its callbacks write to keyView and
        // countdownView.
        generateKey();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Stopping all three streams keeps them from updating the views or calling the server
        // after the dialog stops.
        disposePoll();
        disposeTimer();

        if (generateDisposable != null) {
            generateDisposable.dispose();
            generateDisposable = null;
        }
    }
}
