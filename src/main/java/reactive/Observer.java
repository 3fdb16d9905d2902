package reactive;

import disposables.ScanDisposable;

public interface Observer<T> {

    /**
     * Hands over the ScanDisposable for this stream, before onNext, onError or onComplete are
     * called.
     */
    void onSubscribe(ScanDisposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
