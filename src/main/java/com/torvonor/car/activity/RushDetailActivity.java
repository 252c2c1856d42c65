/*
 * Shows the details of one consultation: the question, its images, an optional reply, and, for
 * orders, an expert card and a star rating. initMVPView reads the order id and flags from the
 * launching intent, binds the views and wires two image lists to their adapters. initMVPData then
 * asks the presenter for either the order detail or the plain detail, depending on the is_order
 * flag. The presenter's callbacks, queryRushOrderDetail or queryRushDetail, fill the screen. A
 * submitted rating goes through addScore, which re-runs the same query on success so the page
 * redraws from fresh data.
 */
package com.torvonor.car.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.adapter.ImageAdapter;
import com.torvonor.car.adapter.ScoreStartAdapter;
import com.torvonor.car.base.BaseMvpActivity;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.RushDetailBean;
import com.torvonor.car.base.bean.RushOrderDetailBean;
import com.torvonor.car.base.bean.ScoreRvBean;
import com.torvonor.car.base.bean.TechnicianAnswerBean;
import com.torvonor.car.base.bean.req.AddScoreReq;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.contract.RushDetailContract;
import com.torvonor.car.presenter.RushDetailPresenter;
import com.torvonor.car.ui.OptionalEditLayout;
import com.torvonor.car.utils.TimeOnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

@XmlLayoutResId(contentId = R.layout.activity_rush_detail)
public class RushDetailActivity extends BaseMvpActivity<RushDetailPresenter> implements RushDetailContract.RushDetailView {

    /**
     * Backing list of the question's image or video URLs; imageAdapter holds this same list, so it
     * is changed in place and then followed by notifyDataSetChanged.
     */
    private ArrayList<String> mImg;
    private RecyclerView mRushFailureImg;
    private TextView mDetailTitle;
    private TextView mDetailType;
    private TextView mDetailBrand;
    private TextView mDetailModel;
    private ImageAdapter imageAdapter;
    private TextView mRushFailureContent;
    private TextView mRushName;
    private CircleImageView mRushImg;
    private TextView mRushTime;
    /**
     * Id of the consultation or order, taken from the order_uuid extra and passed unchanged to
     * every presenter query and to the rating request.
     */
    private String orderUuid;
    /**
     * Chooses which query runs, both at start and after a successful rating: true means the
     * order-detail call, false the plain detail call.
     */
    private boolean isOrder;
    private CircleImageView mRushZhuanjiaImg;
    private TextView mRushZhuanjiaName;
    private TextView mRushZhuanjiaType;
    private TextView mRushZhuanjiaBrand;
    private TextView mRushZhuanJiaTo;
    private LinearLayout mRushReplyLayout;
    private TextView mRushReplyContent;
    private RecyclerView mRushReplyImg;
    /**
     * Backing list for the reply's media, shared with mReplyAdapter in the same way mImg is shared
     * with imageAdapter.
     */
    private ArrayList<String> mReplyImg;
    private ImageAdapter mReplyAdapter;
    /**
     * From the is_pt extra; only when true does queryRushOrderDetail reveal and fill the expert,
     * question and purchase sections.
     */
    private boolean isPT;
    private OptionalEditLayout mBuyTime;
    private OptionalEditLayout mBuyAmount;
    private View mScoreYes;
    private View mScoreNo;
    private Button mScoreSubmit;
    private RelativeLayout mZhuanjiaLayout;
    private RelativeLayout mTiwenLayout;
    private LinearLayout mBuyLayout;
    private boolean isPush;

    @Override
    protected void initMVPData() {
        // Needs orderUuid and both adapters, so initMVPView must already have run; the fetched
        // data arrives later through the view callbacks.
        if (isOrder){
            mPresenter.queryRushOrderDetail(orderUuid);
        }else{
            mPresenter.queryRushDetail(orderUuid);
        }

        // A tap on a media item whose file format is mp4 opens VideoActivity with that one URL.
        // Any other format opens ImageActivity with the whole list plus the tapped index, so the
        // viewer can page through all of them.
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            String file=mImg.get(position);
            if (BasicUtils.getFileFormat(file).equals("mp4")){
                startActivity(new Intent(getBaseContext(), VideoActivity.class)
                        .putExtra("video_url", file));
            }else{
                Intent intent = new Intent(getBaseContext(), ImageActivity.class);
                intent.putExtra("url", mImg);
                intent.putExtra("index",position);
                startActivity(intent);
            }
        });

        // Same routing as the question media, applied to the reply's list.
        mReplyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            String file=mReplyImg.get(position);
            if (BasicUtils.getFileFormat(file).equals("mp4")){
                startActivity(new Intent(getBaseContext(), VideoActivity.class)
                        .putExtra("video_url", file));
            }else{
                Intent intent = new Intent(getBaseContext(), ImageActivity.class);
                intent.putExtra("url", mReplyImg);
                intent.putExtra("index",position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initMVPView() {
        mImg = new ArrayList<>();
        mReplyImg=new ArrayList<>();
        // The boolean extras default to false, so a caller that omits them gets the plain-detail
        // query and no expert or purchase sections.
        orderUuid=getIntent().getStringExtra("order_uuid");
        isOrder=getIntent().getBooleanExtra("is_order",false);
        isPT=getIntent().getBooleanExtra("is_pt",false);

        // Links the status-bar placeholder view in the layout and switches the status bar to dark
        // icons over this screen's light header.
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar)
                .statusBarDarkFont(true)
                .init();

        mZhuanjiaLayout = findViewById(R.id.zhuanjia_layout);
        mRushZhuanjiaImg = findViewById(R.id.rush_zhuanjia_img);
        mRushZhuanjiaName = findViewById(R.id.rush_zhuanjia_name);
        mRushZhuanjiaType = findViewById(R.id.rush_zhuanjia_type);
        mRushZhuanjiaBrand = findViewById(R.id.rush_zhuanjia_brand);
        mTiwenLayout = findViewById(R.id.tiwen_layout);
        mBuyLayout = findViewById(R.id.buy_layout);
        mBuyTime = findViewById(R.id.buy_time);
        mBuyAmount = findViewById(R.id.buy_amount);
        mScoreNo = findViewById(R.id.score_no);
        mScoreYes = findViewById(R.id.score_yes);
        mRushImg = findViewById(R.id.rush_img);
        mRushName = findViewById(R.id.rush_name);
        mRushTime = findViewById(R.id.rush_time);
        mDetailTitle = findViewById(R.id.detail_title);
        mDetailType = findViewById(R.id.detail_type);
        mScoreSubmit = findViewById(R.id.score_submit);
        mDetailBrand = findViewById(R.id.detail_brand);
        mDetailModel = findViewById(R.id.detail_model);
        mRushZhuanJiaTo = findViewById(R.id.rush_zhuanjia_to);

        mRushFailureContent = findViewById(R.id.rush_failure_content);
        mRushFailureImg = findViewById(R.id.rush_failure_img);
        mRushReplyLayout = findViewById(R.id.rush_reply_layout);
        mRushReplyContent = findViewById(R.id.rush_reply_content);
        mRushReplyImg = findViewById(R.id.rush_reply_img);
        mRushReplyContent = findViewById(R.id.rush_reply_content);
        mRushReplyLayout = findViewById(R.id.rush_reply_layout);

        // Both adapters use the same item layout and wrap the lists created above instead of
        // copies. The callbacks therefore refresh the grids by mutating those lists.
        imageAdapter = new ImageAdapter(R.layout.item_content_desc_img, mImg);
        mReplyAdapter = new ImageAdapter(R.layout.item_content_desc_img, mReplyImg);

        mRushFailureImg.setAdapter(imageAdapter);
        mRushReplyImg.setAdapter(mReplyAdapter);

    }

    @Override
    public BasePresenter initPresenter() {
        // Creates a fresh presenter through its factory method.
        return RushDetailPresenter.newInstance();
    }

    @Override
    public void queryRushOrderDetail(RushOrderDetailBean.DataBean data) {
        // Clearing both lists first matters because addScore re-runs this query. Without it, every
        // refresh would append the same images again.
        mReplyImg.clear();
        mImg.clear();

        RushOrderDetailBean.DataBean.ConsultResBean consultRes = data.getConsultRes();

        if (isPT){
            mZhuanjiaLayout.setVisibility(View.VISIBLE);
            mTiwenLayout.setVisibility(View.VISIBLE);
            mBuyLayout.setVisibility(View.VISIBLE);

            // The purchase section shows the order's creation time and its amount, prefixed with
            // the yuan sign.
            mBuyTime.setContentTextView(data.getCreatedTime());
            mBuyAmount.setContentTextView("¥"+data.getOrderAmount());

            Glide.with(getBaseContext()).applyDefaultRequestOptions(new
                    RequestOptions().error(R.drawable.case_default_icon))
                    .load(consultRes.getTechnicianImgUrl())
                    .into(mRushZhuanjiaImg);
            // The name line joins the technician name, the number of consultations and the
            // technician's score, separated by two spaces.
            SpanUtils.with(mRushZhuanjiaName)
                    .append(consultRes.getTechnicianName())
                    .append("  ")
                    .append(data.getByConsultNumber()+"次咨询")
                    .append("  ")
                    .append(""+data.getTechnicianScore())
                    .create();

            SpanUtils.with(mRushZhuanjiaType)
                    .append("技术类型: ")
                    .append(consultRes.getTechnicalTypeName())
                    .create();

            ArrayList<String> brandList=data.getBrandList();

            // The trailing-separator removal runs only inside the non-empty check. On an empty
            // buffer, delete(length-2, length) would get a start index of -2 and throw. For
            // example, brands A and B build "A, B, " and end as "A, B"; a null or empty list
            // leaves the text after the label blank.
            StringBuffer stringBuffer=new StringBuffer();
            if (brandList!=null && !brandList.isEmpty()){
                for (String s : brandList) {
                    stringBuffer.append(s+", ");
                }
                // drop the trailing ", " separator
                stringBuffer.delete(stringBuffer.length()-2, stringBuffer.length());
            }

            SpanUtils.with(mRushZhuanjiaBrand)
                    .append("擅长: ")
                    .append(stringBuffer.toString())
                    .create();

            // The start-consultation link stays visible only when the technician's auth value is
            // 1. Its price text is set either way.
            if (consultRes.getCybAuth()!=1){
                mRushZhuanJiaTo.setVisibility(View.GONE);
            }

            mRushZhuanJiaTo.setText("¥"+data.getConsultPrice()+" 发起咨询");

            // The tap assembles a technician record from the consultation and brand list. Of that
            // record, only the technician uuid goes into the intent, together with the is_zhuanjia
            // flag.
            mRushZhuanJiaTo.setOnClickListener(new TimeOnClick() {
                @Override
                public void forbidClick(View v) {
                    TechnicianAnswerBean.DataBean dataBean=new TechnicianAnswerBean.DataBean();

                    dataBean.setPhotoImgUrl(consultRes.getTechnicianImgUrl());
                    dataBean.setName(consultRes.getTechnicianName());
                    dataBean.setTechnologyType(consultRes.getTechnicalTypeName());

                    ArrayList<TechnicianAnswerBean.DataBean.BrandResListBean> list=new ArrayList<>();
                    if (brandList!=null && !brandList.isEmpty()){
                        for (String s : brandList) {
                            TechnicianAnswerBean.DataBean.BrandResListBean brandResListBean=new TechnicianAnswerBean.DataBean.BrandResListBean();
                            brandResListBean.setBrandName(s);
                            list.add(brandResListBean);
                        }
                    }

                    dataBean.setBrandResList(list);
                    dataBean.setQaCount(data.getByConsultNumber());
                    dataBean.setUuid(consultRes.getTechnicianUuid());
                    dataBean.setTechnicalTypeUuid(consultRes.getTechnicalTypeUuid());

                    Intent intent = new Intent(getBaseContext(), AskEveryoneActivity.class);
                    intent.putExtra("is_zhuanjia",true);
                    intent.putExtra("uuid",dataBean.getUuid());
                    startActivity(intent);

                }
            });


            mTiwenLayout.setVisibility(View.VISIBLE);
            Glide.with(getBaseContext()).applyDefaultRequestOptions(new
                    RequestOptions().error(R.drawable.case_default_icon))
                    .load(consultRes.getCarOwnerImgUrl())
                    .into(mRushImg);
            mRushName.setText(consultRes.getCarOwnerName());
            mRushTime.setText("提问时间: "+data.getCreatedTime());
        }

        // The viewer who is the answering technician sees the reply once its check status is 1.
        // Anyone else also needs the answer status to be 1. If neither test passes, the reply
        // section keeps its layout visibility and the reply list stays empty.
        if (consultRes.getTechnicianUuid()!=null && consultRes.getTechnicianUuid().equals(MyApplication.getUserUuid())){
            if (consultRes.getAnswerCheckSts()==1){
                mRushReplyLayout.setVisibility(View.VISIBLE);
                mRushReplyContent.setText(consultRes.getAnswerDesc());
                mReplyImg.addAll(consultRes.getAnswerImgList());
                mReplyAdapter.notifyDataSetChanged();
            }
        }else{
            if (consultRes.getAnswerSts()==1 && consultRes.getAnswerCheckSts()==1){
                mRushReplyLayout.setVisibility(View.VISIBLE);
                mRushReplyContent.setText(consultRes.getAnswerDesc());
                mReplyImg.addAll(consultRes.getAnswerImgList());
                mReplyAdapter.notifyDataSetChanged();
            }
        }

        Glide.with(getBaseContext()).applyDefaultRequestOptions(new
                RequestOptions().error(R.drawable.case_default_icon))
                .load(data.getCarOwnerImgUrl())
                .into(mRushImg);
        // These fields are filled for every viewer, whether or not isPT is set.
        mDetailTitle.setText(data.getConsultRes().getTitle());
        mRushFailureContent.setText(data.getConsultRes().getConsultDesc());
        mDetailType.setText(data.getConsultRes().getTechnicalTypeName());
        mDetailBrand.setText(data.getBrandName());
        mDetailModel.setText(data.getModelName());
        mImg.addAll(data.getConsultRes().getConsultImgList());

        // The rating block is set up only when the order status is 6 and the signed-in user is the
        // car owner; the user uuid is the receiver of equals here.
        if (data.getOrderSts()==6 && MyApplication.getUserUuid().equals(data.getCarOwnerUuid())){
            initScore(data,data.getEvaluateSts());
        }

        imageAdapter.notifyDataSetChanged();
    }

    /**
     * evaluateSts 0 builds an editable five-star picker with a submit button. Any other value
     * shows the stored score read-only. Each mode looks up its own detail_score_num and
     * detail_score_star views inside its own container, so the two containers can reuse the same
     * ids.
     */
    private void initScore(RushOrderDetailBean.DataBean data,int evaluateSts) {
        if (evaluateSts==0){
            mScoreYes.setVisibility(View.GONE);

            mScoreNo.setVisibility(View.VISIBLE);
            mScoreSubmit.setVisibility(View.VISIBLE);

            RadioGroup detailScoreReviews = mScoreNo.findViewById(R.id.detail_score_reviews);

            RecyclerView detailScoreStar = mScoreNo.findViewById(R.id.detail_score_star);

            ArrayList<ScoreRvBean> allData=new ArrayList<>();

            // Five unchecked star entries; the picker can never show more or fewer stars than
            // that.
            for (int i=0;i<5;i++){
                allData.add(new ScoreRvBean());
            }

            ScoreStartAdapter scoreAdapter=new ScoreStartAdapter(R.layout.item_score_star,allData);
            detailScoreStar.setAdapter(scoreAdapter);

            TextView detailScoreNum = mScoreNo.findViewById(R.id.detail_score_num);

            // Each child of the radio group is one rating choice; tapping the child at index i
            // stands for i+1 stars.
            int i=0;
            while (i<detailScoreReviews.getChildCount()){
                // The lambda needs an effectively final copy of the loop index.
                int finalI = i;
                detailScoreReviews.getChildAt(i).setOnClickListener(v->{
                    detailScoreNum.setTextColor(Color.parseColor("#FF2B03"));

                    // Unchecking every star before checking a prefix lets a lower choice shrink
                    // the selection. For example, tapping index 2 checks stars 0, 1 and 2 and
                    // shows "3"; tapping index 0 afterwards leaves only one star checked.
                    for (ScoreRvBean allDatum : allData) {
                        allDatum.setCheck(false);
                    }

                    for (int star=0;star<=finalI;star++){
                        allData.get(star).setCheck(true);
                    }

                    detailScoreNum.setText((finalI +1)+"");
                    scoreAdapter.notifyDataSetChanged();
                });

                i++;
            }

            mScoreSubmit.setOnClickListener(new TimeOnClick() {
                @Override
                public void forbidClick(View v) {
                    AddScoreReq req=new AddScoreReq();

                    // The star count is parsed back from the displayed number, so the text set by
                    // the child taps above is the value that gets submitted. The request also
                    // carries order type 2 and the technician's type and uuid as the relation
                    // being rated.
                    req.setScoreStar(Integer.parseInt(detailScoreNum.getText().toString()));
                    req.setOrderUuid(orderUuid);
                    req.setOrderType(2);
                    req.setRelationType(data.getConsultRes().getTechnicianType());
                    req.setRelationUuid(data.getConsultRes().getTechnicianUuid());

                    mPresenter.addScore(req);
                }
            });

        }else{
            mScoreNo.setVisibility(View.GONE);
            mScoreYes.setVisibility(View.VISIBLE);
            mScoreSubmit.setVisibility(View.GONE);

            TextView detailScoreNum = mScoreYes.findViewById(R.id.detail_score_num);

            RecyclerView detailScoreStar = mScoreYes.findViewById(R.id.detail_score_star);

            // Stars below scoreStar are checked. For example, a score of 3 fills stars 0 to 2 and
            // leaves 3 and 4 empty; values above 5 still show five filled stars.
            int scoreStar = data.getScoreStar();

            detailScoreNum.setText(""+scoreStar);

            ArrayList<ScoreRvBean> allData=new ArrayList<>();
            for (int i=0;i<5;i++){
                ScoreRvBean scoreRvBean=new ScoreRvBean();
                if (i<scoreStar){
                    scoreRvBean.setCheck(true);
                }
                allData.add(scoreRvBean);
            }

            ScoreStartAdapter scoreAdapter=new ScoreStartAdapter(R.layout.item_score_star,allData);
            detailScoreStar.setAdapter(scoreAdapter);
        }

    }

    @Override
    public void queryRushDetail(RushDetailBean.DataBean data) {
        // Applies the same reply-visibility rule as the order callback, but reads the fields
        // directly from the flat detail bean. This path fills no expert or purchase sections and
        // sets up no rating.
        if (data.getTechnicianUuid()!=null && data.getTechnicianUuid().equals(MyApplication.getUserUuid())){
            if (data.getAnswerCheckSts()==1){
                mRushReplyLayout.setVisibility(View.VISIBLE);
                mRushReplyContent.setText(data.getAnswerDesc());
                mReplyImg.addAll(data.getAnswerImgList());
                mReplyAdapter.notifyDataSetChanged();
            }
        }else{
            if (data.getAnswerSts()==1 && data.getAnswerCheckSts()==1){
                mRushReplyLayout.setVisibility(View.VISIBLE);
                mRushReplyContent.setText(data.getAnswerDesc());
                mReplyImg.addAll(data.getAnswerImgList());
                mReplyAdapter.notifyDataSetChanged();
            }
        }

        Glide.with(getBaseContext()).applyDefaultRequestOptions(new
                RequestOptions().error(R.drawable.case_default_icon))
                .load(data.getCarOwnerImgUrl())
                .into(mRushImg);
        mDetailType.setText(data.getTechnicalTypeName());
        mDetailBrand.setText(data.getVehicleBrandName());
        mDetailModel.setText(data.getVehicleModelName());
        mDetailTitle.setText(data.getTitle());
        mRushFailureContent.setText(data.getConsultDesc());
        if (data.getOrderSts()==6){
            if (MyApplication.getUserUuid().equals(data.getCarOwnerUuid())){

            }
        }
        // Appends to mImg without clearing it first.
        mImg.addAll(data.getConsultImgList());
        imageAdapter.notifyDataSetChanged();
    }


    @Override
    public void addScore(DefaultBean data) {
        // On success, a short toast reports the rating and the detail is fetched again through the
        // query that isOrder selects. A result that is not successful shows nothing here.
        if (data.isSuccess()){
            ToastUtils.showShort("已评分");

            if (isOrder){
                mPresenter.queryRushOrderDetail(orderUuid);
            }else{
                mPresenter.queryRushDetail(orderUuid);
            }
        }
    }

    @Override
    public void startActivity() {

    }

    /**
     * Shows the error message it receives as a short toast.
     */
    @Override
    public void failed(String message) {
        ToastUtils.showShort(message);
    }

}
