package reactive;

import io.reactivex.rxjava3.disposables.Disposable;

public interface Observer<T> {

    /**
     * Hands over the Disposable for this stream, before onNext, onError or onComplete are
     * called.
     */
    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
