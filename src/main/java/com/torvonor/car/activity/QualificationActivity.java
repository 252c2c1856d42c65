/*
 * Shows a technician's qualification profile and, when allowed, buttons to ask them a question or
 * book them. initData reads the technician id and a show-buttons flag from the launching Intent,
 * then getJishiData requests the technician detail. Its success callback fills the header views,
 * appends certificate subtitles and images to llContent, and decides which buttons to show. That
 * callback writes to the views found in initView, so they must be bound before the response
 * arrives. An empty id, an unsuccessful response, null data or a request error each show a toast
 * and close the screen.
 */
package com.torvonor.car.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.TechnicianDetailBean;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@XmlLayoutResId(contentId = R.layout.activity_qualification)
public class QualificationActivity extends BaseActivity {
    private TextView tvName, tvScore, tvCity, tvAskCount, tvCaseCount, tvServiceCount, tvCybAuth, tvWorkingYear, tvTechnologyType, tvBrand; //认证,工年，类型，品牌
    private LinearLayout llContent, llBtn;
    private TextView tvBtn1, tvBtn2;
    private ImageView ivHead;

    /**
     * Technician id from the "user_uuid" extra; it is sent with the detail request and passed on
     * by both buttons.
     */
    private String uuid;
    /**
     * Set only from the "is_show_btn" extra, default false; when false neither button is ever
     * shown.
     */
    private boolean isShowBtn;
    /**
     * Stays false until the response arrives; set true only when cybAuth is 1, which is also the
     * only case where tvBtn1 becomes visible.
     */
    private boolean isZj = false; //是否是专家技师

    @Override
    protected void initData() {
        uuid = getIntent().getStringExtra("user_uuid");
        isShowBtn = getIntent().getBooleanExtra("is_show_btn", false);
        // TextUtils.isEmpty covers both a missing and an empty extra; the return after finish
        // stops the request from being sent.
        if (TextUtils.isEmpty(uuid)) {
            ToastUtils.showShort("暂无技师信息");
            finish();
            return;
        }
        getJishiData();
    }


    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar).statusBarDarkFont(true).init();
        tvName = findViewById(R.id.tv_name);
        ivHead = findViewById(R.id.iv_head);
        tvScore = findViewById(R.id.tv_score);
        tvCity = findViewById(R.id.tv_city);
        tvAskCount = findViewById(R.id.tv_ask_count);
        tvCaseCount = findViewById(R.id.tv_case_count);
        tvServiceCount = findViewById(R.id.tv_service_count);
        tvCybAuth = findViewById(R.id.tv_cyb_auth);
        tvWorkingYear = findViewById(R.id.tv_working_year);
        tvTechnologyType = findViewById(R.id.tv_technology_type);
        tvBrand = findViewById(R.id.tv_brand);
        llContent = findViewById(R.id.ll_content);
        llBtn = findViewById(R.id.ll_btn);
        tvBtn1 = findViewById(R.id.tv_btn1);
        tvBtn2 = findViewById(R.id.tv_btn2);

        // Both buttons start hidden, so a failed or still-loading request never exposes them.
        tvBtn1.setVisibility(View.GONE);
        tvBtn2.setVisibility(View.GONE);
        tvBtn1.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                Intent intent = new Intent(QualificationActivity.this, AskEveryoneActivity.class);
                intent.putExtra("is_zhuanjia", isZj);
                intent.putExtra("uuid", uuid);
                startActivity(intent);
            }
        });
        tvBtn2.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                Intent intent = new Intent(QualificationActivity.this, H5Activity.class);
                Bundle bundle = new Bundle();
                // H5Activity gets a route key in "url" plus the technician id as JSON in "param",
                // built by mapToJsonParam from the one-entry map.
                bundle.putString("url", "yuyueJs"); //预约技师
                Map<String, Object> map = new HashMap<>();

                map.put("uuid", uuid);
                bundle.putString("param", BasicUtils.mapToJsonParam(map));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }


    private void getJishiData() {
        // The first lambda handles a response whatever its success flag; the second handles a
        // thrown error; both end by finishing on failure.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).queryTechnicianDetail(MyApplication.getUserToken(), uuid).compose(RxHelper.<TechnicianDetailBean>rxSchedulerHelper()).subscribe(bean -> {
            if (bean.isSuccess()) {
                // A success response may still carry no data; it is treated like a missing
                // technician.
                if (bean.getData() == null) {
                    ToastUtils.showShort("暂无技师信息");
                    finish();
                    return;
                }
                TechnicianDetailBean.DataBean data = bean.getData();
                Glide.with(QualificationActivity.this).applyDefaultRequestOptions(new RequestOptions().error(R.drawable.case_default_icon)).load(data.getPhotoImgUrl()).into(ivHead);
                // SpanUtils colours only the most recent append, so for a score of "4.8" the text
                // reads "评分：4.8 分" with just 4.8 in red.
                SpanUtils.with(tvScore).append("评分：").append(data.getScore()).setForegroundColor(Color.parseColor("#FF0000")).append(" 分").create();

                tvName.setText(data.getUserNameF());
                tvCity.setText(data.getAddressCityName());

                setTextView(tvWorkingYear, "工年", data.getWorkingYear() + "年");
                // Any cybAuth value other than 1 counts as an ordinary technician.
                isZj = data.getCybAuth() == 1;
                setTextView(tvCybAuth, "技师级别", isZj ? "专家技师" : "普通技师");
                setTextView(tvTechnologyType, "技术类型", data.getTechnologyTypeName());
                // Every brand name is followed by two spaces, including the last, so brands A and
                // B give "A  B  ".
                StringBuffer buffer = new StringBuffer();
                for (TechnicianDetailBean.DataBean.BrandListBean brand : data.getBrandList()) {
                    buffer.append(brand.getBrandName());
                    buffer.append("  ");
                }
                setTextView(tvBrand, "维修品牌", buffer.toString());

                tvAskCount.setText(String.valueOf(data.getQaCount())); //问答总数
                tvCaseCount.setText(String.valueOf(data.getCaseCount())); //案例总数
                // Service total is the sum of three counters, e.g. 3 shares + 5 supports + 2
                // take-send jobs shows 10.
                int serviceCount = data.getShareNum() + data.getSupportCount() + data.getTakeSendCount();
                tvServiceCount.setText(String.valueOf(serviceCount));

                // Host-factory and state-certification images share one list, so the viewer opened
                // from any of them can page through both kinds.
                ArrayList<String> hostUrlList = new ArrayList<>();   //保存图片地址

                if (data.getHostImgList() != null && data.getHostImgList().size() > 0) { //主机厂认证
                    hostUrlList.addAll(data.getHostImgList());
                }

                if (data.getStateImgList() != null && data.getStateImgList().size() > 0) {  //国家技能鉴定
                    hostUrlList.addAll(data.getStateImgList());
                }

                // Neither source had images, so a single "none" subtitle replaces the image
                // section.
                if (hostUrlList.size() == 0) {
                    llContent.addView(addSubTitleView("主机厂认证/国家技能鉴定: 无"));
                } else {
                    llContent.addView(addSubTitleView("主机厂认证/国家技能鉴定:"));

                    for (int i = 0; i < hostUrlList.size(); i++) {
                        // i is the position in the merged list, which is what the image viewer
                        // uses as its start index.
                        llContent.addView(addImageView(i, hostUrlList.get(i), hostUrlList));
                    }
                }


                // Front and back of the low-voltage certificate are each added only when their URL
                // is non-empty, so the list holds zero, one or two entries.
                ArrayList<String> lowVoltageUrlList = new ArrayList<>();   //保存照片
                if (!TextUtils.isEmpty(data.getElectricianCertificateUrl())) {
                    lowVoltageUrlList.add(data.getElectricianCertificateUrl());   //保存图片地址
                }
                if (!TextUtils.isEmpty(data.getElectricianCertificateBackUrl())) {
                    lowVoltageUrlList.add(data.getElectricianCertificateBackUrl());
                }

                if (lowVoltageUrlList.size() == 0) {
                    llContent.addView(addSubTitleView("低压电工证: 无"));
                } else {
                    llContent.addView(addSubTitleView("低压电工证: "));
                    for (int i = 0; i < lowVoltageUrlList.size(); i++) {
                        llContent.addView(addImageView(i, lowVoltageUrlList.get(i), lowVoltageUrlList));
                    }
                }
                if (isShowBtn) { //是否允许显示按钮
                    if (data.getCybAuth() == 1) { //向专家提问
                        tvBtn1.setVisibility(View.VISIBLE);
                    }

                    // Booking is offered only for a technician whose city id equals the app's
                    // current city and whose online flag is 1.
                    if (MyApplication.getCurrentCityUuid().equals(data.getAddressCity()) && data.getOnOffLine() == 1) { //提交预约 线上
                        tvBtn2.setVisibility(View.VISIBLE);
                    }
                }

                // The button bar is hidden when neither button ended up visible, so no empty bar
                // is left on screen.
                if (tvBtn1.getVisibility() != View.VISIBLE && tvBtn2.getVisibility() != View.VISIBLE) {
                    llBtn.setVisibility(View.GONE);
                } else {
                    llBtn.setVisibility(View.VISIBLE);
                }

            } else {
                // Shows the server's message for an unsuccessful response before closing.
                ToastUtils.showShort(bean.getMsg());
                finish();
            }
        }, throwable -> {
            // Network or parsing failures show the exception message and close the screen.
            ToastUtils.showShort(throwable.getMessage());
            finish();
        });
    }

    /**
     * 设置文字
     *
     * @param tv
     * @param key
     * @param value
     */
    private void setTextView(TextView tv, String key, String value) {
        // Null and empty values both become "", so the label still renders on its own.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        // Label and value are separated by six spaces and only the value is grey, e.g. "工年
        // 5年".
        SpanUtils.with(tv).append(key + "      ").append(value).setForegroundColor(Color.parseColor("#999999")).create();
    }


    /**
     * 添加 二级标题
     *
     * @param title
     * @return
     */
    private TextView addSubTitleView(String title) {
        // Subtitles wrap their text and are spaced 10dp below the previous child of llContent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ConvertUtils.dp2px(10), 0, 0);
        TextView textView = new TextView(QualificationActivity.this);
        textView.setLayoutParams(params);
        textView.setTextColor(Color.parseColor("#ff333333"));
        textView.setTextSize(15f);
        textView.setText(title);
        return textView;
    }

    /**
     * 添加 一个图片
     *
     * @param index
     * @param url
     * @param list
     * @return
     */
    private ImageView addImageView(int index, String url, ArrayList<String> list) {
        // Width is the screen minus 60dp and height is 60% of it; on a 1080px screen at density 3
        // that gives 1080 − 180 = 900px wide and 540px high.
        int imgWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60); //屏幕宽度减去边距
        int imgHeight = (int) ((imgWidth) * 0.6); //高度跟根宽度成比例
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        params.setMargins(0, ConvertUtils.dp2px(10), 0, 0);
        ImageView imageView = new ImageView(QualificationActivity.this);
        imageView.setLayoutParams(params);
        // The whole list and the tapped index are passed so ImageActivity can open on this image
        // and page through its siblings.
        imageView.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseContext(), ImageActivity.class);
            intent.putExtra("url", list);
            intent.putExtra("index", index);
            startActivity(intent);
        });


        // A failed load shows the error drawable; the image is centre-cropped first, then its
        // corners are rounded with a 10px radius.
        Glide.with(QualificationActivity.this).applyDefaultRequestOptions(new RequestOptions()
                .error(R.drawable.shape_error_load_img))
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(10))
                .into(imageView);
        return imageView;
    }
}
