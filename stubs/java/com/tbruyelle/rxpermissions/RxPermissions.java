// Stand-in for RxPermissions, written for this project from its callers: asks Android through the
// activity's result registry (the context must be an androidx ComponentActivity) and emits whether all
// permissions were granted.
package com.tbruyelle.rxpermissions;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import io.reactivex.Observable;

public class RxPermissions {

    private static int sRequests;
    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    @SuppressWarnings("unchecked")
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) mContext).getActivityResultRegistry().register("rxpermissions" + sRequests++,
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher[0].unregister();
                        // An interrupted request comes back empty and counts as refused.
                        emitter.onNext(!result.isEmpty() && !result.containsValue(false));
                        emitter.onComplete();
                    });
            launcher[0].launch(permissions);
        });
    }
}
