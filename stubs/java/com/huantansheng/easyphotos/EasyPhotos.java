// Stand-in for EasyPhotos 3.x, written for this project from its callers: createAlbum(...).start(code)
// opens PickerActivity, which answers the caller with the picked files under "keyOfEasyPhotosResult".
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    private final Activity mActivity;
    private final Fragment mFragment;
    private int mCount = 1;
    private int mVideoMaxSecond;

    private EasyPhotos(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static EasyPhotos createAlbum(Activity activity, boolean showCamera, boolean useWidth, ImageEngine imageEngine) {
        return new EasyPhotos(activity, null);
    }

    public static EasyPhotos createAlbum(Fragment fragment, boolean showCamera, boolean useWidth, ImageEngine imageEngine) {
        return new EasyPhotos(fragment.requireActivity(), fragment);
    }

    /** Only the camera would need it, and the system picker has none here. */
    public EasyPhotos setFileProviderAuthority(String authority) {
        return this;
    }

    public EasyPhotos complexSelector(boolean singleType, int videoCount, int pictureCount) {
        mCount = Math.max(videoCount, pictureCount);
        return this;
    }

    public EasyPhotos setVideoMaxSecond(int seconds) {
        mVideoMaxSecond = seconds;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(mActivity, PickerActivity.class)
                .putExtra(PickerActivity.COUNT, mCount)
                .putExtra(PickerActivity.VIDEO_MAX_SECOND, mVideoMaxSecond);
        if (mFragment != null) mFragment.startActivityForResult(intent, requestCode);
        else mActivity.startActivityForResult(intent, requestCode);
    }
}
