package com.torvonor.car.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.utils.TimeOnClick;

import java.util.HashMap;

/**
 * 视频播放界面
 *
 */
@XmlLayoutResId(contentId = R.layout.activity_video)
public class VideoActivity extends BaseActivity {

    @Override
    protected void initView() {
        JzvdStd jzvdStd = findViewById(R.id.jz_video);
        findViewById(R.id.jz_close).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                finish();
            }
        });

        //获取参数
        String url = getIntent().getStringExtra("video_url");
        jzvdStd.setUp(url, "");
        // The poster frame is read from the same URL off the main thread and stays empty when
        // getImageView returns null.
        new Thread(() -> {
            Bitmap frame = getImageView(url);
            runOnUiThread(() -> jzvdStd.posterImageView.setImageBitmap(frame));
        }).start();
        jzvdStd.startVideo();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled back itself, so the activity stays
        // open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player so playback does not continue once the screen is left.
        Jzvd.releaseAllVideos();
    }
    /**
     * 获取视频预览帧图片
     * @param url 视频地址
     * @return 帧图片，地址无效时为 null
     */
    private Bitmap getImageView(String url) {
        //MediaMetadataRetriever 是android中定义好的一个类，提供了统一
        //的接口，用于从输入的媒体文件中取得帧和元数据；
        try{
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Takes a URL string with a headers map. An invalid or unreadable address throws
                // a RuntimeException, which makes the method return null below.
                retriever.setDataSource(url, new HashMap());
                // 获取视频帧图片
                return retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including a successful return.
                retriever.release();
            }
            return null;
        }catch(Throwable throwable){
            // Any other throwable is rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }


    @Override
    protected void initData() {

    }

    /**
     * 不声明地抛出受检异常（release() 在部分 SDK 版本中声明了 IOException）
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
