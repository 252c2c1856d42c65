/*
 * Shows one consultation order and shapes the screen around who is viewing it and the order's
 * sub-status code. initData reads the order uuid, and getDetailData fetches the detail and passes
 * it to setOrderDetailView. That method resets every section through setViewGone and stores the
 * viewer's role in the shared field type. It then runs the set*Info methods, and each one reads
 * type and the status to decide whether its card shows. Buttons on the bottom bar (pay, refund,
 * grab, reject, score, edit or supplement) call the server or open another screen; on success they
 * refetch the detail, or finish the screen after a reject.
 */
package com.torvonor.car.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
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
import com.torvonor.car.base.bean.req.AddScoreReq;
import com.torvonor.car.base.bean.req.AskExpertReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.model.AskAddInfoReq;
import com.torvonor.car.ui.MessageHintDialog;
import com.torvonor.car.utils.DecimalUtil;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;
import com.torvonor.car.widget.WordWrapView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import com.torvonor.car.event.HomeTagEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Every id looked up in initView belongs to the layout named in this annotation.
 */
@XmlLayoutResId(contentId = R.layout.activity_ask_detail_new)
public class AskDetailNewActivity extends BaseActivity {
    /**
     * Header status icon; setOrderStateInfo picks its drawable for each status group and makes it
     * visible.
     */
    private ImageView ivStateImg;
    /**
     * 标题
     */
    private TextView tvStateTitle;
    /**
     * 状态提示
     */
    private TextView tvStateHint;
    /**
     * 状态文字
     */
    private TextView tvStateTxt;
    /**
     * 动态评分
     */
    private ImageView ivScore;

    /**
     * 提问详情
     */
    private String uuid;
    /**
     * 1： 用户  2：技师  3：抢答订单  4：不是相关人员
     */
    private int type = 1;

    /**
     * Values the viewer role in type can take. setOrderDetailView picks one on every render, and
     * most section methods and button choices branch on it.
     */
    private final int TYPE_MY_ORDER = 1;
    private final int TYPE_TO_MY = 2;
    private final int TYPE_TO_ALL = 3;
    private final int TYPE_NO = 4;
    /**
     * 评分
     */
    private TextView tvScore;
    /**
     * 评分时间
     */
    private TextView tvScoreTime;
    /**
     * Row of star images; setScoreInfo shows the first star children and hides the rest.
     */
    private LinearLayout llScoreImg;
    /**
     * Header scoring indicator, made visible only in status 60001.
     */
    private LinearLayout llStatsScore;
    /**
     * Editable star row. Each child carries a numeric tag that initView turns into a click that
     * calls setScoreInfo with that star count.
     */
    private LinearLayout llEditScore;
    /**
     * 支付
     */
    private LinearLayout llDaiPay;
    /**
     * 抢答信息
     */
    private LinearLayout llRobInfo;
    /**
     * 抢答标题
     */
    private TextView tvRobTitle;
    /**
     * 抢答时间
     */
    private TextView tvRobTime;
    /**
     * 取消时间
     */
    private TextView tvRobCancelTime;
    /**
     * to技师
     */
    private LinearLayout llJishiTo;
    /**
     * 技师信息
     */

    private RelativeLayout rlJishiInfo;
    /**
     * Technician card views, filled by queryTechnicianDetail only after its request succeeds.
     */
    private CircleImageView civJishiAvatar;
    private TextView tvJishiAddress;
    private TextView tvJishiGt;
    private TextView tvJishiName;
    private TextView tvJishiScore;
    private TextView tvJishiType;
    private TextView tvJishiHint;
    /**
     * 驳回信息
     */
    private CardView llRejectInfo;
    /**
     * Rejection card views, filled by setRejectInfo when a reason exists for the status and
     * viewer.
     */
    private TextView tvRejectName;
    private TextView tvRejectTime;
    private TextView tvRejectReason;


    /**
     * 回答
     */
    private CardView llAnswerInfo;
    /**
     * Answer card views. setAnswerInfo shows them to the technician at any status, and to others
     * only in statuses 60001 and 60002.
     */
    private TextView tvAnswerSubmitTime;
    private TextView tvAnswerContent;
    private TextView tvAnswerShhTime;
    private WordWrapView wwvAnswerPhoto;

    /**
     * 描述补充
     */
    private CardView llSupplyDescribeInfo;
    /**
     * Views for the technician's supplementary description, filled by setSupplyDescribeInfo.
     */
    private TextView tvSupplyDescribeSubmitTime;
    private TextView tvSupplyDescribeTime;
    private TextView tvSupplyDescribeContent;
    private WordWrapView wwvSupplyDescribePhoto;

    /**
     * 信息补充
     */
    private CardView llSupplyInfo;
    /**
     * Views for the owner's supplementary information, filled by setSupplyInfo.
     */
    private TextView tvSupplySubmitTime;
    private TextView tvSupplyContent;
    private TextView tvSupplyShhTime;
    private WordWrapView wwvSupplyPhoto;


    /**
     * Question card views. setAskInfo shows this card only when the consult description is
     * non-empty; setViewGone never hides it.
     */
    private CardView llAskInfo;
    private TextView tvAskBrand;
    private TextView tvAskCarModel;
    private TextView tvAskSkillType;
    private TextView tvAskTitle;
    private TextView tvAskContent;
    private WordWrapView wwvAskPhoto;

    /**
     * Order card rows. setOrderInfo hides all the optional rows first and then shows a set that
     * depends on whether the viewer is the owner.
     */
    private CardView llOrderInfo;
    private TextView tvOrderId;
    private TextView tvOrderQdTime;
    private TextView tvOrderTime;
    private TextView tvOrderMoney;
    private TextView tvOrderActualMoney;
    private TextView tvOrderMoneyHint;
    private TextView tvOrderActualMoneyHint;
    private TextView tvOrderPayTime;
    private TextView tvOrderPayType;
    private TextView tvOrderYhMoney;
    private TextView tvOrderSjMoney;
    private TextView tvOrderButiMoney;

    /**
     * Car owner's avatar and masked phone, shown to viewers who are not the owner.
     */
    private CircleImageView civArtificerAvatar;
    private TextView tvArtificerPhone;

    /**
     * Score card and its editing area, controlled by setScoreInfo.
     */
    private CardView cvScoreInfo;
    private LinearLayout llEditScoreInfo;

    /**
     * 退款信息
     */
    private CardView cvRefundInfo;
    /**
     * Refund card rows, filled by setRefundInfo for the owner in the 3000x statuses.
     */
    private TextView tvRefundMoney;
    private TextView tvRefundPay;
    private TextView tvRefundTime;


    /**
     * 底部按钮
     */
    private TextView tvBtnLeft;
    /**
     * Middle and right bottom buttons; setBtn shows each one only when it is given a non-empty
     * title.
     */
    private TextView tvBtnMiddle;
    private TextView tvBtnRight;
    /**
     * Spacers between the buttons: vPadding shows only with the right button, vPadding2 only with
     * the middle one.
     */
    private View vPadding;
    private View vPadding2;
    private LinearLayout llBtn;
    /**
     * Card with the car owner's details, shown to viewers who are not the owner.
     */
    private CardView llArtificerInfo;
    /**
     * Opens a new question aimed directly at the shown technician; setOrderDetailView hides it
     * when the consult type is 2.
     */
    private TextView tvJishiBtn;
    /**
     * Badge that queryTechnicianDetail shows only when the technician's cybAuth equals 1.
     */
    private TextView tvJishiZhuanjia;
    /**
     * Technician uuid, set by queryTechnicianDetail before its request. The qualification link,
     * tvJishiBtn and startAsk(detailBean) read it, and it stays null until the technician card has
     * been requested.
     */
    private String jishiUuid;

    /**
     * Needs the "uuid" extra to identify the order. Without it the screen shows a toast and
     * closes, and the return makes sure no request goes out with an empty id.
     */
    @Override
    protected void initData() {
        uuid = getIntent().getStringExtra("uuid");
        if (TextUtils.isEmpty(uuid)) {
            showMsg("查无此订单");
            finish();
            return;
        }
        getDetailData();
    }

    /**
     * Binds every view and sets up the listeners that do not depend on data. It ends with
     * setViewGone so no section shows before the detail arrives. The views must be bound before
     * any detail result is rendered.
     */
    @Override
    protected void initView() {
        // Puts the status bar over the status_bar view and uses a dark font on it.
        ImmersionBar.with(this).statusBarView(R.id.status_bar).statusBarDarkFont(true).init();
        ivStateImg = findViewById(R.id.iv_state_img);
        tvStateTitle = findViewById(R.id.tv_state_title);
        tvStateHint = findViewById(R.id.tv_state_hint);
        tvStateTxt = findViewById(R.id.tv_state_txt);

        ivScore = findViewById(R.id.iv_score);
        llStatsScore = findViewById(R.id.ll_stats_score);

        llDaiPay = findViewById(R.id.ll_dai_pay);

        llRobInfo = findViewById(R.id.ll_rob_info);
        tvRobTitle = findViewById(R.id.tv_rob_title);
        tvRobTime = findViewById(R.id.tv_rob_time);
        tvRobCancelTime = findViewById(R.id.tv_cancel_time);
        llJishiTo = findViewById(R.id.ll_jishi_to);

        rlJishiInfo = findViewById(R.id.rl_jishi_info);
        civJishiAvatar = findViewById(R.id.civ_jishi_avatar);
        tvJishiAddress = findViewById(R.id.tv_jishi_address);
        tvJishiGt = findViewById(R.id.tv_jishi_gt);
        tvJishiName = findViewById(R.id.tv_jishi_name);
        tvJishiScore = findViewById(R.id.tv_jishi_score);
        tvJishiType = findViewById(R.id.tv_jishi_type);
        tvJishiHint = findViewById(R.id.tv_jishi_hint);
        // Tapping does nothing until jishiUuid is known. After that it opens the qualification
        // screen for that technician, with user type 2.
        findViewById(R.id.tv_jishi_zz).setOnClickListener(v -> {
            if (TextUtils.isEmpty(jishiUuid))
                return;
            Intent intent = new Intent(this, QualificationActivity.class);
            intent.putExtra("user_type", 2);
            intent.putExtra("user_uuid", jishiUuid);
            startActivity(intent);
        });
        tvJishiBtn = findViewById(R.id.tv_jishi_btn);
        // Passes 1 as the consult type, so startAsk treats the request as an expert question aimed
        // at jishiUuid.
        tvJishiBtn.setOnClickListener(v -> {
            startAsk(1, jishiUuid);
        });
        tvJishiZhuanjia = findViewById(R.id.tv_jishi_zhuanjia);

        llRejectInfo = findViewById(R.id.ll_reject_info);
        tvRejectName = findViewById(R.id.tv_reject_name);
        tvRejectTime = findViewById(R.id.tv_reject_time);
        tvRejectReason = findViewById(R.id.tv_reject_reason);

        llAnswerInfo = findViewById(R.id.ll_answer_info);
        tvAnswerSubmitTime = findViewById(R.id.tv_answer_submit_time);
        tvAnswerContent = findViewById(R.id.tv_answer_content);
        tvAnswerShhTime = findViewById(R.id.tv_answer_shh_time);
        wwvAnswerPhoto = findViewById(R.id.wwv_answer_photo);

        llSupplyDescribeInfo = findViewById(R.id.ll_supply_describe_info);
        tvSupplyDescribeSubmitTime = findViewById(R.id.tv_supply_describe_submit_time);
        tvSupplyDescribeTime = findViewById(R.id.tv_supply_describe_time);
        tvSupplyDescribeContent = findViewById(R.id.tv_supply_describe_content);
        wwvSupplyDescribePhoto = findViewById(R.id.wwv_supply_describe_photo);

        llSupplyInfo = findViewById(R.id.ll_supply_info);
        tvSupplySubmitTime = findViewById(R.id.tv_supply_submit_time);
        tvSupplyContent = findViewById(R.id.tv_supply_content);
        tvSupplyShhTime = findViewById(R.id.tv_supply_shh_time);
        wwvSupplyPhoto = findViewById(R.id.wwv_supply_photo);


        llAskInfo = findViewById(R.id.ll_ask_info);
        tvAskBrand = findViewById(R.id.tv_ask_brand);
        tvAskCarModel = findViewById(R.id.tv_ask_car_model);
        tvAskSkillType = findViewById(R.id.tv_ask_skill_type);
        tvAskTitle = findViewById(R.id.tv_ask_title);
        tvAskContent = findViewById(R.id.tv_ask_content);
        wwvAskPhoto = findViewById(R.id.wwv_ask_photo);

        llOrderInfo = findViewById(R.id.ll_order_info);
        // The order card is the one section made visible here; setViewGone does not touch it, and
        // setOrderInfo shows it again on each render.
        llOrderInfo.setVisibility(View.VISIBLE);
        tvOrderId = findViewById(R.id.tv_order_id);
        tvOrderQdTime = findViewById(R.id.tv_order_qd_time);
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


        llArtificerInfo = findViewById(R.id.ll_artificer_info);
        civArtificerAvatar = findViewById(R.id.civ_artificer_avatar);
        tvArtificerPhone = findViewById(R.id.tv_artificer_phone);

        cvScoreInfo = findViewById(R.id.cv_score_info);
        llEditScoreInfo = findViewById(R.id.ll_edit_score_info);
        tvScore = findViewById(R.id.tv_score);
        llScoreImg = findViewById(R.id.ll_score_img);
        tvScoreTime = findViewById(R.id.tv_score_time);
        llEditScore = findViewById(R.id.ll_edit_score);
        // Each child's tag must be a numeric string, or parseInt throws when it is clicked. For
        // example, a child tagged "4" calls setScoreInfo(4), which shows four stars and puts 4 in
        // tvScore, where addScore later reads it.
        for (int i = 0; i < llEditScore.getChildCount(); i++) {
            llEditScore.getChildAt(i).setOnClickListener(v -> setScoreInfo(Integer.parseInt(v.getTag().toString())));
        }

        cvRefundInfo = findViewById(R.id.cv_refund_info);
        tvRefundMoney = findViewById(R.id.tv_refund_money);
        tvRefundPay = findViewById(R.id.tv_refund_pay);
        tvRefundTime = findViewById(R.id.tv_refund_time);

        tvBtnLeft = findViewById(R.id.tv_btn_left);
        tvBtnRight = findViewById(R.id.tv_btn_right);
        tvBtnMiddle = findViewById(R.id.tv_btn_middle);
        vPadding = findViewById(R.id.v_padding);
        vPadding2 = findViewById(R.id.v_padding_2);
        llBtn = findViewById(R.id.ll_btn);
        setViewGone();
    }

    /**
     * Used by the editable stars. It passes no time and no status, so the first check in the full
     * version passes because the status is empty, and the editor stays visible.
     */
    private void setScoreInfo(int star) {
        setScoreInfo(star, null, null);
    }

    /**
     * Shows or hides the score card based on the status and the viewer. In 60001 the editor is
     * shown so the owner can pick a score; in 60002 the fixed score and the time it was given are
     * shown. Any other non-empty status hides the card.
     */
    private void setScoreInfo(int star, String time, String orderSubsts) {
        // A status of null or empty passes this check. Statuses "60001" and "60002" pass too,
        // while "30001", for example, hides the card and returns.
        if (!TextUtils.isEmpty(orderSubsts) && (!orderSubsts.equals("60001") && !orderSubsts.equals("60002"))) {
            cvScoreInfo.setVisibility(View.GONE);
            return;
        }
        // Only the owner may score, so other viewers in 60001 see no card. For the owner the &&
        // short-circuits, so the equals call is skipped.
        if (type != TYPE_MY_ORDER && orderSubsts.equals("60001")) {
            cvScoreInfo.setVisibility(View.GONE);
            return;
        }
        cvScoreInfo.setVisibility(View.VISIBLE);
        // Any status other than 60002, including null from the one-argument form, shows the editor
        // and hides the score time. 60002 shows the read-only time instead.
        if (!"60002".equals(orderSubsts)) {
            tvScoreTime.setVisibility(View.GONE);
            llEditScore.setVisibility(View.VISIBLE);
        } else {
            tvScoreTime.setVisibility(View.VISIBLE);
            setTextView(tvScoreTime, "评分时间", time);
            llEditScore.setVisibility(View.GONE);
        }

        // The first star children are shown and the rest hidden. For example, with five images and
        // star 3, indexes 0 to 2 are shown and 3 to 4 are gone; a star of 0 hides them all.
        for (int i = 0; i < llScoreImg.getChildCount(); i++) {
            if (i < star) {
                llScoreImg.getChildAt(i).setVisibility(View.VISIBLE);
                ((ImageView) llScoreImg.getChildAt(i)).setImageResource(R.drawable.star_icon);
            } else {
                llScoreImg.getChildAt(i).setVisibility(View.GONE);
            }
        }

        // tvScore holds the current score as text. addScore parses it back, so this text must stay
        // a plain integer.
        tvScore.setTextColor(Color.RED);
        tvScore.setText(String.valueOf(star));
    }

    /**
     * Resets the screen to a blank baseline before each render, so sections left over from an
     * earlier status do not stay on screen. The section methods then only switch on what applies.
     */
    private void setViewGone() {
        cvRefundInfo.setVisibility(View.GONE);
        cvScoreInfo.setVisibility(View.GONE);
        llBtn.setVisibility(View.GONE);
        llArtificerInfo.setVisibility(View.GONE);
        llAnswerInfo.setVisibility(View.GONE);
        llSupplyInfo.setVisibility(View.GONE);
        llSupplyDescribeInfo.setVisibility(View.GONE);

        llAnswerInfo.setVisibility(View.GONE);
        llRejectInfo.setVisibility(View.GONE);

        rlJishiInfo.setVisibility(View.GONE);
        llJishiTo.setVisibility(View.GONE);
        tvRobCancelTime.setVisibility(View.GONE);
        llRobInfo.setVisibility(View.GONE);
        // Header items are made INVISIBLE rather than GONE, so they keep their space in the layout
        // while hidden.
        llStatsScore.setVisibility(View.INVISIBLE);

        ivStateImg.setVisibility(View.INVISIBLE);
        tvStateTitle.setVisibility(View.INVISIBLE);
        tvStateHint.setVisibility(View.INVISIBLE);
        tvStateTxt.setVisibility(View.INVISIBLE);
        ivScore.setVisibility(View.INVISIBLE);
        ivScore.setVisibility(View.INVISIBLE);
        llDaiPay.setVisibility(View.INVISIBLE);
    }

    /**
     * Fetches the order with the user's token and uuid. It runs on start and again after each
     * successful pay-flow return, refund, grab, score or edit. A successful result is rendered,
     * and an unsuccessful one shows the server message.
     */
    private void getDetailData() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryRushOrderDetail(MyApplication.getUserToken(), uuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        setOrderDetailView(result.getData());
                    } else {
                        showMsg(result.getMsg());
                    }
                }, throwable -> {
                    // On a transport error the message is shown, and the screen is redrawn from an
                    // empty bean whose consult object is an empty ConsultResBean rather than null.
                    showMsg(throwable.getMessage());
                    RushOrderDetailBean.DataBean bean = new RushOrderDetailBean.DataBean();
                    bean.setConsultRes(new RushOrderDetailBean.DataBean.ConsultResBean());
                    setOrderDetailView(bean);
                });
    }

    /**
     * Renders one detail result. The viewer role must be settled before the section methods run,
     * because almost all of them read type.
     */
    private void setOrderDetailView(RushOrderDetailBean.DataBean bean) {
        setViewGone();
        String userUuid = SPUtils.getInstance().getString("user_uuid");
        //是用户
        if (userUuid.equals(bean.getCarOwnerUuid())) {
            type = TYPE_MY_ORDER;
        } else if (userUuid.equals(bean.getConsultRes().getTechnicianUuid())) {
            type = TYPE_TO_MY;
        } else {
            if (bean.getConsultRes().getConsultType() == 2) {
                type = TYPE_TO_ALL;
            } else {
                type = TYPE_NO;
            }
        }

        // The "ask this technician directly" button is offered only on consults whose type is not
        // 2.
        if (bean.getConsultRes().getConsultType() == 2) {
            tvJishiBtn.setVisibility(View.GONE);
        } else {
            tvJishiBtn.setVisibility(View.VISIBLE);
        }

        // Each method below only switches on its own section, relying on setViewGone above for the
        // off state, so the calls can run in any order as long as type is already set.
        setOrderStateInfo(bean);
        setRobInfo(bean);

        setRejectInfo(bean);

        setAnswerInfo(bean);
        setSupplyDescribeInfo(bean);
        setSupplyInfo(bean);

        setAskInfo(bean);
        setOrderInfo(bean);
        setArtificerInfo(bean);

        setJishiInfo(bean);
        // The score card gets the stored star count, the evaluation time and the raw status, so
        // setScoreInfo can choose between the editable and the read-only form.
        setScoreInfo(bean.getScoreStar(), bean.getEvaluateTime(), bean.getOrderSubSts());

        setRefundInfo(bean);

    }

    /**
     * Picks the header icon, text and hint and the bottom buttons from the sub-status and the
     * viewer. Some statuses are first folded into others, depending on the role.
     */
    private void setOrderStateInfo(RushOrderDetailBean.DataBean detailBean) {
        String substs = detailBean.getOrderSubSts();
        // The owner sees the customer-service-approved and quality-check-rejected statuses as
        // plain waiting-for-answer. For example, an owner whose order is in 10006 gets the 10004
        // header and no buttons.
        if (type == TYPE_MY_ORDER) {
            switch (substs) {
                case "10005":
                case "10006":
                    substs = "10004";
                    break;
                default:
            }
        }
        // The technician sees the supplement-approved and supplement-rejected statuses as 10007.
        // Because of this folding, case 10005 below is reached only by non-owners, and 10008 only
        // by non-technicians.
        if (type == TYPE_TO_MY) {
            switch (substs) {
                case "10008":
                case "10009":
                    substs = "10007";
                    break;
                default:
            }
        }
        // Unknown codes reach the default branch, which shows a fixed message asking the user to
        // contact customer service.
        switch (substs) {
            /**
             * 待支付
             */
            case "00001":
                // Only the owner gets the "pay now" button; pay hands the order uuid to the
                // payment screen.
                llDaiPay.setVisibility(View.VISIBLE);
                if (type == TYPE_MY_ORDER) {
                    setBtn("立即支付", v -> pay(uuid));
                }
                break;
            /**
             * 待抢单
             */
            case "10001":
                /**
                 * 客服审核通过
                 */
            case "10005":
                /**
                 * 补充描述审核通过
                 */
            case "10008":
                /**
                 * 补充信息审核通过
                 */
            case "10011":
                // Statuses grouped here only show the check icon and the server's status name.
                // They set no buttons, so the bottom bar stays hidden by setViewGone.
                ivStateImg.setImageResource(R.drawable.icon_ask_detail_check);
                ivStateImg.setVisibility(View.VISIBLE);
                tvStateTxt.setText(detailBean.getOrderSubStsName());
                tvStateTxt.setVisibility(View.VISIBLE);
                break;
            /**
             * 客服驳回
             */
            case "10002":
                ivStateImg.setImageResource(R.drawable.icon_order_dateal_bohui);
                ivStateImg.setVisibility(View.VISIBLE);
                tvStateTxt.setText(detailBean.getOrderSubStsName());
                tvStateTxt.setVisibility(View.VISIBLE);
                if (type == TYPE_MY_ORDER) {
                    // The owner can get a refund or edit and resubmit the question. A payType of 1
                    // is labelled Alipay and any other value WeChat, and refund shows that label
                    // in its confirmation dialog.
                    setBtn("退款",
                            v -> refund(uuid, detailBean.getConsultRes().getConsultAmt(), detailBean.getPayType() == 1 ? "支付宝" : "微信"),
                            "重新编辑提问", v -> startAskAddInfoActivity(AskAddInfoReq.Type.TYPE_EDIT_INFO, detailBean));
                }
                break;
            /**
             * 客服待审核
             */
            case "10003":
                ivStateImg.setImageResource(R.drawable.icon_ask_detial_checking);
                ivStateImg.setVisibility(View.VISIBLE);
                tvStateTxt.setText(detailBean.getOrderSubStsName());
                tvStateTxt.setVisibility(View.VISIBLE);
                if (type == TYPE_MY_ORDER) {
                    // While the question awaits review the owner can request a refund, a non-party
                    // can grab a rush order, and the assigned technician can reject it or ask for
                    // more description.
                    setBtn("申请退款",
                            v -> refund(uuid, detailBean.getConsultRes().getConsultAmt(), detailBean.getPayType() == 1 ? "支付宝" : "微信"));
                } else if (type == TYPE_TO_ALL) {
                    setBtn("立即抢答",
                            v -> {
                                // The grab goes through only after the user confirms this dialog;
                                // choosing cancel just dismisses it.
                                SpannableString message = new SpannableString("提问抢答后，请在20分钟内作答，请严格按照平台规范作答！");
                                // Characters 8 to 9 of the message, the "20" in the twenty-minute
                                // limit, are coloured red; the end index 10 is exclusive.
                                message.setSpan(new ForegroundColorSpan(Color.RED), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                showMessageDialog("友情提示", message, "抢答", "取消", new MessageHintDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick(Dialog dialog) {
                                        grabRushOrder(detailBean.getConsultUuid());
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegtiveClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            });
                } else if (type == TYPE_TO_MY) {
                    // In the six-argument setBtn the second pair goes to the middle, so "reject"
                    // sits in the middle and "need more information" on the right.
                    setBtn("回答", v -> showMsg("回答"), "拒绝", v -> {
                        cancelOrderAlert(detailBean.getUuid());
                    }, "需要补充信息", v -> startAskAddInfoActivity(AskAddInfoReq.Type.TYPE_ADD_DESCRIBE, detailBean));
                }
                break;
            /**
             * 待回答
             */
            case "10004":
                ivStateImg.setImageResource(R.drawable.icon_ask_detail_ding_dai);
                ivStateImg.setVisibility(View.VISIBLE);
                tvStateTxt.setText(detailBean.getOrderSubStsName());
                tvStateTxt.setVisibility(View.VISIBLE);
                // Every viewer sees this hint in the waiting state; the buttons below are only for
                // the technician.
                tvStateHint.setText("超过20分钟未操作，将自动取消订单");
                tvStateHint.setVisibility(View.VISIBLE);
                if (type == TYPE_TO_MY) {
                    // On consult type 1 the technician may also reject the question. For other
                    // types only answering or asking for more description is offered.
                    if (detailBean.getConsultRes().getConsultType() == 1) {
                        setBtn("立即回答", v -> startAskAddInfoActivity(AskAddInfoReq.Type.TYPE_ANSWER, detailBean), "拒绝", v -> {
                            cancelOrderAlert(detailBean.getUuid());
                        }, "需要补充信息", v -> startAskAddInfoActivity(AskAddInfoReq.Type.TYPE_ADD_DESCRIBE, detailBean));
                    } else {
                        setBtn("立即回答", v -> startAskAddInfoActivity(AskAddInfoReq.Type.TYPE_ANSWER, detailBean),
                                "需要补充信息", v -> startAskAddInfoActivity(AskAddInfoReq.Type.TYPE_ADD_DESCRIBE, detailBean));
                    }
                }
                break;
            /**
             * 质检驳回
             */
            case "10006":
                ivStateImg.setImageResource(R.drawable.icon_order_dateal_bohui);
                ivStateImg.setVisibility(View.VISIBLE);
                tvStateTxt.setText(detailBean.getOrderSubStsName());
                tvStateTxt.setVisibility(View.VISIBLE);
                if (type == TYPE_TO_MY) {
                    // After a quality-check rejection the technician re-edits the supplementary
                    // description; the remapping above means only the technician reaches this
                    // case.
                    setBtn("重新编辑", v -> startAskAddInfoActivity(AskAddInfoReq.Type.TYPE_ADD_DESCRIBE, detailBean));
                }
                break;
            /**
             * 补充提问信息审核通过
             */
            case "10007":
                ivStateImg.setImageResource(R.drawable.icon_ask_dateil_info);
                ivStateImg.setVisibility(View.VISIBLE);
                tvStateTxt.setText(detailBean.getOrderSubStsName());
                tvStateTxt.setVisibility(View.VISIBLE);
                if (type == TYPE_MY_ORDER) {
                    // Only the owner can supply the extra information that was asked for; the
                    // technician's 10008 and 10009 statuses also land here but get no button.
                    setBtn("补充提问信息", v -> startAskAddInfoActivity(AskAddInfoReq.Type.TYPE_ADD_INFO, detailBean));
                }
                break;
            /**
             * 补充信息驳回
             */
            case "10009":
                ivStateImg.setImageResource(R.drawable.icon_order_dateal_bohui);
                ivStateImg.setVisibility(View.VISIBLE);
                tvStateTxt.setText(detailBean.getOrderSubStsName());
                tvStateTxt.setVisibility(View.VISIBLE);
                if (type == TYPE_MY_ORDER) {
                    // Offers a refund or editing the supplement; the edit reuses TYPE_ADD_INFO, so
                    // the earlier supplement content comes prefilled.
                    setBtn("退款", v -> refund(uuid, detailBean.getConsultRes().getConsultAmt(), detailBean.getPayType() == 1 ? "支付宝" : "微信"),
                            "重新编辑问题", v -> startAskAddInfoActivity(AskAddInfoReq.Type.TYPE_ADD_INFO, detailBean));
                }
                break;
            /**
             * 待答疑
             */
            case "10010":
                ivStateImg.setImageResource(R.drawable.icon_ask_detail_ding_dai);
                ivStateImg.setVisibility(View.VISIBLE);
                tvStateTxt.setText(detailBean.getOrderSubStsName());
                tvStateTxt.setVisibility(View.VISIBLE);
                if (type == TYPE_TO_MY) {
                    // Only the technician can answer at this stage.
                    setBtn("立即回答", v -> startAskAddInfoActivity(AskAddInfoReq.Type.TYPE_ANSWER, detailBean));
                }
                break;
            /**
             * 用户主动取消
             */
            case "20001":
                tvStateTitle.setVisibility(View.VISIBLE);
                tvStateTitle.setText(detailBean.getOrderSubStsName());
                if (type == TYPE_MY_ORDER) {
                    // Re-asking copies the old question into a new AskExpertReq through
                    // startAsk(detailBean).
                    setBtn("重新提问", v -> startAsk(detailBean));
                }
                break;
            /**
             * 系统取消
             */
            case "30001":
                tvStateTitle.setVisibility(View.VISIBLE);
                tvStateTitle.setText(detailBean.getOrderSubStsName());
                // Unlike the neighbouring cases, this button is set with no role check, so every
                // viewer of a system-cancelled order is offered a new question.
                setBtn("重新发起提问", new TimeOnClick() {
                    @Override
                    public void forbidClick(View view) {
                        startAsk(detailBean);
                    }
                });
                break;
            /**
             * 申请退款
             */
            case "30002":
            // Refund statuses only show their title; setRefundInfo adds the refund card for the
            // owner.
            case "30005":
                tvStateTitle.setVisibility(View.VISIBLE);
                tvStateTitle.setText(detailBean.getOrderSubStsName());
                break;
            /**
             * 抢答驳回
             */
            case "30003":
                /**
                 * 回答驳回
                 */
            case "30004":
                tvStateTitle.setVisibility(View.VISIBLE);
                tvStateTitle.setText(detailBean.getOrderSubStsName());
                if (type == TYPE_MY_ORDER) {
                    setBtn("重新发起提问", v -> startAsk(detailBean));
                }
                break;
            /**
             * 待用户评分
             */
            case "60001":
                // The scoring header shows for everyone, but only the owner gets the submit
                // button. addScore sends whatever value tvScore holds at the time of the tap.
                ivScore.setVisibility(View.VISIBLE);
                llStatsScore.setVisibility(View.VISIBLE);
                if (type == TYPE_MY_ORDER) {
                    setBtn("提交评分", v -> addScore(detailBean));
                }
                break;
            /**
             * 交易完成
             */
            case "60002":
                ivStateImg.setImageResource(R.drawable.icon_ask_dateil_finsh);
                ivStateImg.setVisibility(View.VISIBLE);
                tvStateTxt.setText(detailBean.getOrderSubStsName());
                tvStateTxt.setVisibility(View.VISIBLE);
                break;
            default:
                tvStateTitle.setVisibility(View.VISIBLE);
                tvStateTitle.setText("未知状态，请联系客服");
                break;
        }
    }

    /**
     * Starts a fresh question with no prefilled request.
     */
    private void startAsk(int type, String expertUuid) {
        startAsk(type, expertUuid, null);
    }

    /**
     * Copies the brand, model, technical type, title, description and images of the old consult
     * into a new request, so the ask screen opens prefilled. It passes jishiUuid as the expert,
     * which is null unless the technician card was requested.
     */
    private void startAsk(RushOrderDetailBean.DataBean detailBean) {
        AskExpertReq req = new AskExpertReq();
        req.setConsultContent(detailBean.getConsultRes().getConsultDesc());
        req.setConsultImgList(detailBean.getConsultRes().getConsultImgList());
        req.setTechnicalTypeName(detailBean.getConsultRes().getTechnicalTypeName());
        req.setTechnicalTypeUuid(detailBean.getConsultRes().getTechnicalTypeUuid());
        req.setConsultTitle(detailBean.getConsultRes().getTitle());
        req.setVehicleBrand(detailBean.getConsultRes().getVehicleBrand());
        req.setVehicleBrandName(detailBean.getConsultRes().getVehicleBrandName());
        req.setVehicleModel(detailBean.getConsultRes().getVehicleModel());
        req.setVehicleModelName(detailBean.getConsultRes().getVehicleModelName());
        startAsk(detailBean.getConsultRes().getConsultType(), jishiUuid, req);
    }

    private void startAsk(int type, String expertUuid, AskExpertReq req) {
        Intent intent = new Intent(this, AskEveryoneActivity.class);
        // Any consult type other than 2 marks the request as an expert question and passes the
        // expert uuid; type 2 opens a plain question with no target.
        if (type != 2) {
            intent.putExtra("is_zhuanjia", true);
            intent.putExtra("uuid", expertUuid);
        }
        intent.putExtra("req", req);
        startActivity(intent);
    }

    /**
     * Shows when the order was grabbed, rejected or cancelled, to viewers who are not the owner.
     * The statuses before any grab are skipped.
     */
    private void setRobInfo(RushOrderDetailBean.DataBean bean) {
        //用户
        if (type == TYPE_MY_ORDER)
            return;

        if (bean.getConsultRes() == null)
            return;
        //待支付，待抢答，客服驳回
        if (bean.getOrderSubSts().equals("00001")
                || bean.getOrderSubSts().equals("10001")
                || bean.getOrderSubSts().equals("10002")
                || bean.getOrderSubSts().equals("10003")) {
            return;
        }

        // Consult type 1 orders only show this card after a rejection (30003).
        if (bean.getConsultRes().getConsultType() == 1 && !bean.getOrderSubSts().equals("30003"))
            return;

        llRobInfo.setVisibility(View.VISIBLE);

        tvRobTitle.setText("抢答信息");

        // A rejection relabels the card and uses the last update time. Otherwise the grab time is
        // shown.
        if (bean.getOrderSubSts().equals("30003")) {
            tvRobTitle.setText("拒绝信息");
            setTextView(tvRobTime, "拒绝时间", bean.getConsultRes().getLastUpdatedTime());
        } else {
            setTextView(tvRobTime, "抢答时间", bean.getConsultRes().getReceivingTime());
        }

        // In 30005 the cancel time, also the last update time, is added below.
        if (bean.getOrderSubSts().equals("30005")) {
            tvRobCancelTime.setVisibility(View.VISIBLE);
            setTextView(tvRobCancelTime, "取消时间", bean.getConsultRes().getLastUpdatedTime());
        }

    }


    /**
     * Shows the owner either the assigned technician or a placeholder saying no technician is
     * assigned yet. For rush orders nothing shows until the order is past payment, review and
     * system cancellation.
     */
    private void setJishiInfo(RushOrderDetailBean.DataBean bean) {
        if (type != TYPE_MY_ORDER)
            return;

        //抢答
        if (bean.getConsultRes().getConsultType() == 2) {
            //待审核
            if (bean.getOrderSubSts().equals("10001"))
                return;
            //待支付
            if (bean.getOrderSubSts().equals("00001"))
                return;
            //客服驳回
            if (bean.getOrderSubSts().equals("10002"))
                return;
            if (bean.getOrderSubSts().equals("30001"))
                //系统取消
                return;
        }

        // An empty technician uuid shows the placeholder. Otherwise the card shows at once with a
        // loading hint while queryTechnicianDetail fetches the details.
        if (TextUtils.isEmpty(bean.getConsultRes().getTechnicianUuid())) {
            llJishiTo.setVisibility(View.VISIBLE);
        } else {
            rlJishiInfo.setVisibility(View.VISIBLE);
            queryTechnicianDetail(bean.getConsultRes().getTechnicianUuid());
        }

    }

    /**
     * Loads the technician's profile into the card. The hint line shows the loading state, a
     * message for empty data, the server error, or a retry prompt after a failure.
     */
    private void queryTechnicianDetail(String uuid) {
        // Stored before the request, so the qualification and direct-ask buttons work even if this
        // request later fails.
        jishiUuid = uuid;
        tvJishiHint.setVisibility(View.VISIBLE);
        tvJishiHint.setText("技师信息加载中。。。");
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryTechnicianDetail(MyApplication.getUserToken(), uuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        if (bean.getData() == null) {
                            tvJishiHint.setVisibility(View.VISIBLE);
                            tvJishiHint.setText("暂无技师信息");
                            return;
                        }
                        tvJishiHint.setVisibility(View.GONE);
                        TechnicianDetailBean.DataBean data = bean.getData();
                        Glide.with(this)
                                .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.shape_error_load_img))
                                .load(data.getPhotoImgUrl())
                                .into(civJishiAvatar);
                        tvJishiAddress.setText(data.getAddressCityName());
                        StringBuffer sb = new StringBuffer();
                        // Joins the brand names with a full-width comma and then drops the
                        // trailing one. For example, the brands A and B give "A，B"; an empty list
                        // leaves the text empty.
                        for (TechnicianDetailBean.DataBean.BrandListBean item : data.getBrandList()) {
                            sb.append(item.getBrandName()).append("，");
                        }
                        //去掉末尾的分隔符
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        tvJishiGt.setText(sb.toString());
                        tvJishiName.setText(data.getUserNameF());
                        // The score is shown in red and the working years in blue, each followed
                        // by its unit text.
                        SpanUtils.with(tvJishiScore)
                                .append("评分：")
                                .append(data.getScore())
                                .setForegroundColor(Color.parseColor("#FF0000"))
                                .append(" 分     工龄：")
                                .append(String.valueOf(data.getWorkingYear()))
                                .setForegroundColor(Color.parseColor("#0091FF"))
                                .append(" 年")
                                .create();
                        tvJishiType.setText(data.getTechnologyTypeName());
                        tvJishiZhuanjia.setVisibility(data.getCybAuth() != 1 ? View.GONE : View.VISIBLE);
                    } else {
                        tvJishiHint.setVisibility(View.VISIBLE);
                        tvJishiHint.setText(bean.getMsg());
                    }


                }, throwable -> {
                    // After a failure the hint becomes clickable and repeats this request with the
                    // same uuid.
                    tvJishiHint.setText(throwable.getMessage() + "，点击重新加载！");
                    tvJishiHint.setOnClickListener(v -> queryTechnicianDetail(uuid));
                    tvJishiHint.setVisibility(View.VISIBLE);
                });
    }

    /**
     * 显示驳回信息
     */
    private void setRejectInfo(RushOrderDetailBean.DataBean bean) {
        // The three values stay null unless a case matches both the status and the viewer. The
        // empty-reason check below then hides the card, so a status that does not match adds
        // nothing.
        String reason = null;
        String time = null;
        String title = null;

        if (bean.getConsultRes() == null)
            return;

        switch (bean.getOrderSubSts()) {
            case "10002":
                //用户
                if (type != TYPE_MY_ORDER)
                    break;
                //待审核-客服驳回
                reason = bean.getConsultRes().getConsultRemarks();
                time = bean.getConsultRes().getLastUpdatedTime();
                title = "提问驳回原因";
                break;
            //质检驳回
            case "10006":
                //技师
                if (type != TYPE_TO_MY)
                    break;
                reason = bean.getConsultRes().getAppendPromptRemarks();
                time = bean.getConsultRes().getLastUpdatedTime();
                title = "需要补充驳回原因";
                break;
            //补充信息驳回
            case "10009":
                //用户
                if (type != TYPE_MY_ORDER)
                    break;
                reason = bean.getConsultRes().getAppendConsultRemarks();
                time = bean.getConsultRes().getLastUpdatedTime();
                title = "补充驳回原因";
                break;
            //回答驳回
            case "30004":
                // A 30004 rejection reason is shown only when answerCheckSts is 2, and then only
                // to the technician.
                if (bean.getConsultRes().getAnswerCheckSts() != 2)
                    break;
                //技师
                if (type != TYPE_TO_MY)
                    break;

                reason = bean.getConsultRes().getAnswerRemarks();
                time = bean.getConsultRes().getLastUpdatedTime();
                title = "回答驳回原因";

        }
        if (TextUtils.isEmpty(reason))
            return;

        llRejectInfo.setVisibility(View.VISIBLE);
        tvRejectName.setText(title);
        // The reason is drawn in red; setTextView only colours the value part grey, so the label
        // stays red.
        tvRejectReason.setTextColor(Color.parseColor("#FF0000"));
        setTextView(tvRejectReason, "驳回原因", reason);
        setTextView(tvRejectTime, "审核时间", time);

    }




    /**
     * Shows the technician's answer when one exists.
     */
    private void setAnswerInfo(RushOrderDetailBean.DataBean bean) {

        if (bean.getConsultRes() == null)
            return;
        if (TextUtils.isEmpty(bean.getConsultRes().getAnswerDesc()))
            return;

        //技师
        if (type == TYPE_TO_MY
                || bean.getOrderSubSts().equals("60001")
                || bean.getOrderSubSts().equals("60002")) {
            // This branch is reached by the technician at any status, and by other viewers only in
            // 60001 or 60002. The review time row shows only when a check date is present.
            llAnswerInfo.setVisibility(View.VISIBLE);
            setTextView(tvAnswerSubmitTime, "提交时间", bean.getConsultRes().getAnswerTime());
            setTextView(tvAnswerContent, "回答内容", bean.getConsultRes().getAnswerDesc());
            if (TextUtils.isEmpty(bean.getConsultRes().getAnswerCheckDate())) {
                tvAnswerShhTime.setVisibility(View.GONE);
            } else {
                tvAnswerShhTime.setVisibility(View.VISIBLE);
                setTextView(tvAnswerShhTime, "审核时间", bean.getConsultRes().getAnswerCheckDate());
            }
            initPhotoView(wwvAnswerPhoto, bean.getConsultRes().getAnswerImgList());
        }

    }

    private void setSupplyDescribeInfo(RushOrderDetailBean.DataBean bean) {
        if (bean.getConsultRes() == null)
            return;
        if (TextUtils.isEmpty(bean.getConsultRes().getAppendPromptContent()))
            return;

        //技师
        if (type == TYPE_TO_MY
                || !(bean.getOrderSubSts().equals("10005") || bean.getOrderSubSts().equals("10006"))) {

            // The technician always sees their supplement. Other viewers see it except in 10005
            // and 10006, while it is approved but not yet folded back into the flow.
            llSupplyDescribeInfo.setVisibility(View.VISIBLE);
            setTextView(tvSupplyDescribeContent, "描述内容", bean.getConsultRes().getAppendPromptContent());
            setTextView(tvSupplyDescribeSubmitTime, "提交时间", bean.getConsultRes().getAppendPromptCreateDate());
            if (TextUtils.isEmpty(bean.getConsultRes().getAppendPromptDate())) {
                tvSupplyDescribeTime.setVisibility(View.GONE);
            } else {
                setTextView(tvSupplyDescribeTime, "审核时间", bean.getConsultRes().getAppendPromptDate());
            }
            initPhotoView(wwvSupplyDescribePhoto, bean.getConsultRes().getAppendPromptImgList());
        }
    }

    private void setSupplyInfo(RushOrderDetailBean.DataBean bean) {
        if (bean.getConsultRes() == null)
            return;
        if (TextUtils.isEmpty(bean.getConsultRes().getAppendConsultContent()))
            return;

        // In statuses 10008 and 10009 only the owner sees the supplement; in any other status
        // every viewer does, as long as the content is non-empty.
        if (bean.getOrderSubSts().equals("10008")
                || bean.getOrderSubSts().equals("10009")) {
            if (type != TYPE_MY_ORDER)
                return;
        }

        llSupplyInfo.setVisibility(View.VISIBLE);
        setTextView(tvSupplyContent, "补充信息", bean.getConsultRes().getAppendConsultContent());
        setTextView(tvSupplySubmitTime, "提交时间", bean.getConsultRes().getAppendConsultCreateDate());
        //审核时间
        if (TextUtils.isEmpty(bean.getConsultRes().getAppendConsultDate())) {
            tvSupplyShhTime.setVisibility(View.GONE);
        } else {
            tvSupplyShhTime.setVisibility(View.VISIBLE);
            setTextView(tvSupplyShhTime, "审核时间", bean.getConsultRes().getAppendConsultDate());
        }
        initPhotoView(wwvSupplyPhoto, bean.getConsultRes().getAppendConsultImgList());
    }

    private void setAskInfo(RushOrderDetailBean.DataBean detailBean) {
        if (detailBean.getConsultRes() == null)
            return;
        // With no question description the card keeps its previous visibility and contents.
        if (TextUtils.isEmpty(detailBean.getConsultRes().getConsultDesc()))
            return;

        llAskInfo.setVisibility(View.VISIBLE);
        // Brand and model rows are hidden when empty instead of being shown as a label with a
        // blank value.
        if (TextUtils.isEmpty(detailBean.getConsultRes().getVehicleBrandName())) {
            tvAskBrand.setVisibility(View.GONE);
        } else {
            setTextView(tvAskBrand, "品牌", detailBean.getConsultRes().getVehicleBrandName());
        }

        if (TextUtils.isEmpty(detailBean.getConsultRes().getVehicleModelName())) {
            tvAskCarModel.setVisibility(View.GONE);
        } else {
            setTextView(tvAskCarModel, "车型", detailBean.getConsultRes().getVehicleModelName());
        }

        setTextView(tvAskContent, "问题", detailBean.getConsultRes().getConsultDesc());
        setTextView(tvAskTitle, "标题", detailBean.getConsultRes().getTitle());
        setTextView(tvAskSkillType, "技术类型", detailBean.getConsultRes().getTechnicalTypeName());

        initPhotoView(wwvAskPhoto, detailBean.getConsultRes().getConsultImgList());
    }

    /**
     * Fills the order card. The owner sees payment details, while a technician or other viewer
     * sees the platform fee and the income left after it.
     */
    private void setOrderInfo(RushOrderDetailBean.DataBean bean) {
        llOrderInfo.setVisibility(View.VISIBLE);
        setTextView(tvOrderId, "订单编号", bean.getOrderNum());
        setTextView(tvOrderTime, "下单时间", bean.getCreatedTime());
        setTextView(tvOrderMoney, "订单金额", "¥" + bean.getOrderAmount());
        // All optional rows are hidden first, so only the rows for the current role and status
        // show.
        tvOrderSjMoney.setVisibility(View.GONE);
        tvOrderActualMoneyHint.setVisibility(View.GONE);
        tvOrderMoneyHint.setVisibility(View.GONE);
        tvOrderActualMoney.setVisibility(View.GONE);
        tvOrderPayTime.setVisibility(View.GONE);
        tvOrderPayType.setVisibility(View.GONE);
        tvOrderButiMoney.setVisibility(View.GONE);
        tvOrderYhMoney.setVisibility(View.GONE);
        tvOrderQdTime.setVisibility(View.GONE);

        if (type == TYPE_MY_ORDER) {
            tvOrderButiMoney.setVisibility(View.VISIBLE);
            // The subsidy row shows only when a subsidy value is present.
            if (TextUtils.isEmpty(bean.getPlatformSubsidy())) {
                tvOrderButiMoney.setVisibility(View.GONE);
            } else {
                tvOrderButiMoney.setVisibility(View.VISIBLE);
            }
            setTextView(tvOrderButiMoney, "补贴金额", "¥" + bean.getPlatformSubsidy());
            // An unpaid order (00001) stops here, leaving out the payment rows.
            if (bean.getOrderSubSts().equals("00001"))
                return;
            tvOrderYhMoney.setVisibility(View.VISIBLE);
            tvOrderPayType.setVisibility(View.VISIBLE);
            tvOrderPayTime.setVisibility(View.VISIBLE);
            tvOrderSjMoney.setVisibility(View.VISIBLE);
            tvOrderYhMoney.setVisibility(View.VISIBLE);

            setTextView(tvOrderYhMoney, "优惠金额", "¥" + BasicUtils.floatDecimalFormat(bean.getCouponAmount()));
            setTextView(tvOrderPayType, "交易形式", bean.getPayType() == 1 ? "支付宝" : "微信");
            setTextView(tvOrderPayTime, "支付时间", bean.getPayTime());
            setTextView(tvOrderSjMoney, "实际金额", "¥" + bean.getReceivableAmount());

            // Consult type 1 orders have no grab time, so the rest is skipped.
            if (bean.getConsultRes().getConsultType() == 1)
                return;
            if (!TextUtils.isEmpty(bean.getConsultRes().getReceivingTime())) {
                tvOrderQdTime.setVisibility(View.VISIBLE);
                setTextView(tvOrderQdTime, "抢答时间", bean.getConsultRes().getReceivingTime());
            }
        } else {
            tvOrderMoneyHint.setVisibility(View.VISIBLE);
            tvOrderMoneyHint.setText("根据平台规则，抢答订单平台统一收取服务费" + BasicUtils.floatDecimalFormat(bean.getPlatformMoney()) + "/单！");
            tvOrderActualMoney.setVisibility(View.VISIBLE);

            // Income is the order amount minus the platform fee, done with DecimalUtil on strings.
            // For example, an order of 50 and a fee of 5 give 45 before formatting.
            String minus = DecimalUtil.subtract(bean.getOrderAmount(), String.valueOf(bean.getPlatformMoney()));
            setTextView(tvOrderActualMoney, "本单实际可收入", "¥" + BasicUtils.floatDecimalFormat(DecimalUtil.toFinal(minus)));
            tvOrderActualMoneyHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows non-owner viewers the car owner's avatar and phone, but only when the consult names a
     * car owner.
     */
    private void setArtificerInfo(RushOrderDetailBean.DataBean bean) {
        //用户
        if (type == TYPE_MY_ORDER)
            return;
        if (TextUtils.isEmpty(bean.getConsultRes().getCarOwnerUuid()))
            return;

        llArtificerInfo.setVisibility(View.VISIBLE);
        String phone = bean.getConsultRes().getCarOwnerMobile();
        // Keeps the first three and last four digits. For example, 13812345678 becomes
        // 138****5678.
        if (!TextUtils.isEmpty(phone))
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        tvArtificerPhone.setText(phone);
        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.shape_error_load_img))
                .load(bean.getConsultRes().getCarOwnerImgUrl())
                .into(civArtificerAvatar);
    }

    /**
     * Shows the owner the refund amount, method and time for the cancelled or refunded statuses
     * 30001 to 30005.
     */
    private void setRefundInfo(RushOrderDetailBean.DataBean bean) {
        //非用户
        if (type != TYPE_MY_ORDER)
            return;
        if (bean.getOrderSubSts().equals("30001")
                || bean.getOrderSubSts().equals("30002")
                || bean.getOrderSubSts().equals("30003")
                || bean.getOrderSubSts().equals("30004")
                || bean.getOrderSubSts().equals("30005")
        ) {
            cvRefundInfo.setVisibility(View.VISIBLE);
            setTextView(tvRefundMoney, "退款金额", "¥" + bean.getReceivableAmount());
            // The refund goes back by the original payment method: payType 1 reads Alipay and any
            // other value WeChat.
            setTextView(tvRefundPay, "退回方式", "原"+(bean.getPayType() == 1 ? "支付宝" : "微信") + "方式退回");
            setTextView(tvRefundTime, "退款时间", bean.getConsultRes().getLastUpdatedTime());
        }

    }


    /**
     * One button, placed on the left.
     */
    private void setBtn(String leftTitle, View.OnClickListener leftListener) {
        setBtn(leftTitle, leftListener, null, null);
    }

    /**
     * Two buttons: the second goes to the right slot, not the middle.
     */
    private void setBtn(String leftTitle, View.OnClickListener leftListener, String rightTitle, View.OnClickListener rightListener) {
        setBtn(leftTitle, leftListener, null, null, rightTitle, rightListener);
    }

    /**
     * Sets up to three buttons and hides the bar when none has a title. Each slot with an empty
     * title stays hidden.
     */
    private void setBtn(String leftTitle, View.OnClickListener leftListener,
                        String middleTitle, View.OnClickListener middleListener,
                        String rightTitle, View.OnClickListener rightListener) {
        // Every slot is hidden first, so buttons from an earlier render do not linger. If no
        // status branch calls setBtn at all, the bar stays hidden by setViewGone.
        tvBtnLeft.setVisibility(View.GONE);
        tvBtnRight.setVisibility(View.GONE);
        vPadding.setVisibility(View.GONE);
        vPadding2.setVisibility(View.GONE);
        tvBtnMiddle.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(leftTitle)) {
            tvBtnLeft.setText(leftTitle);
            tvBtnLeft.setOnClickListener(leftListener);
            tvBtnLeft.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            tvBtnRight.setText(rightTitle);
            tvBtnRight.setOnClickListener(rightListener);
            tvBtnRight.setVisibility(View.VISIBLE);
            vPadding.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(middleTitle)) {
            tvBtnMiddle.setText(middleTitle);
            tvBtnMiddle.setOnClickListener(middleListener);
            tvBtnMiddle.setVisibility(View.VISIBLE);
            vPadding2.setVisibility(View.VISIBLE);
        }

        // The bar is shown only if at least one button ended up visible.
        if (tvBtnLeft.getVisibility() != View.VISIBLE
                && tvBtnRight.getVisibility() != View.VISIBLE
                && tvBtnMiddle.getVisibility() != View.VISIBLE) {
            llBtn.setVisibility(View.GONE);
        } else {
            llBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a wrapping view with square thumbnails, one per url. A tap opens either a video player
     * or an image gallery.
     */
    private void initPhotoView(WordWrapView wwv, ArrayList<String> urls) {
        // A null or empty list hides the view; its old children are not removed in that case.
        if (urls == null || urls.size() == 0) {
            wwv.setVisibility(View.GONE);
        } else {
            // Clears thumbnails from an earlier render before adding the new ones.
            wwv.removeAllViews();
            for (int i = 0; i < urls.size(); i++) {
                ImageView iv = new ImageView(this);
                // Each thumbnail is fixed at 90 dp on both sides, converted to pixels for the
                // device.
                int size = ConvertUtils.dp2px(90);
                iv.setMinimumWidth(size);
                iv.setMinimumHeight(size);
                iv.setMaxWidth(size);
                iv.setMaxHeight(size);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The index and the whole list are stored as tags on the view, so the click
                // handler can find its own url.
                iv.setTag(R.id.tag_first, i);
                iv.setTag(R.id.tag_second, urls);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tagIndex = Integer.parseInt(v.getTag(R.id.tag_first).toString());
                        ArrayList<String> tagUrl = (ArrayList<String>) v.getTag(R.id.tag_second);
                        String fileUrl = tagUrl.get(tagIndex);
                        String format = BasicUtils.getFileFormat(fileUrl);
                        // Urls whose file format is mp4 open the video screen. Any other url opens
                        // the image screen with the full list and this index, so the user can page
                        // through it.
                        if (format.equals("mp4")) {
                            startActivity(new Intent(getBaseContext(), VideoActivity.class).putExtra("video_url", fileUrl));
                        } else {
                            Intent intent = new Intent(getBaseContext(), ImageActivity.class);
                            intent.putExtra("url", tagUrl);
                            intent.putExtra("index", tagIndex);
                            startActivity(intent);
                        }
                    }
                });

                // Images are centre-cropped, given corners rounded by 10 pixels, and show an error
                // shape if loading fails.
                Glide.with(this)
                        .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.shape_error_load_img))
                        .load(urls.get(i))
                        .transform(new CenterCrop(), new RoundedCorners(10))
                        .into(iv);
                wwv.addView(iv);
            }

        }
    }

    /**
     * Writes a label, six spaces and then the value in grey. A null or empty value becomes an
     * empty string, so a row still shows its label, for example "Brand      " with no value.
     */
    private void setTextView(TextView tv, String before, String after) {
        if (TextUtils.isEmpty(after)) {
            after = "";
        }
        SpanUtils.with(tv)
                .append(before + "      ")
                .append(after)
                .setForegroundColor(Color.parseColor("#999999"))
                .create();
    }

    private void showMsg(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Records the pay info in MyApplication before opening the payment screen with order type 2.
     */
    private void pay(String orderUuid) {
        MyApplication.setPayInfo(1, orderUuid);
        Intent intentPay = new Intent(getBaseContext(), PayActivity.class);
        intentPay.putExtra("order_uuid", orderUuid);
        intentPay.putExtra("order_type", 2);
        intentPay.putExtra("order_yy", false);
        startActivity(intentPay);
    }

    /**
     * Asks the user to confirm the refund amount and method. On confirmation it sends the refund
     * request, and on success it reloads the detail.
     */
    private void refund(String orderUuid, String money, String pay) {

        String message = "退款金额：¥" + money +
                "\n\n退款方式：" + pay + "（按照原支付方式退回）";
        MessageHintDialog messageHintDialog = new MessageHintDialog(this);
        messageHintDialog.setTitle("申请退款");
        messageHintDialog.setMessage(message);
        messageHintDialog.setPositive("确认退款");
        messageHintDialog.setNegtive("取消");
        messageHintDialog.setOnClickBottomListener(new MessageHintDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                // The dialog is closed before the request starts, so the result only shows up as a
                // reload or a toast.
                dialog.dismiss();
                RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                        .putRefund(MyApplication.getUserToken(), orderUuid)
                        .compose(RxHelper.rxSchedulerHelper())
                        .subscribe(bean -> {
                            if (bean.isSuccess()) {
                                getDetailData();
                            } else {
                                showMsg(bean.getMsg());
                            }
                        }, throwable -> {
                            showMsg(throwable.getMessage());
                        });
            }

            @Override
            public void onNegtiveClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        messageHintDialog.show();
    }

    /**
     * Sends the grab request for a rush consult. Two result codes are handled before the general
     * success check.
     */
    final void grabRushOrder(String consultUuid) {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .grabRushOrder(MyApplication.getUserToken(), consultUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    // Code 11011 gets a dialog saying only one grab can be open at a time. Its
                    // positive action posts a HomeTagEvent with sub-tag 1, opens MainActivity and
                    // closes this screen.
                    if (bean.getCode().equals("11011")) {
                        showMessageDialog("友情提示", "单次仅支持抢答一条，请先完成您已抢答 的问答，再进行抢答操作！",
                                "查看已抢答订单", "取消", new MessageHintDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick(Dialog dialog) {
                                        dialog.dismiss();
                                        HomeTagEvent event = new HomeTagEvent();
                                        event.setSubSubTag(1);
                                        EventBus.getDefault().post(event);
                                        Intent intent = new Intent(AskDetailNewActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onNegtiveClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        return;
                    }

                    // Code 11009 gets a "too slow" toast, and the detail is not reloaded.
                    if (bean.getCode().equals("11009")) {
                        showMsg("很遗憾，手慢了！");
                        return;
                    }


                    // A successful grab reloads the detail, so the viewer now matches the
                    // technician and gets the technician buttons.
                    if (bean.isSuccess()) {
                        getDetailData();
                        showMsg("恭喜抢到了！");
                    } else {
                        showMsg(bean.getMsg());
                    }

                }, throwable -> {
                    showMsg(throwable.getMessage());
                });
    }

    /**
     * Takes the message as a CharSequence, so styled text such as the red span in the grab prompt
     * keeps its colour.
     */
    private void showMessageDialog(String title, CharSequence msg,
                                   String positive, String negtive,
                                   MessageHintDialog.OnClickBottomListener listener) {
        MessageHintDialog messageHintDialog = new MessageHintDialog(this);
        messageHintDialog.setTitle(title);
        messageHintDialog.setMessage(msg);
        messageHintDialog.setPositive(positive);
        messageHintDialog.setNegtive(negtive);
        messageHintDialog.setOnClickBottomListener(listener);
        messageHintDialog.show();
    }

    /**
     * Asks the technician to confirm before the question is rejected.
     */
    private void cancelOrderAlert(String uuid) {
        showMessageDialog("友情提示", "确定要拒绝这个提问吗?", "确认拒绝", "取消", new MessageHintDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                putAskOrderCancel(uuid);
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A successful reject closes this screen instead of reloading it.
     */
    private void putAskOrderCancel(String orderUuid) {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .putAskOrderCancel(MyApplication.getUserToken(), orderUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        showMsg("已拒绝该订单！");
                        finish();
                    } else {
                        showMsg(bean.getMsg());
                    }
                }, throwable -> {
                    showMsg(throwable.getMessage());
                });
    }

    /**
     * Submits the owner's score for the technician. The star count is read from tvScore's text, so
     * that text must be a plain integer.
     */
    private void addScore(RushOrderDetailBean.DataBean detailBean) {
        AddScoreReq req = new AddScoreReq();
        req.setScoreStar(Integer.parseInt(tvScore.getText().toString()));
        req.setOrderUuid(detailBean.getUuid());
        // The order type is fixed at 2, and the rated party is the consult's technician, given by
        // its type and uuid.
        req.setOrderType(2);
        req.setRelationType(detailBean.getConsultRes().getTechnicianType());
        req.setRelationUuid(detailBean.getConsultRes().getTechnicianUuid());
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .addScore(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        showMsg("评分成功");
                        getDetailData();
                    } else {
                        showMsg(bean.getMsg());
                    }
                }, throwable -> {
                    showMsg(throwable.getMessage());
                });
    }

    /**
     * Opens the add-info screen in the given mode, prefilled with the matching content and images.
     * TYPE_ANSWER matches no case, so it opens empty apart from the uuid and status.
     */
    private void startAskAddInfoActivity(AskAddInfoReq.Type type, RushOrderDetailBean.DataBean detailBean) {
        AskAddInfoReq req = new AskAddInfoReq();
        req.setType(type);
        req.setUuid(detailBean.getUuid());
        req.setOrderSubsts(detailBean.getOrderSubSts());
        switch (type) {
            case TYPE_ADD_DESCRIBE:
                req.setContent(detailBean.getConsultRes().getAppendPromptContent());
                req.setImgs(detailBean.getConsultRes().getAppendPromptImgList());
                break;
            case TYPE_EDIT_INFO:
                req.setContent(detailBean.getConsultRes().getConsultDesc());
                req.setImgs(detailBean.getConsultRes().getConsultImgList());
                break;
            case TYPE_ADD_INFO:
                req.setContent(detailBean.getConsultRes().getAppendConsultContent());
                req.setImgs(detailBean.getConsultRes().getAppendConsultImgList());
                break;
        }
        launcher.launch(req);
    }

    /**
     * Created in a field initializer, so it is registered when the activity is constructed, before
     * it starts, as the AndroidX result API requires. It maps the add-info screen's result to a
     * Boolean.
     */
    private ActivityResultLauncher<AskAddInfoReq> launcher = registerForActivityResult(new ActivityResultContract<AskAddInfoReq, Boolean>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, AskAddInfoReq req) {
            Intent intent = new Intent(AskDetailNewActivity.this, AskAddInfoActivity.class);
            intent.putExtra("info", req);
            return intent;
        }

        @Override
        public Boolean parseResult(int resultCode, @Nullable Intent intent) {
            // Only RESULT_OK counts as success; a cancel or any other code gives false.
            if (resultCode == RESULT_OK)
                return true;
            return false;
        }
    }, new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean isOk) {
            // The detail is reloaded only after a successful edit; a cancelled edit leaves the
            // screen as it was.
            if (isOk) {
                getDetailData();
            }
        }
    });
}
