package com.torvonor.car.base.utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Collects a presenter's subscriptions so they can be cancelled together.
 */
public class RxUtils {

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void register(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void unSubscribe() {
        mDisposables.clear();
    }
}
