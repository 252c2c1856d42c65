/*
 * Builds a form for posting a paid question: the user picks a technical type, a brand and then a
 * model from centered filter popups, types a title and a description, and attaches photos from the
 * camera or the gallery. initData asks the presenter for the type and brand lists, and its success
 * callbacks fill them. Choosing a brand triggers a model query whose reply replaces the model
 * list. Each photo is uploaded as soon as it is taken or picked, and the returned path is stored
 * on its tile. Submit validates the choices and text, sends an AskExpertReq, and on success opens
 * the pay screen with the new order id.
 */
package com.torvonor.car.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.util.XPopupUtils;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.PayActivity;
import com.torvonor.car.adapter.PicAdapter;
import com.torvonor.car.base.BaseMvpFragment;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.FiltrateBean;
import com.torvonor.car.base.bean.PicEntity;
import com.torvonor.car.base.bean.TechnicianTypeBean;
import com.torvonor.car.base.bean.req.AskExpertReq;
import com.torvonor.car.base.common.Constant;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RealPathFromUriUtils;
import com.torvonor.car.base.utils.WeiboDialogUtils;
import com.torvonor.car.contract.AskEveryoneContract;
import com.torvonor.car.presenter.AskEveryonePresenter;
import com.torvonor.car.ui.FiltrateWindow;
import com.torvonor.car.utils.BasePOPWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 提问专家
 */
public class RushAnswerFragment extends BaseMvpFragment<AskEveryonePresenter> implements AskEveryoneContract.AskEveryoneView, EasyPermissions.PermissionCallbacks {

	private RelativeLayout mRlTechnicalTypeRoot;
	private TextView mTvAskType;
	private RelativeLayout mRlBrandRoot;
	private TextView mTvAskBrand;
	private RelativeLayout mRlModelRoot;
	private TextView mTvAskModel;
	private TextView mTvLicensePlate;
	private EditText mEdInputTitle;
	private TextView mTvQuestionBtn;
	private TextView mTvAmt;
	private ImageView mIvTakePicture;
	/**
	 * Backing list of the horizontal picture strip, handed to mPicAdapter at construction; it
	 * normally ends with an entry marked default and with no path, which the user taps to add a
	 * photo.
	 */
	private ArrayList<PicEntity> mPicEntity;
	private PicAdapter mPicAdapter;
	private RecyclerView mRvList;


	private EditText mEdInputProductDesc;
	/**
	 * Set only by the technical-type popup; submit stops with a toast while it is null.
	 */
	private String technicalTypeUuid;
	private ArrayList<FiltrateBean> mTypeBean;
	private ArrayList<FiltrateBean> mBrandBean;
	private ArrayList<FiltrateBean> mModelBean;
	/**
	 * Brand and model ids chosen in the popups; any brand selection, including the all-brands
	 * entry, also clears the model id, so a model must be picked again after each brand change.
	 */
	private String queryBrandUuid;
	private String queryModelUuid;
	/**
	 * One request object reused for every submit; each tap overwrites its fields as the checks
	 * pass.
	 */
	private AskExpertReq mAskExpertReq;
	private String orderUuid;
	private LinearLayout mParentLayout;

	private FiltrateWindow mFiltrateWindow;
	/**
	 * Position and entry of the picture tile last tapped; uploadFileSuccess uses them to decide
	 * whether the uploaded path fills that tile or goes into a new entry.
	 */
	private int mCurrentPosition;
	private PicEntity mCurrentPicEntity;
	private PopupWindow mPopWindow;
	/**
	 * File from the latest camera or gallery pick; it is the file uploaded and attached to the
	 * tile when the upload succeeds.
	 */
	private File cameraFile;
	private boolean isPicDefault; //第一张默认图标存在与不存在
	/**
	 * Loading dialog shown while an upload runs; both upload callbacks close it.
	 */
	private Dialog loadDialogView;

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_ask_question;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// The lists are created before initRecyclerView, because the adapter is constructed with
		// mPicEntity, and the query callbacks later fill these same instances in place.
		mBrandBean = new ArrayList<>();
		mModelBean = new ArrayList<>();
		mTypeBean = new ArrayList<>();
		mPicEntity = new ArrayList<>();
		mAskExpertReq = new AskExpertReq();
		mParentLayout = findViewById(R.id.parent_layout);
		mRlTechnicalTypeRoot = findViewById(R.id.rl_technical_type_root);
		mTvAskType = findViewById(R.id.tv_ask_type);
		mRlBrandRoot = findViewById(R.id.rl_brand_root);
		mTvAskBrand = findViewById(R.id.tv_ask_brand);
		mRlModelRoot = findViewById(R.id.rl_model_root);
		mTvAskModel = findViewById(R.id.tv_ask_model);
		mTvLicensePlate = findViewById(R.id.tv_license_plate);
		mEdInputTitle = findViewById(R.id.ed_input_title);
		mEdInputProductDesc = findViewById(R.id.ed_input_product_desc);
		mRvList = findViewById(R.id.rv_list);
		mIvTakePicture = findViewById(R.id.iv_take_picture);
		mTvQuestionBtn = findViewById(R.id.tv_question_btn);
		mTvAmt = findViewById(R.id.tw_amt);
		// Needs mRvList and mPicEntity, both set above.
		initRecyclerView();
		addListener();


	}

	@Override
	protected void initData() {
		super.initData();
		// Starts the strip with one placeholder tile so there is something to tap.
		addDefaultStorePic();
		// Both replies arrive asynchronously through queryAllBrandSuccess and
		// queryTechnicianTypeSuccess; until they do, the brand and type rows show a toast instead
		// of a popup.
		mPresenter.queryAllBrand("0001");
		mPresenter.queryTechnicianTypeBean("technician_type");
		mPicAdapter.setOnItemChildClickListener((adapter, view, position) -> {
			KeyboardUtils.hideSoftInput(getActivity());
			// Remembered for uploadFileSuccess, which fills this entry or inserts a new one before
			// the last.
			mCurrentPicEntity = mPicEntity.get(position);
			mCurrentPosition = position;
			switch (view.getId()) {
				case R.id.business_pic_clear:
					// Removing shifts later tiles left, so the whole list is redrawn after this
					// branch.
					mPicEntity.remove(position);
					if (!isPicDefault) {
						//如果第六张默认图标被删除 则需要增加一个默认图标
						addDefaultStorePic();
					}
					mPicAdapter.notifyDataSetChanged();
					break;
				case R.id.pic_layout:
					// Tapping a tile opens the camera or gallery chooser.
					createPopWindow();
					break;
			}
		});

	}


	private void initRecyclerView() {
		mPicAdapter = new PicAdapter(R.layout.include_store_register_pic, mPicEntity);
		// Horizontal so the picture tiles lie in one row.
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		manager.setOrientation(RecyclerView.HORIZONTAL);
		mRvList.setLayoutManager(manager);
		mRvList.setAdapter(mPicAdapter);
	}

	private void addListener() {
		mRlTechnicalTypeRoot.setOnClickListener(view -> {
			// Stays empty until queryTechnicianTypeSuccess fills it; a failed query leaves it
			// empty, so this toast keeps showing.
			if (mTypeBean.size() == 0) {
				ToastUtils.showShort("没有获取到技术数据");
				return;
			}
			showPOPWindow(mTvAskType, mTypeBean);
		});
		mRlBrandRoot.setOnClickListener(view -> {
			// Empty until queryAllBrandSuccess adds at least one brand.
			if (mBrandBean.size() == 0) {
				ToastUtils.showShort("正在获取品牌数据，请稍后");
				return;
			}
			showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND, mTvAskBrand, mBrandBean);
		});
		mRlModelRoot.setOnClickListener(view -> {
			// The model list depends on the chosen brand, so this popup is refused until a brand
			// id exists; picking the all-brands entry clears the id and blocks it again.
			if (queryBrandUuid == null || queryBrandUuid.isEmpty()) {
				ToastUtils.showShort("请先选择车辆品牌");
				return;
			}
			showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_MODEL, mTvAskModel, mModelBean);
		});
		mTvQuestionBtn.setOnClickListener(view -> {
			//发布问题
			mAskExpertReq.setConsultContent(BasicUtils.getEditValue(mEdInputProductDesc));
			mAskExpertReq.setVehicleBrand(queryBrandUuid);
			if (queryModelUuid == null) {
				ToastUtils.showShort("请选择车型");
				return;
			}
			mAskExpertReq.setVehicleModel(queryModelUuid);
			ArrayList<String> imgList = new ArrayList<>();

			// Only entries with a path are sent: the placeholder has none, and real tiles get
			// theirs in uploadFileSuccess.
			for (PicEntity item: mPicEntity) {
				String path = item.getPath();
				if (path != null && !path.isEmpty()) {
					imgList.add(item.getPath());
				}
			}
			mAskExpertReq.setConsultImgList(imgList);
			if (technicalTypeUuid == null) {
				ToastUtils.showShort("请选择技术类型");
				return;
			}
			mAskExpertReq.setTechnicalTypeUuid(technicalTypeUuid);
			if (queryBrandUuid == null) {
				ToastUtils.showShort("请选择车辆品牌");
				return;
			}
			if (queryModelUuid == null) {
				ToastUtils.showShort("请选择车型");
				return;
			}
			// Title and description are read again from the inputs at each check; the description
			// was already written to the request above.
			if (BasicUtils.getEditValue(mEdInputTitle).isEmpty()) {
				ToastUtils.showShort("请输入标题");
				return;
			}
			if (BasicUtils.getEditValue(mEdInputProductDesc).isEmpty()) {
				ToastUtils.showShort("请输入故障现象");
				return;
			}
			mAskExpertReq.setConsultTitle(BasicUtils.getEditValue(mEdInputTitle));
			// The presenter answers through submitSuccess or submitFailed.
			mPresenter.submit(mAskExpertReq);
		});

	}

	@Override
	public BasePresenter initPresenter() {
		return AskEveryonePresenter.newInstance();
	}

	@Override
	public void submitSuccess(String orderUuid) {
		// Order id from the presenter; it is stored, published to MyApplication, and passed to
		// PayActivity together with order type 2.
		this.orderUuid = orderUuid;
		/** 设置订单号和订单类型*/
		MyApplication.setPayInfo(1, orderUuid);
		Intent intent = new Intent(mActivity, PayActivity.class);
		//订单Uuid
		intent.putExtra("order_uuid", orderUuid);
		intent.putExtra("order_type", 2);
		startActivity(intent);
	}

	@Override
	public void submitFailed(String msg) {
		ToastUtils.showShort(msg);
	}

	@Override
	public void startActivity() {

	}

	@Override
	public void failed(String msg) {

	}

	@Override
	public void uploadFileFailed(String path) {
		// Only the loading dialog is closed; the tapped tile stays as it was.
		WeiboDialogUtils.closeDialog(loadDialogView);
	}

	@Override
	public void uploadFileSuccess(String filePath) {
		// Three cases decide where the path goes. A placeholder at position 5 or later becomes the
		// photo itself, so no placeholder is left and isPicDefault turns false; for example, with
		// five photos the placeholder sits at index 5 and is filled, giving six tiles. A tapped
		// real tile is replaced in place. Any other placeholder stays, and a new entry is inserted
		// before it.
		if (mCurrentPicEntity.isDefault() && mCurrentPosition >= 5) {
			mCurrentPicEntity.setDefault(false);
			mCurrentPicEntity.setPath(filePath);
			mCurrentPicEntity.setPicFile(cameraFile);
			isPicDefault = false;
		} else if (!mCurrentPicEntity.isDefault()) {
			mCurrentPicEntity.setDefault(false);
			mCurrentPicEntity.setPath(filePath);
			mCurrentPicEntity.setPicFile(cameraFile);
		} else {
			PicEntity newPicEntity = new PicEntity();
			newPicEntity.setDefault(false);
			newPicEntity.setPath(filePath);
			newPicEntity.setPicFile(cameraFile);
			// size() - 1 is the index of the last element, the placeholder, so [a, placeholder]
			// becomes [a, new, placeholder].
			mPicEntity.add(mPicEntity.size() - 1, newPicEntity);
		}
		mPicAdapter.notifyDataSetChanged();
		WeiboDialogUtils.closeDialog(loadDialogView);
	}

	@Override
	public void queryTechnicianTypeSuccess(ArrayList<TechnicianTypeBean.DataBean> dataBeans) {
		// Each type becomes a filter entry tagged FILTRATE_TYPE_BRAND; the type popup's listener
		// reads only uuid and name.
		for (TechnicianTypeBean.DataBean data : dataBeans) {
			FiltrateBean bean = new FiltrateBean();
			bean.setName(data.getLableDesc());
			bean.setUuid(data.getUuid());
			bean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
			mTypeBean.add(bean);
		}
	}

	@Override
	public void queryTechnicianTypeFailed(String msg) {

	}

	@Override
	public void queryAllBrandSuccess(ArrayList<BrandBean.DataBean> dataBeans) {
		// Each brand becomes a filter entry; an all-brands entry with no uuid is then put first,
		// but only when at least one brand came back.
		for (BrandBean.DataBean data : dataBeans) {
			FiltrateBean bean = new FiltrateBean();
			bean.setName(data.getConfigName());
			bean.setUuid(data.getUuid());
			bean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
			mBrandBean.add(bean);
		}
		// With an empty reply the list stays empty, so the brand row keeps showing its waiting
		// toast.
		if (mBrandBean.size() != 0) {
			FiltrateBean allBean = new FiltrateBean();
			allBean.setName("全部品牌");
			allBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
			mBrandBean.add(0, allBean);
		}
	}

	@Override
	public void queryAllBrandFailed(String msg) {
		ToastUtils.showShort(msg);
	}

	@Override
	public void getPlatformSubsidySuccess(double amt) {

	}

	@Override
	public void queryAllModelSuccess(ArrayList<BrandBean.DataBean> dataBeans) {
		// Cleared first because each brand choice replaces the whole model list with that brand's
		// models.
		mModelBean.clear();
		for (BrandBean.DataBean data : dataBeans) {
			FiltrateBean bean = new FiltrateBean();
			bean.setName(data.getConfigName());
			bean.setUuid(data.getUuid());
			bean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_MODEL);
			mModelBean.add(bean);
		}
		// The all-models entry at index 0 has no uuid; an empty reply leaves the popup list empty.
		if (mModelBean.size() != 0) {
			FiltrateBean allBean = new FiltrateBean();
			allBean.setName("全部车型");
			allBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_MODEL);
			mModelBean.add(0, allBean);
		}
	}

	@Override
	public void queryAllModelFailed(String msg) {
		ToastUtils.showShort(msg);
	}

	@Override
	public void queryBaseFeeSuccess(float amt) {

	}

	/**
	 * 弹出筛选框
	 */
	private void showPOPWindow(int type, View anchor, ArrayList<FiltrateBean> data) {
		// Width is 80% of the screen, e.g. 864 px on a 1080 px wide screen, and height comes from
		// a dimen; dismissing clears mFiltrateWindow.
		mFiltrateWindow = FiltrateWindow.newBuilder()
				.setWidth((int) (XPopupUtils.getScreenWidth(getContext()) * 0.8))
				.setHeight((int) getResources().getDimension(R.dimen.popup_window_filtrate_height))
				.setFiltrateList(data)
				.setOnDismissListener(() -> mFiltrateWindow = null)
				.setOnSelectFiltrateListener(bean -> {
					// A real brand stores its id and requests that brand's models; the all-brands
					// entry, matched by its display text, clears both ids without a query.
					if (type == Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND) {
						if (bean.getName().equals("全部品牌")) {
							queryBrandUuid = null;
							queryModelUuid = null;
						} else {
							queryBrandUuid = bean.getUuid();
							queryModelUuid = null;
							mPresenter.queryAllModel(queryBrandUuid);
						}
						// The model list depends on the brand, so the model and its label are
						// reset whenever the brand changes.
						mTvAskModel.setText("全部车型");
						mTvAskBrand.setText(bean.getName());

					} else if (type == Constant.AsynchronousStatus.FILTRATE_TYPE_MODEL) {
						if (bean.getName().equals("全部品牌")) {
							queryModelUuid = null;
						} else {
							// Stores the chosen model id, which submit requires.
							queryModelUuid = bean.getUuid();
						}
						mTvAskModel.setText(bean.getName());
					}
				}).build(getContext());
		// Shown centered over the anchor's root view, so the anchor only supplies the window to
		// attach to.
		mFiltrateWindow.showAtLocation(anchor.getRootView(), Gravity.CENTER, 0, 0);
	}

	private void showPOPWindow(View anchor, ArrayList<FiltrateBean> data) {
		// The type popup uses fixed dimen sizes, and a selection sets only technicalTypeUuid and
		// the type label.
		mFiltrateWindow = FiltrateWindow.newBuilder()
				.setWidth((int) getResources().getDimension(R.dimen.quiz_dialog_filtrate_width))
				.setHeight((int) getResources().getDimension(R.dimen.quiz_dialog_filtrate_height))
				.setFiltrateList(data)
				.setOnDismissListener(() -> mFiltrateWindow = null)
				.setOnSelectFiltrateListener(bean -> {
					technicalTypeUuid = bean.getUuid();
					mTvAskType.setText(bean.getName());
				}).build(getContext());
		mFiltrateWindow.showAtLocation(anchor.getRootView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 在图片列表末尾添加默认占位图
	 */
	private void addDefaultStorePic() {
		// The placeholder is marked default and has no path, so submit skips it when collecting
		// image paths.
		PicEntity picEntity = new PicEntity();
		picEntity.setDefault(true);
		mPicEntity.add(picEntity);
		isPicDefault = true;
		mPicAdapter.notifyDataSetChanged();
	}

	private void createPopWindow() {
		// A new chooser is created only when none is showing, so repeated taps do not stack
		// windows.
		if (mPopWindow == null || !mPopWindow.isShowing()) {
			mPopWindow = BasePOPWindow.createPopWindow(getContext(), v -> {
				if (v.getId() == R.id.photo_camera) {
					// Request code 10001 leads to the camera and 10002 to the gallery; the same
					// codes route onPermissionsGranted and onActivityResult.
					checkPermission(10001, Manifest.permission.CAMERA);
				} else if (v.getId() == R.id.photo_picker) {
					// From Android Q the gallery path also asks for ACCESS_MEDIA_LOCATION.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						checkPermission(10002, Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
					} else {
						checkPermission(10002, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
					}
				}
				// The chooser closes after any tap, before a permission dialog or the started
				// activity appears.
				mPopWindow.dismiss();
			});
			mPopWindow.setAnimationStyle(R.style.PopWindowAnimStyle);
			//展示窗体，赋值
			mPopWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 检测权限
	 *
	 * @param requestCode 请求码
	 * @param perms       权限
	 */
	private void checkPermission(int requestCode, String... perms) {
		// If every permission is already held, the action starts at once; otherwise
		// EasyPermissions asks, and onPermissionsGranted starts it later. Any other code does
		// nothing.
		if (requestCode == 10001) {
			if (EasyPermissions.hasPermissions(getContext(), perms)) {
				startCamera();
			} else {
				PermissionRequest request = new PermissionRequest.Builder(this, 10001, perms).build();
				EasyPermissions.requestPermissions(request);
			}
		} else if (requestCode == 10002) {
			if (EasyPermissions.hasPermissions(getContext(), perms)) {
				startPicker();
			} else {
				PermissionRequest request = new PermissionRequest.Builder(this, 10002, perms).build();
				EasyPermissions.requestPermissions(request);
			}
		}
	}

	/**
	 * 调用图库
	 */
	private void startPicker() {
		Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		picIntent.setType("image/jpg");
		startActivityForResult(picIntent, 10002);
	}

	/**
	 * 调用照相机
	 */
	private void startCamera() {
		File file = getContext().getExternalFilesDir("apk");
		if (!file.getParentFile().exists()) {
			file.mkdir();
		}
		// The name joins the current milliseconds and a random fraction below 10000, giving for
		// example car_<millis>_1234.56.jpg; cameraFile must still be set when onActivityResult
		// runs.
		cameraFile = new File(file.getAbsoluteFile() + "/car_" + System.currentTimeMillis() + "_" + Math.random() * 10000 + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// From Android N a file Uri cannot be handed to another app, so a FileProvider content Uri
		// with a write grant is used; its authority is the package name plus .fileProvider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri uri = FileProvider.getUriForFile(getContext(), MyApplication.getApplication().getPackageName() + ".fileProvider", cameraFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		}
		startActivityForResult(intent, 10001);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Resumes the camera or gallery action that was waiting on the permission request with
		// this code.
		if (requestCode == 10001) {
			startCamera();
		} else if (requestCode == 10002) {
			startPicker();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001) {
			// The camera writes into cameraFile itself, so the result Intent is not read; the
			// upload starts, and the loading dialog stays until an upload callback closes it.
			if (resultCode == Activity.RESULT_OK && cameraFile != null) {
				mPresenter.uploadFile(cameraFile);
				loadDialogView = WeiboDialogUtils.createLoadingDialog(getContext(), "上传中...");
			}
		} else if (requestCode == 10002) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The gallery returns a content Uri, which is resolved to a file path so the same
				// File-based upload can be used.
				String path = RealPathFromUriUtils.getRealPathFromUri(getContext(), data.getData());
				cameraFile = new File(path);
				mPresenter.uploadFile(cameraFile);
				loadDialogView = WeiboDialogUtils.createLoadingDialog(getContext(), "上传中...");
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
}
