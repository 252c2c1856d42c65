/*
 * Builds one Retrofit per base URL, caches it in a static map and hands out service proxies
 * through client(). Each instance gets its own OkHttp client with the RxJava2 call adapter, Gson
 * conversion, a debug-only logger and 15/15/20 second write/read/connect timeouts. A network
 * interceptor checks every response: a 401 while a user token is stored schedules a toast, deletes
 * the stored login keys and restarts LoginActivity as a fresh task from the top activity.
 */
package com.torvonor.car.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.torvonor.car.MyApplication;
import com.torvonor.car.activity.LoginActivity;
import com.torvonor.car.ui.MessageHintDialog;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    private static Retrofit mRetrofit ;
    /**
     * Keyed by the exact base URL string, so two spellings of the same host produce two cached
     * instances.
     */
    private static Map<String,Retrofit> utilsMap = new HashMap<>();
    /**
     * The first call for a URL builds and caches the instance; later calls return the cached one,
     * whose OkHttp client is not shared with any other URL.
     */
    private static Retrofit getInstance(String baseUrl){
        if (utilsMap.get(baseUrl)==null){
            synchronized (Retrofit.class){

                mRetrofit = new Retrofit.Builder()
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//支持RxJava2
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(baseUrl)
                        .client(getOkHttpUtils())
                        .build();
            }
            utilsMap.put(baseUrl,mRetrofit);
        }
        return utilsMap.get(baseUrl);
    }
    private static OkHttpClient getOkHttpUtils(){
            return new OkHttpClient.Builder()
                    .addNetworkInterceptor(chain -> {//创建拦截器，用于拦截响应状态
                        Request request = chain.request();//拿到请求
                        Response response = chain.proceed(request);//获取到响应
                        // A 401 with no stored token passes through without any logout, so
                        // requests made while logged out keep the user on the current screen.
                        if (response != null &&response.code() == 401&& !TextUtils.isEmpty(MyApplication.getUserToken())) {
                            // The interceptor runs on an OkHttp worker thread, so the toast goes
                            // through showShort rather than being shown here.
                            showShort("用户授权过期, 请重新登录");
                            SPUtils.getInstance().remove("user_type");
                            SPUtils.getInstance().remove("user_uuid");
                            SPUtils.getInstance().remove("user_sub_account");
                            SPUtils.getInstance().remove("user_token");
                            // With no activity on top, the stored keys are still cleared but no
                            // screen is opened.
                            Activity topActivity = ActivityUtils.getTopActivity();
                            if (null != topActivity){
                                Intent intent = new Intent(topActivity, LoginActivity.class);
                                // CLEAR_TASK together with NEW_TASK finishes the existing task and
                                // makes LoginActivity its root, so Back cannot return to the
                                // expired screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                topActivity.startActivity(intent);
                            }
                        }
                        // The 401 response is still returned, so the caller's RxJava chain still
                        // receives it.
                        return response;
                    })
                    .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            Log.d("RetrofitUtils:",message);
                        }
                    })   .setLevel(AppUtils.isAppDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                    .sslSocketFactory(createSSLSocketFactory())//使用系统默认的证书校验
                    .writeTimeout(15, TimeUnit.SECONDS)//设置写入超时时间
                    .readTimeout(15,TimeUnit.SECONDS)//设置读取数据超时时间
                    .connectTimeout(20,TimeUnit.SECONDS)
                    .build();
     }


    /**
     * Builds a dialog over the top activity whose confirm button dismisses it, removes three login
     * keys (user_sub_account is kept) and opens LoginActivity in a cleared task; the negative
     * button does nothing.
     */
    private static void showMsgDialog(String msg) {

         Activity topActivity = ActivityUtils.getTopActivity();
         MessageHintDialog messageHintDialog = new MessageHintDialog(topActivity);

         messageHintDialog.setMessage(msg);
         messageHintDialog.setPositive("确认");
         messageHintDialog.setOnClickBottomListener(new MessageHintDialog.OnClickBottomListener() {
             @Override
             public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                SPUtils.getInstance().remove("user_type");
                SPUtils.getInstance().remove("user_uuid");
                SPUtils.getInstance().remove("user_token");
                Activity topActivity = ActivityUtils.getTopActivity();
                if (null != topActivity){
                  Intent intent = new Intent(topActivity, LoginActivity.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                         | Intent.FLAG_ACTIVITY_NEW_TASK);
                  topActivity.startActivity(intent);
                }

             }

             @Override
             public void onNegtiveClick(Dialog dialog) {

             }
         });

    }
    private static SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory sSLSocketFactory = null;

        try {

            SSLContext sc = SSLContext.getInstance("TLS");

            // Null key and trust managers make the context use the platform's default trust store
            // and no client certificate.
            sc.init(null, null, new SecureRandom());

            sSLSocketFactory = sc.getSocketFactory();

        } catch (Exception e) {

        }

        // Null is returned when the context cannot be created or initialized, because the
        // exception is caught and dropped.
        return sSLSocketFactory;

    }
    /**
     * tClass must be an interface; Retrofit turns its annotated methods into HTTP calls against
     * baseUrl on the cached instance.
     */
    public static<T> T client(String baseUrl,Class<T> tClass) {
        return  getInstance(baseUrl).create(tClass);

    }

    /**
     * 用于信任所有服务器
     */
    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override

        public boolean verify(String hostname, SSLSession session) {

            return true;

        }

    }



    private static void showShort(String msg){
        // The empty background step exists so that, after a 50 ms delay on the IO pool, onSuccess
        // shows the toast on the main thread.
        ThreadUtils.executeByIoWithDelay(new ThreadUtils.Task<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showShort(msg);
            }

            @Override
            public Object doInBackground() throws Throwable {
                return null;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }

        },50,TimeUnit.MILLISECONDS);
    }

}
