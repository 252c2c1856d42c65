/*
 * Builds paths under the app's external files directory and downloads a URL into a file with
 * OkHttp, reporting through OnDownloadListener. A caller gets a path from getTempPath and passes
 * it to download. The callbacks then arrive on an OkHttp worker thread, not on the main thread.
 */
package com.torvonor.car.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class Ext {

    public static String getTempPath(Context context , String file_name){
        return getPath(context, "temp", file_name);
    }

    /**
     * 获取文件本地地址
     * @param context
     * @param des 文件夹
     * @param file_name 文件名
     * @return
     */
    private static String getPath(Context context, String des, String file_name) {
        File dir;
        // Uses getExternalFilesDir's result directly, so external storage must be available.
        // Example: getTempPath(ctx, "a.apk") gives that directory plus "/temp/a.apk", after
        // creating "temp" if needed.
        String sdPath = context.getExternalFilesDir(null).toString() + File.separator + des;
        dir = new File(sdPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return sdPath + File.separator + file_name;
    }

    public static void download(String url, String path, OnDownloadListener listener){
        File file = new File(path);
        // Parent folders are created before the request so the sink can open the file.
        if(file.getParentFile() != null && !file.getParentFile().exists())
            file.getParentFile().mkdirs();
        new Thread(()->{
            final Request request = new Request.Builder().url(url).build();
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A connection failure calls only onFailure; onComplete is not called on this
                    // path.
                    listener.onFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // An error status (404, 500...) is a failed download, not the file.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        // Streams the whole body into the file, replacing earlier content, before
                        // onSuccess.
                        BufferedSink sink = Okio.buffer(Okio.sink(new File(path)));
                        sink.writeAll(response.body().source());
                        sink.close();
                        listener.onSuccess();
                    }catch (Exception e){
                        listener.onFailure();
                    }finally {
                        // Once a response arrives, onComplete always follows either onSuccess or
                        // onFailure.
                        listener.onComplete();
                    }
                }
            });
        }).start();
    }


    /**
     * Receives download outcomes on OkHttp's background thread.
     */
    public interface OnDownloadListener{

        void onSuccess();

        void onFailure();

        void onComplete();
    }
}
