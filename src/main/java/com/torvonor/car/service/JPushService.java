/*
 * Empty subclass of the push SDK common service, inheriting all behavior.
 */
package com.torvonor.car.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
