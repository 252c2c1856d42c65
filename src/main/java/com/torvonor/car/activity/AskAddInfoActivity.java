/*
 * Lets the user write text and attach up to six images for one of four consultation actions:
 * re-editing a question, answering, asking for more detail, or adding detail. The AskAddInfoReq
 * passed in the intent picks the labels, the length limit and the submit check, and its existing
 * text and image URLs prefill the form. Images come from the camera or an album picker after a
 * permission check. Each image is compressed and uploaded on its own, and the URL the server
 * returns joins a grid whose last cell is a placeholder for adding more. Submitting goes through
 * questData to one of four endpoints, and a success returns RESULT_OK and closes the screen.
 */
package com.torvonor.car.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.adapter.PicAdapter;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.PicEntity;
import com.torvonor.car.base.bean.req.ReEditConsultReq;
import com.torvonor.car.base.bean.req.ReplyRushReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.base.utils.WeiboDialogUtils;
import com.torvonor.car.model.AskAddInfoReq;
import com.torvonor.car.utils.BasePOPWindow;
import com.torvonor.car.utils.GlideEngine;
import com.torvonor.car.utils.RetrofitUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 描述信息，或者补充信息，或者编辑信息
 **/
@XmlLayoutResId(contentId = R.layout.activity_ask_add_info)
public class AskAddInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private EditText etContent;
    /**
     * Cap on grid cells, placeholder included; with five images plus the placeholder, the next
     * upload replaces the placeholder, giving six images.
     */
    public final int maxImgCount = 6;
    private PicAdapter picAdapter;
    private RecyclerView rvImg;
    private PopupWindow mPopWindow;
    private TextView tvTitle, tvBtn, tvSubTitle;
    /**
     * Set once from the intent in initData; its type, content, UUID and sub-status drive the later
     * steps.
     */
    private AskAddInfoReq infoReq;
    /**
     * Shared between capture and upload: startCamera sets it as the capture target, the album
     * result overwrites it with the picked path, and a successful upload attaches it to the new
     * grid item.
     */
    private File cameraFile;

    @Override
    protected void initData() {
        // Expects an AskAddInfoReq under the "info" extra; the rest of the screen reads it.
        infoReq = (AskAddInfoReq) getIntent().getSerializableExtra("info");
        ArrayList<PicEntity> list = new ArrayList<>();
        picAdapter = new PicAdapter(R.layout.include_store_register_pic, list);
        rvImg.setAdapter(picAdapter);
        picAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            KeyboardUtils.hideSoftInput(AskAddInfoActivity.this);
            switch (view.getId()) {
                case R.id.pic_layout:
                    //图片上传
                    PicEntity item = picAdapter.getItem(position);
                    // Only the placeholder opens the source chooser; taps on real images do
                    // nothing here.
                    if (item.isDefault()) {
                        createPopWindow();
                    }
                    break;
                case R.id.business_pic_clear:
                    //图片删除
                    picAdapter.remove(position);
                    // 如果小于最大图片限制,而且最后一项不是默认项
                    if (picAdapter.getItemCount() < maxImgCount && !picAdapter.getItem(picAdapter.getItemCount() - 1).isDefault()) {
                        addDefaultStorePic();
                    }
                    break;
            }
        });
        // The placeholder goes in first so addImage can insert each prefilled image in front of
        // it.
        addDefaultStorePic();
        if (infoReq.getImgs() != null) {
            for (String img : infoReq.getImgs()) {
                // Prefilled images are server URLs, so no local file is attached.
                addImage(img, null);
            }
        }

        etContent.setText(infoReq.getContent());
        // Each type sets the title, the hint and a character cap (500 for editing and answering,
        // 300 for the two describe modes), plus its own submit check.
        switch (infoReq.getType()) {
            case TYPE_EDIT_INFO:
                tvTitle.setText("重新编辑提问");
                etContent.setHint("请信息输入您的问题，限制500字符");
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                tvSubTitle.setText("提问内容");
                tvBtn.setOnClickListener(v -> {
                    if (TextUtils.isEmpty(etContent.getText())) {
                        ToastUtils.showShort("请填写提问内容");
                    } else if (picAdapter.getItemCount() > 1) {
                        questData();
                    } else {
                        ToastUtils.showShort("请选择相关图片");
                    }
                });
                break;
            case TYPE_ANSWER:
                tvTitle.setText("提交回答");
                tvSubTitle.setText("回答内容");
                etContent.setHint("请根据提问者的提问，详细回答，限制500个字符");
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                tvBtn.setOnClickListener(v -> {
                    if (TextUtils.isEmpty(etContent.getText())) {
                        ToastUtils.showShort("请填写回答内容");
                    } else if (picAdapter.getItemCount() != 1) {
                        questData();
                    } else {
                        ToastUtils.showShort("请选择相关图片");
                    }
                });
                break;
            case TYPE_ADD_DESCRIBE:
                tvTitle.setText("提交需要补充信息描述");
                tvSubTitle.setText("描述信息");
                etContent.setHint("请详细输入需要补充那些信息，以便提问者完整补充，限制300个字符");
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
                tvBtn.setOnClickListener(v -> {
                    if (TextUtils.isEmpty(etContent.getText())) {
                        ToastUtils.showShort("请填写描述信息");
                    } else if (picAdapter.getItemCount() != 1) {
                        questData();
                    } else {
                        ToastUtils.showShort("请选择相关图片");
                    }
                });
                break;
            case TYPE_ADD_INFO:
                tvTitle.setText("补充提问信息");
                tvSubTitle.setText("补充信息");
                etContent.setHint("请按照回答者需求完善补充提问信息，以便回答者清晰了解，妥善作答！");
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
                // This mode needs text only; images are optional.
                tvBtn.setOnClickListener(v -> {
                    if (TextUtils.isEmpty(etContent.getText())) {
                        ToastUtils.showShort("请填写提问信息");
                    } else {
                        questData();
                    }
                });
                break;
        }
    }

    /**
     * Existing content in the request wins over the type: any prefilled text sends the edit call,
     * even in answer or describe mode. Without it, the type picks the endpoint; TYPE_EDIT_INFO has
     * no case here, so empty content in that mode makes no call.
     */
    private void questData() {
        if (!TextUtils.isEmpty(infoReq.getContent())) {
            consultOrderEdit();
        } else {
            switch (infoReq.getType()) {
                case TYPE_ANSWER:
                    replyRush();
                    break;
                case TYPE_ADD_DESCRIBE:
                    appendConsultDescribe();
                    break;
                case TYPE_ADD_INFO:
                    appendConsult();
                    break;
            }
        }
    }

    /**
     * Appends an empty cell flagged as default, which acts as the add-image slot.
     */
    private void addDefaultStorePic() {
        PicEntity picEntity = new PicEntity();
        picEntity.setDefault(true);
        picAdapter.addData(picEntity);
    }

    /**
     * Finds the views that initData configures, so it has to run before initData.
     */
    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar)
                .statusBarDarkFont(true)
                .init();
        tvTitle = findViewById(R.id.tv_title);
        tvBtn = findViewById(R.id.tv_btn);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        etContent = findViewById(R.id.et_content);
        rvImg = findViewById(R.id.rv_imgs);
    }

    //创建Popwindow
    private void createPopWindow() {
        // Builds a new window only when none is showing, so repeated taps don't stack choosers.
        if (mPopWindow == null || !mPopWindow.isShowing()) {
            mPopWindow = BasePOPWindow.createPopWindow(this, v -> {
                //拍照
                if (v.getId() == R.id.photo_camera) {
                    checkPermission(10001, Manifest.permission.CAMERA);
                } else if (v.getId() == R.id.photo_picker) {
                    // On Android 10 and above ACCESS_MEDIA_LOCATION is requested along with the
                    // storage permissions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        checkPermission(10002, Manifest.permission.ACCESS_MEDIA_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        checkPermission(10002, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
                // Any tap in the chooser dismisses it, including one that only starts a permission
                // request.
                mPopWindow.dismiss();
            });
            mPopWindow.setAnimationStyle(R.style.PopWindowAnimStyle);
            mPopWindow.showAtLocation((android.view.View) findViewById(R.id.parent_layout), Gravity.BOTTOM, 0, 0);
        }
    }

    //检查权限
    private void checkPermission(int requestCode, String... perms) {
        // Codes 10001 (camera) and 10002 (album) serve as both permission and activity request
        // codes. If every permission is held, the action starts at once; otherwise EasyPermissions
        // asks, and onPermissionsGranted resumes the same action.
        if (requestCode == 10001) {
            if (EasyPermissions.hasPermissions(getBaseContext(), perms)) {
                startCamera();
            } else {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(AskAddInfoActivity.this, 10001, perms).build());
            }
        } else if (requestCode == 10002) {
            if (EasyPermissions.hasPermissions(getBaseContext(), perms)) {
                startPicker();
            } else {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(AskAddInfoActivity.this, 10002, perms).build());
            }
        }
    }

    //相机
    private void startCamera() {
        File mediaStorageDir = getExternalFilesDir("apk");
        if (!mediaStorageDir.getParentFile().exists()) {
            mediaStorageDir.mkdir();
        }
        // The name combines the current time with a random fraction so repeated captures don't
        // share a file.
        cameraFile = new File(mediaStorageDir.getAbsoluteFile() + "/car_" + System.currentTimeMillis() + "_" + (Math.random() * 10000) + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below Android 7.0 the camera app receives a plain file URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        } else {
            //在 Android 7.0（API 级别 24）及以上，使用 FileProvider 获取content URI
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(getBaseContext(), MyApplication.getApplication().getPackageName() + ".fileProvider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        // The photo is written to cameraFile, and onActivityResult with code 10001 reads it back
        // from there.
        startActivityForResult(intent, 10001);
    }

    //相册
    private void startPicker() {
        // Opens the album without its camera entry and limits selection to one item; the result
        // arrives under code 10002.
        EasyPhotos.createAlbum(AskAddInfoActivity.this, false, false, GlideEngine.getInstance())
                .setFileProviderAuthority(MyApplication.getApplication().getPackageName() + ".fileProvider")
                .complexSelector(true, 1, 1)
                .setVideoMaxSecond(10)   // 设置视频时长的上限
                .start(10002);
    }

    /**
     * Both branches compress the image toward 200 * 1024 = 204,800 bytes by quality and hand the
     * bytes to uploadFile; cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            //相机回调
            if (resultCode == RESULT_OK && cameraFile != null) {
                byte[] bytes = ImageUtils.compressByQuality(ImageUtils.getBitmap(cameraFile), 200 * 1024L);
                uploadFile(bytes);
            }
        } else if (requestCode == 10002) {
            //相册回调
            if (resultCode == RESULT_OK && data != null) {
                // Only the first entry is used because the picker allows a single item.
                List<Photo> photoList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                Photo photo = photoList.get(0);
                // Picks whose size is above 6 * 1024 * 1000 = 6,144,000 are rejected before
                // decoding.
                if (photo.size > 6 * 1024 * 1000) {
                    ToastUtils.showShort("文件过大,无法上传");
                    return;
                }
                // Replaces cameraFile so the uploaded item carries the picked file rather than an
                // earlier capture.
                cameraFile = new File(photo.path);

                byte[] bytes = ImageUtils.compressByQuality(BitmapFactory.decodeFile(photo.path), 200 * 1024L);
                uploadFile(bytes);
            }
        }
    }

    //上传图片
    private void uploadFile(byte[] bytes) {
        // A loading dialog covers the upload and is dismissed on both success and error.
        Dialog dialog = WeiboDialogUtils.createLoadingDialog(this, "上传中...");
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        // Sent as form field "file" with a freshly generated name; "other" is passed as the second
        // argument of the upload call.
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", "car_" + System.currentTimeMillis() + "_" + (Math.random() * 10000) + ".jpg", imageBody);
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .uploadFile(fileBody, "other")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(defaultBean -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (defaultBean.isSuccess()) {
                        // The server's data field is taken as the image URL and stored as the
                        // item's path, which getImages later sends.
                        addImage(defaultBean.getData(), cameraFile);
                    } else {
                        ToastUtils.showShort(defaultBean.getMsg());
                    }
                }, throwable -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ToastUtils.showShort(throwable.getMessage());
                });
    }

    /**
     * Builds a non-placeholder item and inserts it in front of the placeholder: with 3 cells (2
     * images plus the placeholder), it goes in at index 2 and the placeholder moves to 3. When the
     * grid already holds six cells, the last cell is removed and the item appended, so five images
     * plus the new one fill the grid with no placeholder.
     */
    private void addImage(String url, File file) {
        PicEntity picEntity = new PicEntity();
        picEntity.setDefault(false);
        picEntity.setPath(url);
        picEntity.setNetWork(true);
        picEntity.setPicFile(file);
        if (picAdapter.getItemCount() == maxImgCount) {
            picAdapter.remove(maxImgCount - 1);
            picAdapter.addData(picEntity);
        } else {
            picAdapter.addData(picAdapter.getItemCount() - 1, picEntity);
        }
    }

    /**
     * Called by EasyPermissions after the system dialog grants the request, and resumes the action
     * for that code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 10001) {
            startCamera();
        } else if (requestCode == 10002) {
            startPicker();
        }
    }

    /**
     * Any denial only shows a toast; nothing is retried.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtils.showShort("不给予权限无法进行图片上传");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    //重新编辑提问
    private void consultOrderEdit() {
        // Sends the edited text, the order UUID, the sub-status and the current image URLs. On
        // success it returns RESULT_OK to the caller and closes; otherwise it shows the server or
        // error message and stays open.
        ReEditConsultReq req = new ReEditConsultReq();
        req.setOrderSubSts(infoReq.getOrderSubsts());
        req.setContent(etContent.getText().toString());
        req.setOrderUuid(infoReq.getUuid());
        req.setConsultImgList(getImages());
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .consultOrderEdit(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(defaultBean -> {
                    if (defaultBean.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showShort(defaultBean.getMsg());
                    }
                }, throwable -> ToastUtils.showShort(throwable.getMessage()));
    }

    /**
     * Collects the paths of every non-placeholder cell in grid order, giving an empty list when
     * only the placeholder remains.
     */
    private List<String> getImages() {
        List<String> imgs = new ArrayList<>();
        List<PicEntity> picEntityList = picAdapter.getData();
        for (PicEntity picEntity : picEntityList) {
            if (!picEntity.isDefault()) {
                imgs.add(picEntity.getPath());
            }
        }
        return imgs;
    }

    //提问-追问
    private void appendConsult() {
        // Used for TYPE_ADD_INFO; it posts a map with the same keys as appendConsultDescribe, and
        // only the endpoint differs.
        Map<String, Object> map = new HashMap<>();
        map.put("appendConsulInfo", etContent.getText().toString());
        map.put("orderUuid", infoReq.getUuid());
        map.put("consultImgList", getImages());
        map.put("orderSubSts", infoReq.getOrderSubsts());
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .consultOrderAppend(MyApplication.getUserToken(), map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(defaultBean -> {
                    if (defaultBean.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showShort(defaultBean.getMsg());
                    }
                }, throwable -> ToastUtils.showShort(throwable.getMessage()));
    }

    //回答-追问描述
    private void appendConsultDescribe() {
        // Used for TYPE_ADD_DESCRIBE; the payload matches appendConsult but goes to the describe
        // endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("appendConsulInfo", etContent.getText().toString());
        map.put("orderUuid", infoReq.getUuid());
        map.put("consultImgList", getImages());
        map.put("orderSubSts", infoReq.getOrderSubsts());
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .consultOrderAppendConsultDescribe(MyApplication.getUserToken(), map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(defaultBean -> {
                    if (defaultBean.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showShort(defaultBean.getMsg());
                    }
                }, throwable -> ToastUtils.showShort(throwable.getMessage()));
    }

    //回答
    private void replyRush() {
        // Sends the answer text and images for the order; unlike the other submit calls, it
        // carries no sub-status.
        ReplyRushReq replyRushReq = new ReplyRushReq();
        replyRushReq.setOrderUuid(infoReq.getUuid());
        replyRushReq.setAnswerContent(etContent.getText().toString());
        replyRushReq.setAnswerImgList(getImages());
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .replyRush(MyApplication.getUserToken(), replyRushReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(defaultBean -> {
                    if (defaultBean.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showShort(defaultBean.getMsg());
                    }
                }, throwable -> ToastUtils.showShort(throwable.getMessage()));
    }
}
