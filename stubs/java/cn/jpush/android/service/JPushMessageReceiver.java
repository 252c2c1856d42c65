// Stand-in for the JPush Android client, written for this project: the push service is not rebuilt, so
// this receiver only lets the app's subclass be declared; it ignores what it receives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
