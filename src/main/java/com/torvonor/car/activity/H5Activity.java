/*
 * Shows a web page inside a WebView and bridges it to the app. The address is a fixed base plus
 * the "url" extra, or a store page when no extras arrive. An AppJsKit object carrying the "param"
 * extra is exposed to page scripts as js_android. Links stay inside the WebView only under the
 * same base; tel: links go to the dialer and any other link to an outside app. A page's file-input
 * request is stored, passes a permission check, opens a camera, file or gallery chooser, and is
 * answered in onActivityResult. Back walks the web history before closing.
 */
package com.torvonor.car.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.MineEvent;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.widget.ProgressWebView;
import com.torvonor.car.utils.AppJsKit;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * h5
 */
@XmlLayoutResId(contentId = R.layout.activity_common_web)
public class H5Activity extends BaseActivity {

    /**
     * 标题栏左侧返回图片
     */
    @BindView(R.id.left_image_id)
    ImageView leftImg;

    /**
     * 页面标题
     */
    @BindView(R.id.txt_main_title)
    TextView tvTitle;

    /**
     * web组件
     */
    @BindView(R.id.wb_content)
    ProgressWebView mWebView;

    /**
     * 标题栏
     */
    @BindView(R.id.toolbar)
    FrameLayout flToolbar;

    /**
     * Content URI the camera writes into; chooseAbove falls back to it when a successful result
     * carries no data URI.
     */
    private Uri imageUri;
    /**
     * Pending file-chooser answer for the page; every path that answers it also sets it to null,
     * so one request gets one reply.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Both permissions are requested together, and the chooser opens only when all of them are
     * granted.
     */
    private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE};
    private String param;//js传值
    private AppJsKit appJsKit;//js工具类
    private String url;//h5地址

    /**
     * 设置标题头
     */
    private void setToolBar(){
        // The fixed title stays until onReceivedTitle replaces it with the page title; the back
        // icon behaves like the system back key.
        tvTitle.setText("H5页面");
        leftImg.setOnClickListener(view -> backH5());
    }

    @Override
    protected void initView() {
        setToolBar();
        initWebView();
        addListener();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    protected void initData() {
        initData(getIntent().getExtras());
    }

    /**
     * Rebuilds the address on each call; for example, a key of "privacyPolicy" loads that path
     * under the base. Param reaches appJsKit here only if addListener has already created it;
     * otherwise addListener passes the param field when it builds the kit.
     */
    private void initData(Bundle bundle){
        if (bundle != null){
            url = "https://h5.example/" + bundle.getString("url");
            param = bundle.getString("param");
        }else{
            url = "https://h5.example/store";
        }
        if (appJsKit != null){
            appJsKit.setParam(param);
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to this existing instance reloads the page from its extras, just as
        // a fresh start does.
        super.onNewIntent(intent);
        initData(intent.getExtras());
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleView() {
        // Returns quietly while the toolbar field is null, as it is before binding and after
        // unbinding.
        if (flToolbar == null) {
            return;
        }
        if (flToolbar.getVisibility() != View.GONE) {
            flToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示标题栏
     */
    public void showTitleView() {
        if (flToolbar == null) return;
        if (flToolbar.getVisibility() != View.VISIBLE) {
            flToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript must stay enabled for page scripts to reach the js_android object added in
        // addListener.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//自适应屏幕
        settings.setLoadWithOverviewMode(true);//流式布局
        settings.setDomStorageEnabled(true);//开启DOM存储
        settings.setDatabaseEnabled(true);// 开启数据库存储
        settings.setAppCacheEnabled(true);// 是否使用缓存
        // Every load goes to the network rather than to the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);//允许第三方Cookie
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);// 允许https和http混合使用
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * 添加监听
     */
    private void addListener() {
        // Created after initWebView has enabled JavaScript; the name js_android becomes a global
        // object that page scripts call.
        appJsKit = new AppJsKit(this, this, param);
        mWebView.addJavascriptInterface(appJsKit,"js_android");
        //处理html页面回调操作
        mWebView.setWebViewClient(new WebViewClient() {
            //用webview直接打开页面,阻止打开系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL returns true, so the WebView never navigates on its own. For example,
                // tel:123 opens the dialer, an address under the base is loaded explicitly here,
                // and any other address is sent out with ACTION_VIEW.
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else if (url.startsWith("https://h5.example/")) {
                    view.loadUrl(url);
                } else {
                    // 站外页面交给系统浏览器，不带js接口
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //https 证书错误时取消加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        /***
         * 处理document.title回调
         */
        mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             * 加载的网页标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Any new title shows the toolbar again, even after hideTitleView has hidden it.
                showTitleView();
                if (tvTitle != null) {
                    tvTitle.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits the app to calling filePathCallback later, with URIs or
                // with null.
                mUploadCallbackAboveL = filePathCallback;
                checkPermission();
                return true;
            }
        });
    }

    /**
     * 检测权限
     */
    private void checkPermission() {
        if (!isRequestPermissions()) return;
        // If both permissions are already held, the chooser opens directly; otherwise
        // XXPermissions asks and answers through the callback below.
        if (XXPermissions.isGrantedPermission(this, permissions)) {
            takePhoto();
        }else {
            XXPermissions.with(this)
                    .permission(permissions)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is true only when every requested permission was granted; a
                            // partial grant answers the page with null, which cancels its file
                            // input.
                            if (all) {
                                takePhoto();
                            }else {
                                if (mUploadCallbackAboveL != null) {
                                    mUploadCallbackAboveL.onReceiveValue(null);
                                    mUploadCallbackAboveL = null;
                                }
                                ToastUtils.showShort("获取部分权限成功，但部分权限未正常授予");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                ToastUtils.showShort("被永久拒绝授权，请手动授予相机、存储权限");
                            }else {
                                ToastUtils.showShort("获取相机、存储权限失败");
                            }
                            // Denial also answers with null, so the page's file input is released
                            // rather than left waiting.
                            if (mUploadCallbackAboveL != null) {
                                mUploadCallbackAboveL.onReceiveValue(null);
                                mUploadCallbackAboveL = null;
                            }
                        }
                    });
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Builds a chooser around the gallery picker, with the camera and document pickers as
        // extra choices; any result arrives in onActivityResult under request code 1025.
        String storageDirectory = getExternalFilesDir("temp") + File.separator;
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File imageFile = new File(storageDirectory + fileName);
        // The authority is the package name plus .fileProvider, which must match a FileProvider
        // declared for the app; the camera writes its output to this URI.
        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", imageFile);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app write into a content URI it could not otherwise access.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent fileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("*/*");
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePictureIntent, fileIntent});
        startActivityForResult(chooserIntent, 1025);
    }

    /**
     * 回调拍照路径
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1025 is handled; a result that arrives with no pending callback just shows
        // a toast.
        if (requestCode == 1025) {
            if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else {
               ToastUtils.showShort("发生错误");
            }
        }
    }

    private void chooseAbove(int resultCode, Intent data) {
        // A successful result with a data URI sends that URI. A successful result without one, or
        // with no intent at all, sends imageUri, the camera output. Any other result code sends
        // null, which cancels the page's request.
        if (RESULT_OK == resultCode) {
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] uris = new Uri[1];
                    uris[0] = result;
                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    //拍照结果不带地址，使用预设的图片地址
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                //拍照无返回数据，使用预设的图片地址
                LogUtils.d("自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // The sticky MineEvent is posted after every outcome, including cancel, and the callback
        // is then cleared so it is answered only once.
        EventBus.getDefault().postSticky(new MineEvent());
        mUploadCallbackAboveL = null;
    }

    private void updatePhotos() {
        //通知相册更新
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Broadcasts a media scan request for imageUri, the camera output location.
        mediaScanIntent.setData(imageUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onBackPressed() {
        // System back follows the same path as the toolbar back icon.
        backH5();
    }

    /**
     * 后退过程
     */
    public void backH5() {
        // A null WebView, as after unbinding, just closes the activity; otherwise the web history
        // is used up before the activity finishes.
        if (mWebView == null) {
            finish();
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
