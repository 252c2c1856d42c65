/*
 * Shows the detail of one rush order named by the intent's "uuid" extra, along with the consult
 * sections, order amounts and the assigned technician. initView binds every view and hides the
 * optional cards. initData checks the uuid and requests the order detail. The result, or an empty
 * placeholder when the request fails, goes through setOrderDetailView, which hides all optional
 * cards again and lets each set*Info method reveal only the cards whose data is present. When the
 * order carries a technician uuid, a second request fills the technician card and stores jishiUuid
 * for that card's click handlers. The views must be bound before any detail is rendered.
 */
package com.torvonor.car.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ConvertUtils;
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
import com.torvonor.car.base.bean.RushOrderDetailBean;
import com.torvonor.car.base.bean.TechnicianDetailBean;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.widget.WordWrapView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

@XmlLayoutResId(contentId = R.layout.activity_sit_in_detail)
public class SitInDetailActivity extends BaseActivity {

    private TextView tvAnswerContent;
    private WordWrapView wwvAnswerPhoto;
    private TextView tvSupplyContent;
    private WordWrapView wwvSupplyPhoto;
    private TextView tvAskContent;
    private WordWrapView wwvAskPhoto;
    private TextView tvAskBrand;
    private TextView tvAskCarModel;
    private TextView tvOrderId;
    private TextView tvOrderTime;
    private TextView tvOrderPayType;
    private TextView tvOrderPayTime;
    private TextView tvOrderYhMoney;
    private TextView tvOrderSjMoney;
    private TextView tvOrderButiMoney;
    private TextView tvOrderActualMoneyHint;
    private TextView tvOrderMoneyHint;
    private TextView tvOrderActualMoney;
    private TextView tvOrderMoney;
    private TextView tvJishiGt;
    private TextView tvJishiHint;
    private TextView tvJishiName;
    private TextView tvAskSkillType;
    private TextView tvAskTitle;
    private TextView tvSupplyDescribeContent;
    private WordWrapView wwvSupplyDescribePhoto;
    private CardView llAskInfo;
    private CardView llAnswerInfo;
    private CardView llSupplyInfo;
    private CardView llSupplyDescribeInfo;
    private CardView llOrderInfo;
    private TextView tvAnswerSubmitTime;
    private TextView tvJishiType;
    private TextView tvJishiZhuanjia;
    private LinearLayout llJishiTo;
    private RelativeLayout rlJishiInfo;
    private CircleImageView civJishiAvatar;
    private TextView tvJishiAddress;
    private TextView tvJishiScore;
    /**
     * Order identifier read from the launching intent; every detail request is made with it.
     */
    private String uuid;
    /**
     * Technician uuid, assigned only when a technician query starts; it stays null when the order
     * has none, so the qualification link then does nothing.
     */
    private String jishiUuid;

    @Override
    protected void initData() {
        // A missing or empty extra shows a toast and closes the screen; the return keeps
        // getDetailData from firing a request for an activity that is finishing.
        uuid = getIntent().getStringExtra("uuid");
        if(TextUtils.isEmpty(uuid)){
            showMsg("查无此订单");
            finish();
            return;
        }
        getDetailData();
    }



    @Override
    protected void initView() {
        // Pads the status bar view and switches to dark status bar icons to suit the light page.
        ImmersionBar.with(this).statusBarView(R.id.status_bar).statusBarDarkFont(true).init();
        llJishiTo = findViewById(R.id.ll_jishi_to);
        rlJishiInfo = findViewById(R.id.rl_jishi_info);
        civJishiAvatar = findViewById(R.id.civ_jishi_avatar);
        tvJishiAddress = findViewById(R.id.tv_jishi_address);
        tvJishiGt = findViewById(R.id.tv_jishi_gt);
        tvJishiName = findViewById(R.id.tv_jishi_name);
        tvJishiScore = findViewById(R.id.tv_jishi_score);
        tvJishiType = findViewById(R.id.tv_jishi_type);
        tvJishiHint = findViewById(R.id.tv_jishi_hint);
        // The qualification link is ignored until a technician uuid is known; it then opens the
        // qualification screen with user_type 2 and that uuid.
        findViewById(R.id.tv_jishi_zz).setOnClickListener(view -> {
            if(TextUtils.isEmpty(jishiUuid)) return;
            Intent intent = new Intent(this, QualificationActivity.class);
            intent.putExtra("user_type", 2);
            intent.putExtra("user_uuid", jishiUuid);
            startActivity(intent);
        });
        // Type 1 makes startAsk open the ask screen in expert mode, aimed at the current
        // technician.
        findViewById(R.id.tv_jishi_btn).setOnClickListener(view -> startAsk(1, jishiUuid));
        tvJishiZhuanjia = findViewById(R.id.tv_jishi_zhuanjia);

        llAnswerInfo = findViewById(R.id.ll_answer_info);
        tvAnswerSubmitTime = findViewById(R.id.tv_answer_submit_time);
        tvAnswerContent = findViewById(R.id.tv_answer_content);
        wwvAnswerPhoto = findViewById(R.id.wwv_answer_photo);

        llSupplyDescribeInfo = findViewById(R.id.ll_supply_describe_info);
        tvSupplyDescribeContent = findViewById(R.id.tv_supply_describe_content);
        wwvSupplyDescribePhoto = findViewById(R.id.wwv_supply_describe_photo);

        llSupplyInfo = findViewById(R.id.ll_supply_info);
        tvSupplyContent = findViewById(R.id.tv_supply_content);
        wwvSupplyPhoto = findViewById(R.id.wwv_supply_photo);

        llAskInfo = findViewById(R.id.ll_ask_info);
        tvAskBrand = findViewById(R.id.tv_ask_brand);
        tvAskCarModel = findViewById(R.id.tv_ask_car_model);
        tvAskSkillType = findViewById(R.id.tv_ask_skill_type);
        tvAskTitle = findViewById(R.id.tv_ask_title);
        tvAskContent = findViewById(R.id.tv_ask_content);
        wwvAskPhoto = findViewById(R.id.wwv_ask_photo);

        llOrderInfo = findViewById(R.id.ll_order_info);
        // The order card is always shown; setViewGone does not touch it, while every other card
        // starts hidden and is revealed only by its data.
        llOrderInfo.setVisibility(View.VISIBLE);
        tvOrderId = findViewById(R.id.tv_order_id);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvOrderMoney = findViewById(R.id.tv_order_money);
        tvOrderActualMoney = findViewById(R.id.tv_order_actual_money);
        tvOrderMoneyHint = findViewById(R.id.tv_order_money_hint);
        tvOrderActualMoneyHint = findViewById(R.id.tv_order_actual_money_hint);
        tvOrderPayTime = findViewById(R.id.tv_order_pay_time);
        tvOrderPayType = findViewById(R.id.tv_order_pay_type);
        tvOrderYhMoney = findViewById(R.id.tv_order_yh_money);
        tvOrderSjMoney = findViewById(R.id.tv_order_sj_money);
        tvOrderButiMoney = findViewById(R.id.tv_order_buti_money);
        setViewGone();
    }

    /**
     * Hides each optional consult card and both technician containers. It runs at bind time and
     * again before each render, so cards from earlier data cannot stay visible.
     */
    private void setViewGone() {
        llAnswerInfo.setVisibility(View.GONE);
        llSupplyInfo.setVisibility(View.GONE);
        llSupplyDescribeInfo.setVisibility(View.GONE);
        llAskInfo.setVisibility(View.GONE);
        rlJishiInfo.setVisibility(View.GONE);
        llJishiTo.setVisibility(View.GONE);
    }

    private void getDetailData() {
        // Sends the user token and order uuid, with the project's scheduler transformer applied. A
        // response that is not successful only shows the server message and leaves the page
        // unrendered.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).queryRushOrderDetail(MyApplication.getUserToken(), uuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if(bean.isSuccess()){
                       setOrderDetailView(bean.getData());
                    }else{
                        showMsg(bean.getMsg());
                    }
                }, throwable -> {
                    showMsg(throwable.getMessage());
                    // On failure, still render the page with an empty order
                    RushOrderDetailBean.DataBean dataBean = new RushOrderDetailBean.DataBean();
                    // The placeholder carries an empty consult object, so every consult-based card
                    // stays hidden and setJishiInfo falls back to the llJishiTo container.
                    RushOrderDetailBean.DataBean.ConsultResBean consultResBean = new RushOrderDetailBean.DataBean.ConsultResBean();
                    dataBean.setConsultRes(consultResBean);
                    setOrderDetailView(dataBean);
                });
    }

    /**
     * Visibility is reset first; each section method then decides on its own whether to show its
     * card, so their order only matters for the technician request that starts last.
     */
    private void setOrderDetailView(RushOrderDetailBean.DataBean dataBean) {
        setViewGone();
        setAnswerInfo(dataBean);
        setSupplyDescribeInfo(dataBean);
        setSupplyInfo(dataBean);
        setAskInfo(dataBean);
        setOrderInfo(dataBean);
        setJishiInfo(dataBean);
    }


    /**
     * Type 2 opens the ask screen with no extras. Any other value adds is_zhuanjia true and the
     * technician uuid. Only type 1 is passed in this class.
     */
    private void startAsk(int type, String technicianUuid) {
        if(type==2){
            startActivity(new Intent(this, AskEveryoneActivity.class));
        } else {
            Intent intent = new Intent(this, AskEveryoneActivity.class);
            intent.putExtra("is_zhuanjia", true);
            intent.putExtra("uuid", technicianUuid);
            startActivity(intent);
        }
    }

    private void setJishiInfo(RushOrderDetailBean.DataBean dataBean) {
        // With no consult data or an empty technician uuid, the llJishiTo container is shown in
        // place of the technician card and no request is made.
        if(dataBean.getConsultRes() == null || TextUtils.isEmpty(dataBean.getConsultRes().getTechnicianUuid())){
            llJishiTo.setVisibility(View.VISIBLE);
            return;
        }
        rlJishiInfo.setVisibility(View.VISIBLE);
        queryTechnicianDetail(dataBean.getConsultRes().getTechnicianUuid());
    }

    private void queryTechnicianDetail(String technicianUuid) {
        // The uuid is stored before the request, so the qualification link already works while
        // loading and after a failure.
        jishiUuid = technicianUuid;
        tvJishiHint.setVisibility(View.VISIBLE);
        tvJishiHint.setText("技师信息加载中。。。");
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).queryTechnicianDetail(MyApplication.getUserToken(), technicianUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if(bean.isSuccess()) {
                        // A successful response with null data leaves the loading text replaced by
                        // a no-data hint and keeps the other technician fields untouched.
                        if(bean.getData()==null) {
                            tvJishiHint.setVisibility(View.VISIBLE);
                            tvJishiHint.setText("暂无技师信息");
                            return;
                        }
                        tvJishiHint.setVisibility(View.GONE);
                        TechnicianDetailBean.DataBean dataBean = bean.getData();
                        Glide.with(SitInDetailActivity.this).applyDefaultRequestOptions(new RequestOptions().error(R.drawable.shape_error_load_img))
                                .load(dataBean.getPhotoImgUrl()).into(civJishiAvatar);
                        tvJishiAddress.setText(dataBean.getAddressCityName());
                        // Each brand name gets a full-width comma appended, e.g. ["A","B"] builds
                        // "A，B，", which the trim below turns into "A，B"; an empty list leaves the
                        // text blank.
                        StringBuffer buffer = new StringBuffer();
                        for (TechnicianDetailBean.DataBean.BrandListBean brandListBean : dataBean.getBrandList()) {
                            buffer.append(brandListBean.getBrandName() + "，");
                        }
                        // Drop the trailing separator
                        if (buffer.length() > 0) {
                            buffer.deleteCharAt(buffer.length() - 1);
                        }
                        tvJishiGt.setText(buffer.toString());
                        tvJishiName.setText(dataBean.getUserNameF());

                        // Builds one line: the label, the score coloured red, a gap, then the
                        // working years coloured blue; e.g. score "4.8" and 5 years read "评分：4.8 分
                        // 工龄：5 年".
                        SpanUtils.with(tvJishiScore).append("评分：").append(dataBean.getScore())
                                .setForegroundColor(Color.parseColor("#FF0000")).append(" 分     工龄：")
                                .append(String.valueOf(dataBean.getWorkingYear())).setForegroundColor(Color.parseColor("#0091FF")).append(" 年").create();

                        tvJishiType.setText(dataBean.getTechnologyTypeName());

                        // The expert badge is shown only when getCybAuth returns exactly 1; any
                        // other value hides it.
                        tvJishiZhuanjia.setVisibility(dataBean.getCybAuth() == 1 ? View.VISIBLE : View.GONE);

                    } else {
                        tvJishiHint.setVisibility(View.VISIBLE);
                        tvJishiHint.setText(bean.getMsg());
                    }
                }, throwable -> {
                    // On a network error the hint becomes a retry button that re-runs this same
                    // query with the same uuid. Each retry resets the hint to the loading text.
                    tvJishiHint.setText(throwable.getMessage() + "，点击重新加载！");
                    tvJishiHint.setOnClickListener(view -> queryTechnicianDetail(technicianUuid));
                    tvJishiHint.setVisibility(View.VISIBLE);
                });
    }

    /**
     * Shown only when there is consult data with a non-empty answer text; the submit time and
     * photos are then filled, even if they are empty.
     */
    private void setAnswerInfo(RushOrderDetailBean.DataBean dataBean) {
        if (dataBean.getConsultRes() == null) return;
        if (TextUtils.isEmpty(dataBean.getConsultRes().getAnswerDesc())) return;
        llAnswerInfo.setVisibility(View.VISIBLE);
        setTextView(tvAnswerSubmitTime, "提交时间", dataBean.getConsultRes().getAnswerTime());
        setTextView(tvAnswerContent, "回答内容", dataBean.getConsultRes().getAnswerDesc());
        initPhotoView(wwvAnswerPhoto, dataBean.getConsultRes().getAnswerImgList());
    }

    /**
     * Gated on a non-empty appended prompt text, with the same rule as the answer card.
     */
    private void setSupplyDescribeInfo(RushOrderDetailBean.DataBean dataBean) {
        if (dataBean.getConsultRes() == null) return;
        if (TextUtils.isEmpty(dataBean.getConsultRes().getAppendPromptContent())) return;
        llSupplyDescribeInfo.setVisibility(View.VISIBLE);
        setTextView(tvSupplyDescribeContent, "描述内容", dataBean.getConsultRes().getAppendPromptContent());
        initPhotoView(wwvSupplyDescribePhoto, dataBean.getConsultRes().getAppendPromptImgList());
    }

    /**
     * Gated on a non-empty appended consult text; its photo list fills the grid below.
     */
    private void setSupplyInfo(RushOrderDetailBean.DataBean dataBean) {
        if (dataBean.getConsultRes() == null) return;
        if (TextUtils.isEmpty(dataBean.getConsultRes().getAppendConsultContent())) return;
        llSupplyInfo.setVisibility(View.VISIBLE);
        setTextView(tvSupplyContent, "补充信息", dataBean.getConsultRes().getAppendConsultContent());
        initPhotoView(wwvSupplyPhoto, dataBean.getConsultRes().getAppendConsultImgList());
    }

    /**
     * Gated on a non-empty question text. Title and technical type are then always set, and an
     * empty value shows only the prefix.
     */
    private void setAskInfo(RushOrderDetailBean.DataBean dataBean) {
        if (dataBean.getConsultRes() == null) return;
        if (TextUtils.isEmpty(dataBean.getConsultRes().getConsultDesc())) return;
        llAskInfo.setVisibility(View.VISIBLE);
        // Brand and model rows are hidden one by one when their names are empty, so a consult
        // without vehicle data still shows its question.
        if (TextUtils.isEmpty(dataBean.getConsultRes().getVehicleBrandName())) {
            tvAskBrand.setVisibility(View.GONE);
        } else {
            setTextView(tvAskBrand, "品牌", dataBean.getConsultRes().getVehicleBrandName());
        }
        if (TextUtils.isEmpty(dataBean.getConsultRes().getVehicleModelName())) {
            tvAskCarModel.setVisibility(View.GONE);
        } else {
            setTextView(tvAskCarModel, "车型", dataBean.getConsultRes().getVehicleModelName());
        }
        setTextView(tvAskContent, "问题", dataBean.getConsultRes().getConsultDesc());
        setTextView(tvAskTitle, "标题", dataBean.getConsultRes().getTitle());
        setTextView(tvAskSkillType, "技术类型", dataBean.getConsultRes().getTechnicalTypeName());
        initPhotoView(wwvAskPhoto, dataBean.getConsultRes().getConsultImgList());
    }

    /**
     * Starts from a state where only the number, time and order amount rows are visible; the
     * remaining rows depend on the order sub-status.
     */
    private void setOrderInfo(RushOrderDetailBean.DataBean dataBean) {
        llOrderInfo.setVisibility(View.VISIBLE);
        // Amounts are concatenated raw after "¥", so a value of 12.5 reads "¥12.5".
        setTextView(tvOrderId, "订单编号", dataBean.getOrderNum());
        setTextView(tvOrderTime, "下单时间", dataBean.getCreatedTime());
        setTextView(tvOrderMoney, "订单金额", "¥"+dataBean.getOrderAmount());
        tvOrderSjMoney.setVisibility(View.GONE);
        tvOrderActualMoneyHint.setVisibility(View.GONE);
        tvOrderMoneyHint.setVisibility(View.GONE);
        tvOrderActualMoney.setVisibility(View.GONE);
        tvOrderPayTime.setVisibility(View.GONE);
        tvOrderPayType.setVisibility(View.GONE);
        tvOrderYhMoney.setVisibility(View.GONE);
        tvOrderButiMoney.setVisibility(View.GONE);
        tvOrderButiMoney.setVisibility(View.VISIBLE);
        tvOrderButiMoney.setVisibility(View.GONE);
        setTextView(tvOrderButiMoney, "补贴金额", "¥"+dataBean.getPlatformSubsidy());
        // When the sub-status equals "00001", only the base rows stay visible. For any other
        // status, the discount, pay type and actual amount rows are revealed.
        if(dataBean.getOrderSubSts().equals("00001")){
            return;
        } else {
            tvOrderYhMoney.setVisibility(View.VISIBLE);
            tvOrderPayType.setVisibility(View.VISIBLE);
            tvOrderPayTime.setVisibility(View.VISIBLE);
            tvOrderSjMoney.setVisibility(View.VISIBLE);
            tvOrderYhMoney.setVisibility(View.VISIBLE);

            // The coupon fee alone goes through BasicUtils.floatDecimalFormat; pay type 1 gets the
            // first label, and every other value gets the second.
            setTextView(tvOrderYhMoney, "优惠金额","¥"+ BasicUtils.floatDecimalFormat(dataBean.getCouponFee()));
            setTextView(tvOrderPayType, "交易形式", dataBean.getPayType()==1?"支付宝":"微信");
            setTextView(tvOrderPayTime, "支付时间", dataBean.getPayTime());
            tvOrderPayTime.setVisibility(View.GONE);
            setTextView(tvOrderSjMoney, "实际金额", "¥"+dataBean.getReceivableAmount());
        }
    }


    /**
     * A null or empty list hides the grid and returns. Otherwise old thumbnails are removed first,
     * so rendering the same grid again does not stack duplicates.
     */
    private void initPhotoView(WordWrapView wwv, ArrayList<String> photoUrls) {
        if (photoUrls == null || photoUrls.size() == 0) {
            wwv.setVisibility(View.GONE);
            return;
        }
        wwv.removeAllViews();
        for (int i = 0; i < photoUrls.size(); i++) {
            ImageView imageView = new ImageView(this);
            // 90 dp converted to pixels is used as both the minimum and maximum bound, giving a
            // fixed square thumbnail.
            int dp90 = ConvertUtils.dp2px(90f);

            imageView.setMinimumWidth(dp90);
            imageView.setMinimumHeight(dp90);
            imageView.setMaxWidth(dp90);
            imageView.setMaxHeight(dp90);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The position and the whole URL list are stored as view tags, so the click handler
            // recovers both from the tapped view rather than from loop variables.
            imageView.setTag(R.id.tag_first, i);
            imageView.setTag(R.id.tag_second, photoUrls);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int index = Integer.parseInt(view.getTag(R.id.tag_first).toString());
                    ArrayList<String> urls = (ArrayList<String>) view.getTag(R.id.tag_second);
                    String url = urls.get(index);

                    // A URL whose format is "mp4" opens the video viewer with just that URL.
                    // Anything else opens the image viewer with the full list and the tapped
                    // index, so the viewer can page through every photo.
                    if (BasicUtils.getFileFormat(url).equals("mp4")) {
                        startActivity(new Intent(getBaseContext(), VideoActivity.class)
                                .putExtra("video_url", url));
                    } else {
                        Intent intent = new Intent(getBaseContext(), ImageActivity.class);
                        intent.putExtra("url", urls);
                        intent.putExtra("index", index);
                        startActivity(intent);
                    }
                }
            });
            // Failed loads show the error drawable. Thumbnails are center-cropped and then given
            // corners with a 10-pixel radius.
            RequestOptions requestOptions = new RequestOptions().error(R.drawable.shape_error_load_img);
            Glide.with(this).applyDefaultRequestOptions(requestOptions)
                    .load(photoUrls.get(i))
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .into(imageView);
            wwv.addView(imageView);
        }
    }

    /**
     * Writes the prefix plus six spaces, then the content coloured grey; null or empty content
     * leaves just the prefix. The colour applies only to the content segment.
     */
    private void setTextView(TextView view, String prefix, String content) {
        SpanUtils.with(view).append(prefix + "      ").append(TextUtils.isEmpty(content) ? "" : content)
                .setForegroundColor(Color.parseColor("#999999")).create();
    }

    /**
     * Every message here, server text or exception message alike, goes through a short toast.
     */
    private void showMsg(String msg){
        ToastUtils.showShort(msg);
    }
}
