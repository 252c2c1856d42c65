// Stand-in for EasyPhotos 3.x, written for this project: opens the system picker for images and videos,
// copies the picked files into the cache folder and returns them as a Photo list.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {

    static final String COUNT = "count";
    static final String VIDEO_MAX_SECOND = "videoMaxSecond";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The system picker sets no cap on how many files are picked and has no camera, unlike
            // the EasyPhotos album, so picks over the count are skipped below.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"})
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(COUNT, 1) > 1), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int count = getIntent().getIntExtra(COUNT, 1);
        new Thread(() -> {
            ArrayList<Photo> photos = new ArrayList<>();
            for (Uri uri : uris) {
                Photo photo = photos.size() < count ? copy(uri) : null;
                if (photo != null) photos.add(photo);
            }
            runOnUiThread(() -> {
                // Nothing usable (all failed or too long videos) reads as cancelled.
                if (!photos.isEmpty()) setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
                finish();
            });
        }).start();
    }

    private Photo copy(Uri uri) {
        String type = getContentResolver().getType(uri);
        int maxSecond = getIntent().getIntExtra(VIDEO_MAX_SECOND, 0);
        try {
            if (type != null && type.startsWith("video") && maxSecond > 0) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, uri);
                long millis = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();
                // Too-long videos are dropped only after being picked, while EasyPhotos leaves
                // them out of its album.
                if (millis > maxSecond * 1000L) return null;
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            // The returned path is this cache copy, not the media file's own path as EasyPhotos
            // gives it.
            File file = new File(getCacheDir(), "pick_" + System.nanoTime() + (extension == null ? "" : "." + extension));
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            Photo photo = new Photo();
            photo.path = file.getPath();
            photo.size = file.length();
            return photo;
        } catch (Exception e) {
            return null;
        }
    }
}
