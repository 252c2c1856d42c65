/*
 * Builds a paid question form that goes either to one chosen expert or to all technicians, the
 * mode being fixed by the is_zhuanjia intent flag. On start it asks the presenter for brands,
 * technician types and the base fee; the fee reply chains a platform subsidy request, and a brand
 * pick in the popup triggers a model query whose reply fills the popup's sub-list. Photos come
 * from the camera or the album after a permission check and are uploaded through the presenter;
 * the upload reply writes the returned path into the slot tapped last, tracked by
 * mCurrentPicEntity and mCurrentPosition. An optional serialized req extra pre-fills the form, and
 * submit copies the fields into one shared AskExpertReq, validates them and on success opens the
 * payment screen. The expert record is fetched directly with Retrofit, not through the presenter,
 * and kept in mDataBean for submit and the qualification link.
 */
package com.torvonor.car.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.XPopupUtils;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.adapter.PicAdapter;
import com.torvonor.car.base.BaseMvpActivity;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.FiltrateBean;
import com.torvonor.car.base.bean.PicEntity;
import com.torvonor.car.base.bean.TechnicianDetailBean;
import com.torvonor.car.base.bean.TechnicianTypeBean;
import com.torvonor.car.base.bean.req.AskExpertReq;
import com.torvonor.car.base.bean.req.PlatformReq;
import com.torvonor.car.base.common.Constant;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.base.utils.WeiboDialogUtils;
import com.torvonor.car.base.widget.custom.ListSubPopupView;
import com.torvonor.car.contract.AskEveryoneContract;
import com.torvonor.car.presenter.AskEveryonePresenter;
import com.torvonor.car.ui.FiltrateWindow;
import com.torvonor.car.utils.BasePOPWindow;
import com.torvonor.car.utils.GlideEngine;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 向全国提问
 */
@XmlLayoutResId(contentId = R.layout.activity_ask_everyone)
public class AskEveryoneActivity extends BaseMvpActivity<AskEveryonePresenter> implements AskEveryoneContract.AskEveryoneView, EasyPermissions.PermissionCallbacks {

    private TextView mAskTitle;
    private ImageView mExpertAvatar;
    private TextView mExpertName;
    private TextView tvAddress;
    private TextView tvJishiHint;
    private TextView tvZhuanjia;
    private RelativeLayout mExpertInfoLayout;
    private PicAdapter mPicAdapter;
    private TextView mExpertType;
    private TextView mExpertScore;
    private TextView mExpertScoreNum;
    private TextView mExpertGt;
    private TextView mAskType;
    private FrameLayout mAskLayout;
    private TextView mAskBrand;
    private TextView mAskModel;
    private EditText mDescTitle;
    private EditText mDescContent;
    private RecyclerView mDescSrcRv;
    private TextView tvDescHint;
    private Button mSubmit;

    /**
     * Bottom sheet for the camera or album choice; kept so that a tap while it is still showing
     * does not open another one.
     */
    private PopupWindow mPopWindow;
    /**
     * Backing list edited here and then refreshed through mPicAdapter; holds the uploaded pictures
     * plus, when present, a trailing entity marked default that acts as the add button.
     */
    private ArrayList<PicEntity> mPicEntity;
    /**
     * Entry and index of the slot tapped last; uploadFileSuccess reads both, so they decide where
     * the next uploaded picture lands.
     */
    private PicEntity mCurrentPicEntity;
    /**
     * True while the add placeholder is in the list; cleared when the placeholder at index 5 or
     * later becomes a picture, so that a later removal knows to append a new one.
     */
    private boolean isPicDefault;
    private int mCurrentPosition;
    /**
     * File of the latest capture or picked photo; the same field is passed to uploadFile and then
     * stored on the slot by uploadFileSuccess.
     */
    private File cameraFile;
    private Dialog loadDialogView;//Loading对话框
    private ArrayList<BrandBean.DataBean> mBrandBean;//品牌数据源
    private ArrayList<FiltrateBean> mModelBean = new ArrayList<>();//车型数据源
    private ArrayList<FiltrateBean> mTypeBean = new ArrayList<>();//技术数据源
    /**
     * Current technical-type picker; its dismiss listener sets it back to null.
     */
    private FiltrateWindow mFiltrateWindow;
    private String queryBrandUuid;//用来查询车型列表
    /**
     * Reset to null whenever a new brand is picked in the popup, so the previous brand's model is
     * not kept.
     */
    private String queryModelUuid;
    private boolean isZhuanJia;//是否向专家提问
    /**
     * Only read in the all-technicians mode; submit stops while it is null.
     */
    private String technicalTypeUuid;//技术类型的uuid
    /**
     * One request object reused across submit attempts; fields written on an earlier attempt
     * remain on it.
     */
    private AskExpertReq mAskExpertReq;//创建一个提交向全国提问的bean
    /**
     * Expert record from queryTechnicianDetail; null until that request succeeds, which submit and
     * the qualification link both check.
     */
    private TechnicianDetailBean.DataBean mDataBean;
    /**
     * Subscription of the latest expert query, disposed in onDestroy.
     */
    private Disposable technicianRequest;
    private TextView mAskHint;
    private TextView mAskHint2;

    // 弹框
    ListSubPopupView popupView;

    @Override
    protected void initMVPView() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar).statusBarDarkFont(true).init();
        // mPicEntity is created before it is handed to PicAdapter; later code edits this list and
        // then calls notifyDataSetChanged.
        mPicEntity = new ArrayList<>();
        mBrandBean = new ArrayList<>();
        mModelBean = new ArrayList<>();
        mTypeBean = new ArrayList<>();
        mAskExpertReq = new AskExpertReq();
        mAskTitle = findViewById(R.id.ask_title);
        mExpertInfoLayout = findViewById(R.id.expert_info_layout);
        mExpertAvatar = findViewById(R.id.expert_avatar);
        mExpertName = findViewById(R.id.expert_name);
        tvJishiHint = findViewById(R.id.tv_jishi_hint);
        tvAddress = findViewById(R.id.tv_address);
        tvZhuanjia = findViewById(R.id.tv_zhuanjia);
        // Request code 1901 ties this to onActivityResult, which loads the technician whose uuid
        // QuestionAnswerActivity returns.
        findViewById(R.id.tv_to_jshi).setOnClickListener(view -> {
            Intent intent = new Intent(this,QuestionAnswerActivity.class);
            startActivityForResult(intent,1901);
        });
        findViewById(R.id.item_zz).setOnClickListener(view -> {
            // The qualification screen needs the expert uuid, so nothing opens while the expert
            // query is still running or has failed.
            if (mDataBean == null) {
                ToastUtils.showShort("暂无专家信息，请点击重试！");
                return;
            }
            Intent intent = new Intent(this,QualificationActivity.class);
            intent.putExtra("user_type",2);
            intent.putExtra("user_uuid",mDataBean.getUuid());
            startActivity(intent);
        });
        mExpertType = findViewById(R.id.expert_type);
        mExpertGt = findViewById(R.id.expert_gt);
        mAskType = findViewById(R.id.ask_type);
        mAskBrand = findViewById(R.id.ask_brand);
        mAskModel = findViewById(R.id.ask_model);
        mDescTitle = findViewById(R.id.desc_title);
        mDescContent = findViewById(R.id.desc_content);
        mDescSrcRv = findViewById(R.id.desc_src_rv);
        mAskHint = findViewById(R.id.ask_hint1);
        mAskHint2 = findViewById(R.id.ask_hint2);
        mAskLayout = findViewById(R.id.ask_type_layout);
        tvDescHint = findViewById(R.id.tv_desc_hint);
        mSubmit = findViewById(R.id.submit);
        mPicAdapter = new PicAdapter(R.layout.include_store_register_pic, mPicEntity);
        // The flag selects the whole mode: expert header and detail query, or the technical-type
        // picker; it also picks the fee code and the submit rules later on.
        isZhuanJia = getIntent().getBooleanExtra("is_zhuanjia", false);
        if (isZhuanJia) {//如果是专家的化 咨询类型：2、向专家提问
            queryTechnicianDetail(getIntent().getStringExtra("uuid"));
            mAskTitle.setText("向专家提问");
            mAskLayout.setVisibility(View.GONE);
        } else {//如果是全国技师的化 ：1、向全国提问
            // The expert layout stays hidden here until a technician is picked through request
            // 1901, which calls queryTechnicianDetail and shows it.
            mExpertInfoLayout.setVisibility(View.GONE);
            mAskTitle.setText("向全国技师提问");
        }

        mDescSrcRv.setAdapter(mPicAdapter);
    }

    @Override
    protected void initMVPData() {
        // Child clicks on a slot: the body opens the photo source choice, the clear icon removes
        // that entry.
        mPicAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            KeyboardUtils.hideSoftInput(this);
            // Recorded before the switch so that the upload reply later knows which slot it fills.
            mCurrentPicEntity = mPicEntity.get(position);
            mCurrentPosition = position;
            switch (view.getId()) {
                case R.id.pic_layout:
                    createPopWindow();
                    break;
                case R.id.business_pic_clear:
                    mPicEntity.remove(position);
                    // Removing a picture frees room, so a placeholder is appended only when none
                    // is present; e.g. six pictures with no add slot, remove one, leaves five
                    // pictures plus a new placeholder.
                    if (!isPicDefault) {
                        addDefaultStorePic();
                    }
                    mPicAdapter.notifyDataSetChanged();
                    // A size of one means only the placeholder is left, so the empty-state hint is
                    // shown; the same check follows every change to the list.
                    if (mPicAdapter.getData().size() == 1) {
                        tvDescHint.setVisibility(View.VISIBLE);
                    } else {
                        tvDescHint.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        });
        mAskBrand.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Brands arrive asynchronously from queryAllBrand; until queryAllBrandSuccess
                // replaces the list it is empty.
                if (mBrandBean.size() == 0) {
                    ToastUtils.showShort("正在获取品牌数据，请稍后");
                } else {
                    showListShadowPopupView(mBrandBean);
                }
            }
        });
        mAskModel.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Opens the same brand popup, whose sub-list holds the models queried for the
                // chosen brand.
                if (queryBrandUuid == null || queryBrandUuid.isEmpty()) {
                    ToastUtils.showShort("请先选择车辆品牌");
                } else {
                    showListShadowPopupView(mBrandBean);
                }
            }
        });
        mAskType.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Types are appended by queryTechnicianTypeSuccess; an empty list means that reply
                // has not come yet or failed.
                if (mTypeBean.size() == 0) {
                    ToastUtils.showShort("没有获取到技术数据");
                } else {
                    showPOPWindow(mAskType, mTypeBean);
                }
            }
        });
        mSubmit.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Expert mode needs mDataBean for the technician uuid and type below, so submit
                // stops here instead of reading a null record.
                if (isZhuanJia && mDataBean == null) {
                    ToastUtils.showShort("暂无专家信息，请点击重试！");
                    return;
                }
                // Content, brand, model and images are written before the checks below, so a
                // rejected attempt still leaves them on the shared request.
                mAskExpertReq.setConsultContent(BasicUtils.getEditValue(mDescContent));
                mAskExpertReq.setVehicleBrand(queryBrandUuid);
                mAskExpertReq.setVehicleModel(queryModelUuid);
                ArrayList<String> consultImgList = new ArrayList<>();
                // Only entries with a non-empty path are sent, which drops the add placeholder;
                // paths are those returned by the upload or those restored from a pre-filled req.
                for (PicEntity picEntity : mPicEntity) {
                    if (picEntity.getPath() != null&&!picEntity.getPath().isEmpty()){
                        consultImgList.add(picEntity.getPath());
                    }
                }
                mAskExpertReq.setConsultImgList(consultImgList);
                // In expert mode the type comes from the expert record; otherwise the user's pick
                // is required.
                if (isZhuanJia) {//咨询类型2、向专家提问
                    mAskExpertReq.setTechnicianUuid(mDataBean.getUuid());
                    mAskExpertReq.setTechnicalTypeUuid(mDataBean.getTechnologyType());
                } else {
                    if (technicalTypeUuid == null) {
                        ToastUtils.showShort("请选择技术类型");
                        return;
                    } else {
                        mAskExpertReq.setTechnicalTypeUuid(technicalTypeUuid);
                    }
                }
                // The title is checked raw while the content goes through BasicUtils.getEditValue;
                // the title is set on the request only after both checks pass.
                if (mDescTitle.getText().toString().isEmpty()) {
                    ToastUtils.showShort("请输入标题");
                    return;
                }
                if (BasicUtils.getEditValue(mDescContent).isEmpty()){
                    ToastUtils.showShort("请输入故障现象");
                    return;
                }
                mAskExpertReq.setConsultTitle(mDescTitle.getText().toString());
                // The presenter answers through submitSuccess or submitFailed.
                mPresenter.submit(mAskExpertReq);
            }
        });
        // These three queries start together and answer independently; each reply callback below
        // fills its own list or label, and the fee code depends only on the mode.
        mPresenter.queryAllBrand("0001");
        mPresenter.queryTechnicianTypeBean("technician_type");
        mPresenter.queryBaseFee(isZhuanJia?"6208":"6210");
        // A serialized AskExpertReq extra refills the form; its images are marked as network
        // images and keep their stored paths, which submit sends unchanged.
        AskExpertReq req = (AskExpertReq) getIntent().getSerializableExtra("req");
        if (req!=null){
            mDescContent.setText(req.getConsultContent());
            if (req.getConsultImgList()!=null){
                for (String s : req.getConsultImgList()) {
                    PicEntity picEntity = new PicEntity();
                    picEntity.setPath(s);
                    picEntity.setNetWork(true);
                    mPicEntity.add(picEntity);
                }
                mPicAdapter.notifyDataSetChanged();
            }

            mDescTitle.setText(req.getConsultTitle());
            // Brand, model and type ids are restored directly and no model query is issued here,
            // so the model sub-list stays empty until a brand is picked again.
            queryBrandUuid = req.getVehicleBrand();
            mAskBrand.setText(req.getVehicleBrandName());
            mAskModel.setText(req.getVehicleModelName());
            queryModelUuid = req.getVehicleModel();
            technicalTypeUuid = req.getTechnicalTypeUuid();
            mAskType.setText(req.getTechnicalTypeName());
        }
        // The placeholder is added only below six entries, so six pre-filled images leave no add
        // slot and isPicDefault stays false.
        if (mPicEntity.size() < 6) {
            addDefaultStorePic();
        }
        if (mPicEntity.size() == 1) {
            tvDescHint.setVisibility(View.VISIBLE);
        } else {
            tvDescHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void failed(String message) {
        ToastUtils.showShort(message);
        WeiboDialogUtils.closeDialog(loadDialogView);
    }

    @Override
    public void startActivity() {

    }

    @Override
    protected void onDestroy() {
        // An expert record still on its way is dropped with the screen
        if (technicianRequest != null) technicianRequest.dispose();
        super.onDestroy();
    }

    @Override
    public BasePresenter initPresenter() {
        return AskEveryonePresenter.newInstance();
    }

    /**
     * Appends the add-button entry at the end and records that one exists; callers decide whether
     * room is left.
     */
    private void addDefaultStorePic() {
        PicEntity picEntity = new PicEntity();
        picEntity.setDefault(true);
        mPicEntity.add(picEntity);
        isPicDefault = true;
    }

    private void createPopWindow() {
        // A new sheet is built only when none is showing, which keeps repeated taps from stacking
        // windows.
        if (mPopWindow == null || !mPopWindow.isShowing()) {
            // Each choice goes through checkPermission with its own request code, which later
            // routes to startCamera or startPicker; the sheet is dismissed after the click.
            mPopWindow = BasePOPWindow.createPopWindow(this, v -> {
                if (v.getId() == R.id.photo_camera) {
                    checkPermission(10001, Manifest.permission.CAMERA);
                } else if (v.getId() == R.id.photo_picker) {
                    // From Android Q the album request also asks for media location access
                    // alongside storage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        checkPermission(10002,
                                Manifest.permission.ACCESS_MEDIA_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        checkPermission(10002,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
                mPopWindow.dismiss();
            });
            mPopWindow.setAnimationStyle(R.style.PopWindowAnimStyle);
            mPopWindow.showAtLocation((View) findViewById(R.id.parent_layout), Gravity.BOTTOM, 0, 0);
        }
    }

    private void checkPermission(int requestCode, String... perms) {
        // Codes 10001 for the camera and 10002 for the album are shared with onPermissionsGranted
        // and onActivityResult; if all perms are held the action starts at once, else
        // EasyPermissions asks and onPermissionsGranted resumes it. Any other code does nothing.
        if (requestCode == 10001) {//打开相机
            if (EasyPermissions.hasPermissions(getBaseContext(), perms)) {
                startCamera();
            } else {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 10001, perms).build());
            }
        } else if (requestCode == 10002) {//打开图库
            if (EasyPermissions.hasPermissions(getBaseContext(), perms)) {
                startPicker();
            } else {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 10002, perms).build());
            }
        }
    }

    private void startPicker() {
        // The picker reports back to onActivityResult under request 10002, where the first chosen
        // photo is read.
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                .setFileProviderAuthority(MyApplication.getApplication().getPackageName() + ".fileProvider")
                .complexSelector(true, 1, 1)
                .setVideoMaxSecond(10)//选择视频时的最大时长---秒
                .start(10002);
    }

    private void startCamera() {
        File file = getExternalFilesDir("apk");
        if (!file.getParentFile().exists()) {
            file.mkdir();
        }
        // The name joins the current time and a random value scaled to 0..10000, e.g.
        // car_<millis>_1234.5678.jpg, so repeated captures get distinct files.
        cameraFile = new File(file.getAbsoluteFile() + "/car_"
                + System.currentTimeMillis()
                + "_" + Math.random() * 10000
                + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N a file Uri may not be handed to another app, so a FileProvider content
        // Uri is used and write access is granted to the camera app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getBaseContext(), MyApplication.getApplication().getPackageName() + ".fileProvider", cameraFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 10001) {
            startCamera();
        } else if (requestCode == 10002) {
            startPicker();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.showShort("不给予权限无法进行图片上传");
    }

    @Override
    public void submitSuccess(String orderNo) {
        // The order number is stored on the application with type 1 and also sent to PayActivity
        // as order_uuid with order_type 2.
        MyApplication.setPayInfo(1, orderNo);
        Intent intent = new Intent(getBaseContext(), PayActivity.class);
        intent.putExtra("order_uuid", orderNo);//给订单编号赋值
        intent.putExtra("order_type", 2);//订单类型

        startActivity(intent);
    }

    @Override
    public void submitFailed(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void uploadFileFailed(String message) {
        WeiboDialogUtils.closeDialog(loadDialogView);
    }

    @Override
    public void uploadFileSuccess(String path) {
        // Three cases by the slot tapped: the placeholder at index 5 or later becomes the sixth
        // picture in place, leaving no add slot; an existing picture is replaced in place; an
        // earlier placeholder stays and a new picture goes before it. E.g. three pictures plus
        // placeholder, tap index 3: the new entry takes index 3 and the placeholder moves to 4.
        if (mCurrentPicEntity.isDefault() && mCurrentPosition >= 5) {//如果是加号并且大于 5 那么就变到最后
            mCurrentPicEntity.setDefault(false);
            mCurrentPicEntity.setPath(path);
            mCurrentPicEntity.setPicFile(cameraFile);
            isPicDefault = false;
        } else if (!mCurrentPicEntity.isDefault()) {//如果不是加号，按着原有的位置放置
            mCurrentPicEntity.setDefault(false);
            mCurrentPicEntity.setPath(path);
            mCurrentPicEntity.setPicFile(cameraFile);
        } else {//在集合的倒数的前一个位置
            PicEntity picEntity = new PicEntity();
            picEntity.setDefault(false);
            picEntity.setPath(path);
            picEntity.setPicFile(cameraFile);
            mPicEntity.add(mPicEntity.size() - 1, picEntity);
        }
        mPicAdapter.notifyDataSetChanged();
        if (mPicAdapter.getData().size() == 1) {
            tvDescHint.setVisibility(View.VISIBLE);
        } else {
            tvDescHint.setVisibility(View.GONE);
        }
        // The dialog opened in onActivityResult is closed only after the list is refreshed.
        WeiboDialogUtils.closeDialog(loadDialogView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1901 returns a chosen technician uuid; loading its record also makes the expert
        // layout visible.
        if (requestCode == 1901){
            if (resultCode == RESULT_OK){
                queryTechnicianDetail(data.getStringExtra("uuid"));
            }
        }else {
            if (requestCode == 10001) {//拍摄照片完成
                if (resultCode == RESULT_OK) {
                    // cameraFile was set by startCamera before launch; the loading dialog opens
                    // after the upload call and is closed by the upload callbacks.
                    if (cameraFile != null) {
                        mPresenter.uploadFile(cameraFile);
                        loadDialogView = WeiboDialogUtils.createLoadingDialog(this, "上传中...");
                    }
                }
            } else if (requestCode == 10002) {//选择图片完成
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                        Photo photo = resultPhotos.get(0);
                        // The limit is 6 * 1024 * 1000 = 6,144,000 bytes; larger picks are refused
                        // before any upload.
                        if (photo.size > 6 * 1024 * 1000) {
                            ToastUtils.showShort("文件过大,无法上传");
                            return;
                        }
                        // The picked file is stored as cameraFile so that uploadFileSuccess
                        // attaches it to the slot.
                        cameraFile = new File(photo.path);
                        ImageUtils.compressByQuality(BitmapFactory.decodeFile(photo.path), 50);
                        mPresenter.uploadFile(cameraFile);
                        loadDialogView = WeiboDialogUtils.createLoadingDialog(this, "上传中...");
                    }
                }
            }
        }

    }

    @Override
    public void queryTechnicianTypeSuccess(ArrayList<TechnicianTypeBean.DataBean> data) {
        // Each type becomes a FiltrateBean tagged as a technician type for the picker; items are
        // appended to the list, not replaced.
        for (TechnicianTypeBean.DataBean dataBean : data) {
            FiltrateBean filtrateBean = new FiltrateBean();
            filtrateBean.setName(dataBean.getLableDesc());
            filtrateBean.setUuid(dataBean.getUuid());
            filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN);
            mTypeBean.add(filtrateBean);
        }

    }

    @Override
    public void queryTechnicianTypeFailed(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void queryAllBrandSuccess(ArrayList<BrandBean.DataBean> brandBean) {
        // Replaces the list; the brand click handler checks its size, so brand picking opens once
        // this arrives.
        mBrandBean = brandBean;
    }

    @Override
    public void queryAllBrandFailed(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void queryAllModelSuccess(ArrayList<BrandBean.DataBean> list) {
        // Clears and refills the model list, then hands the refilled list, even when empty, to the
        // popup's sub-list if the popup exists.
        mModelBean.clear();
        for (BrandBean.DataBean dataBean : list) {
            FiltrateBean filtrateBean = new FiltrateBean();
            filtrateBean.setName(dataBean.getConfigName());
            filtrateBean.setUuid(dataBean.getUuid());
            filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_MODEL);
            mModelBean.add(filtrateBean);
        }

        // 更新车型内容
        if (popupView != null) {
            popupView.setSubList(mModelBean);
        }
    }

    @Override
    public void queryAllModelFailed(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void getPlatformSubsidySuccess(double platformSubPrice) {
        // A subsidy of exactly zero hides the second hint; otherwise it shows two decimals with
        // grouping, e.g. 1234.5 gives 1,234.50 and 0.5 gives .50.
        if (platformSubPrice == 0){
            mAskHint2.setVisibility(View.GONE);
        }else {
            DecimalFormat df=new DecimalFormat("###,###.00");
            mAskHint2.setText("平台补贴价："+df.format(platformSubPrice)+"/次");
        }
    }

    @Override
    public void queryBaseFeeSuccess(float price) {
        // The fee label depends on the mode; the fee is then sent as orderAmt in a PlatformReq
        // whose reply lands in getPlatformSubsidySuccess, so the subsidy hint follows the fee.
        DecimalFormat df=new DecimalFormat("###,###.00");
        if (isZhuanJia) {
            mAskHint.setText("向专家技师提问，平台统一价格："+df.format(price)+"/次");
        }else {
            mAskHint.setText("向全国技师提问，平台统一价格："+df.format(price)+"/次");
        }
        PlatformReq platformReq = new PlatformReq();
        platformReq.setOrderAmt(String.valueOf(price));
        platformReq.setOrderType("6215");
        mPresenter.getPlatformSubsidy(platformReq);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // 品牌
    private void showListShadowPopupView(ArrayList<BrandBean.DataBean> data) {
        // The popup is built and wired once and reused on later opens; its data is set only here,
        // from the list passed on the first call.
        if (popupView == null) {
            popupView = createPopupView();
            popupView.setSearch(true);
            popupView.setShowSubList(true);
            popupView.setData(data);
            popupView.setOnAdapterListener(new ListSubPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object dataBean) {
                    return ((BrandBean.DataBean) dataBean).getConfigName();
                }

                @Override
                public String getItemIcon(Object dataBean) {
                    return ((BrandBean.DataBean) dataBean).getLogoUrl();
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Choosing a brand clears the models, asks the presenter for that brand's
                    // models and resets the chosen model, so a model of the old brand is not
                    // submitted.
                    BrandBean.DataBean item = (BrandBean.DataBean) adapter.getItem(position);
                    queryBrandUuid = item.getUuid();
                    mModelBean.clear();
                    mPresenter.queryAllModel(queryBrandUuid);
                    queryModelUuid = null;
                    mAskBrand.setText(item.getConfigName());
                    mAskModel.setText("");
                }
            });
            popupView.setOnSubAdapterListener(new ListSubPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object filtrateBean) {
                    return ((FiltrateBean) filtrateBean).getName();
                }

                @Override
                public String getItemIcon(Object filtrateBean) {
                    return null;
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A model pick only sets the model id and label; the brand stays as chosen.
                    FiltrateBean item = (FiltrateBean) adapter.getItem(position);
                    queryModelUuid = item.getUuid();
                    mAskModel.setText(item.getName());
                }
            });
        }
        popupView.show();
    }

    private ListSubPopupView createPopupView() {
        // View mode with no click-through; the search field does not take focus, though the
        // keyboard may open automatically.
        return (ListSubPopupView) new XPopup.Builder(this)
                .isClickThrough(false) // 点击透传
                .moveUpToKeyboard(false)
                .isViewMode(true) // 开启View实现
                .isRequestFocus(false)// 搜索框不获取焦点
                .autoOpenSoftInput(true)// 搜索框自动弹起键盘
                .asCustom(new ListSubPopupView(this));
    }

    // 筛选弹框:品牌、车型
    private void showPOPWindow(int filtrateType, View parent, ArrayList<FiltrateBean> data) {
        mFiltrateWindow = FiltrateWindow.newBuilder().setWidth((int) (XPopupUtils.getScreenWidth(this) * 0.8))
                .setHeight((int)getResources().getDimension(R.dimen.popup_window_filtrate_height))
                .setFiltrateList(data)
                .setOnDismissListener(() -> mFiltrateWindow = null)
                .setOnSelectFiltrateListener(bean -> {
                    if (filtrateType == Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND) {
                        queryBrandUuid = bean.getUuid();
                        mModelBean.clear();
                        mPresenter.queryAllModel(queryBrandUuid);
                        queryModelUuid = null;
                        mAskBrand.setText(bean.getName());
                        mAskModel.setText("");
                    } else if (filtrateType == Constant.AsynchronousStatus.FILTRATE_TYPE_MODEL) {
                        queryModelUuid = bean.getUuid();
                        mAskModel.setText(bean.getName());
                    }
                }).build(this);
        mFiltrateWindow.showAtLocation(parent.getRootView(), Gravity.CENTER, 0, 0);
    }

    // 筛选弹框:技术类型
    private void showPOPWindow(View parent, ArrayList<FiltrateBean> data) {
        // Width is 80% of the screen, e.g. 1080 px gives 864 px; a pick stores the type id that
        // submit requires in the all-technicians mode.
        mFiltrateWindow = FiltrateWindow.newBuilder().setWidth((int) (XPopupUtils.getScreenWidth(this) * 0.8))
                .setHeight((int) getResources().getDimension(R.dimen.quiz_dialog_filtrate_height))
                .setFiltrateList(data)
                .setOnDismissListener(() -> mFiltrateWindow = null)
                .setOnSelectFiltrateListener(bean -> {
                    technicalTypeUuid = bean.getUuid();
                    mAskType.setText(bean.getName());
                }).build(this);
        mFiltrateWindow.showAtLocation(parent.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 查询专家详情
     */
    private void queryTechnicianDetail(String uuid) {
        // Shows the layout and a loading hint that doubles as a retry button, rebound to the same
        // uuid on every call.
        mExpertInfoLayout.setVisibility(View.VISIBLE);
        tvJishiHint.setVisibility(View.VISIBLE);
        tvJishiHint.setOnClickListener(v -> queryTechnicianDetail(uuid));
        tvJishiHint.setText("技师信息加载中。。。");
        // Direct Retrofit call with the user token, composed with RxHelper.rxSchedulerHelper; the
        // subscription is kept so onDestroy can dispose it.
        technicianRequest = RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryTechnicianDetail(MyApplication.getUserToken(), uuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(result -> {
                    // A failed result keeps the hint visible with the server message and leaves
                    // mDataBean as it was.
                    if (!result.isSuccess()) {
                        tvJishiHint.setText(result.getMsg() + "，点击重新加载！");
                        return;
                    }
                    tvJishiHint.setVisibility(View.GONE);
                    // mDataBean is set before the views are filled, so submit and the
                    // qualification link work as soon as this branch runs.
                    mDataBean = result.getData();
                    RequestOptions requestOptions = new RequestOptions().error(R.drawable.case_default_icon);
                    Glide.with(getBaseContext()).applyDefaultRequestOptions(requestOptions).load(mDataBean.getPhotoImgUrl()).into(mExpertAvatar);
                    mExpertName.setText(mDataBean.getUserNameF());
                    TextView tvScore = findViewById(R.id.tv_score);
                    SpanUtils.with(tvScore)
                            .append("评分：").append("" + mDataBean.getScore()).setForegroundColor(Color.parseColor("#FF0000"))
                            .append(" 分")
                            .append("        ")
                            .append("工龄：").append(String.valueOf(mDataBean.getWorkingYear())).setForegroundColor(Color.parseColor("#0091FF"))
                            .append(" 年")
                            .create();
                    // Brand names are joined with '/' and the trailing slash removed; e.g. A and B
                    // give A/B, and an empty list gives an empty string.
                    StringBuffer sb = new StringBuffer();
                    for (TechnicianDetailBean.DataBean.BrandListBean brandListBean : mDataBean.getBrandList()) {
                        sb.append(brandListBean.getBrandName() + "/");
                    }
                    // 去掉末尾的分隔符
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    String brands = sb.toString();
                    SpanUtils.with(mExpertGt).append("擅长：").append(brands).create();
                    tvAddress.setText(mDataBean.getAddressCityName());
                    mExpertType.setText(mDataBean.getTechnologyTypeName());
                    // The badge is shown only when getCybAuth returns 1.
                    tvZhuanjia.setVisibility(mDataBean.getCybAuth() == 1 ? View.VISIBLE : View.GONE);
                }, e -> {
                    // Network or parsing errors show the message with a retry prompt and make the
                    // hint visible again.
                    tvJishiHint.setText(e.getMessage() + "，点击重新加载！");
                    tvJishiHint.setVisibility(View.VISIBLE);
                });
    }
}
