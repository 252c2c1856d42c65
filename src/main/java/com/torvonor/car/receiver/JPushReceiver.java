/*
 * Empty subclass of the push SDK receiver; every callback keeps inherited behavior.
 */
package com.torvonor.car.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushReceiver extends JPushMessageReceiver {
}
