// Stand-in for the JPush Android client, written for this project: the push service is not rebuilt, so
// this service only lets the app's subclass be declared and started; it does nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
