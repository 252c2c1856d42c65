/*
 * Runs the first-launch guide: a pager of three images, plus skip and start buttons that both
 * leave through the same exit. It also shows a one-time agreement dialog. onCreate calls initView
 * before initData, because initData attaches listeners to the views that initView looks up. The
 * exit clears the task and opens LoginActivity when the stored user token is empty, otherwise
 * MainActivity. The agreement dialog appears while the "first_app" preference is true, which is
 * its default, and only agreeing writes false. Declining opens a confirm dialog whose cancel
 * closes both dialogs and finishes.
 */
package com.torvonor.car.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.adapter.GuideAdapter;
import com.torvonor.car.utils.TimeOnClick;

import java.util.ArrayList;

/**
 * 引导页
 *
 */
public class GuideActivity extends AppCompatActivity {

    /**
     * Pager of guide images; its selected page decides whether the start button is visible.
     */
    private ViewPager mGuideVp;
    /**
     * 跳过
     */
    private TextView mGuideSkip;
    /**
     * 开始按钮
     */
    private TextView mGuideStart;
    /**
     * 适配器
     */
    private GuideAdapter mGuideAdapter;
    /**
     * 图片集合
     */
    private ArrayList<ImageView> guideList;

    /**
     * Order matters: initView finds the views and fills the pages, and initData then attaches
     * listeners to those views, so swapping the two calls would dereference null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        initData();
    }

    protected void initData() {

        // Skip and start share one handler, so pressing either leaves the guide the same way.
        mGuideSkip.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                skip();
            }
        });

        mGuideStart.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                skip();
            }
        });

        mGuideVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three pages added in initView, so start shows only
                // there and hides on any other page; changing the page count means changing this
                // index.
                if (position == 2) {
                    mGuideStart.setVisibility(View.VISIBLE);
                } else {
                    mGuideStart.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A missing value reads as true, so a fresh install shows the dialog, and it keeps showing
        // on each launch until the enter button stores false.
        if (SPUtils.getInstance().getBoolean("first_app",true)){
            LinearLayout protocolLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_protocol, null);
            AlertDialog protocolDialog = new AlertDialog.Builder(this)
                    .setView(protocolLayout).create();
            // Back presses and outside taps do nothing, so the dialog closes only through its own
            // buttons.
            protocolDialog.setCancelable(false);
            protocolDialog.setCanceledOnTouchOutside(false);
                    TextView tvContent = protocolLayout.findViewById(R.id.protocol_content);
            // Each setClickSpan applies to the segment appended just before it, so only the
            // bracketed titles are links; each title appears twice and both copies open the same
            // page key.
            SpanUtils.with(tvContent).append("尊敬的客户，感谢您信任并使用嘟一家APP！").appendLine()
                    .append("我们依据相关法律制定了").append("《服务协议》").setClickSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    toH5Activity("userAgreement",null);
                }
            })
                    .append("《隐私权政策》").setClickSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    toH5Activity("privacyPolicy",null);
                }
            })
                    .append("，请您点击同意之前务必仔细阅读并充分理解相关条款；平台的相关资质请在我的内查看。").appendLine()
                    .append("我们通过").append("《服务协议》").setClickSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    toH5Activity("userAgreement",null);
                }
            }).append("和").append("《隐私权政策》").setClickSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    toH5Activity("privacyPolicy",null);
                }
            }).append("向您说明：\n" +
                    "1、为了更好的让您享受周边的汽车售后服务，我们会根据您的授权内容，" +
                    "收集和使用对应的必要信息（例如您的联系电话、位置信息、地址信息等）。 \n" +
                    "2、您可以对您的上述个人信息进行访问、更新，我们也将提供专门的个人信息保护联系方式。 \n" +
                    "3、未经您的授权同意我们不会将上述信息共享给第三方或用于您未授权的其他用途。").appendLine()
                    .append("嘟一家APP，竭诚便利您的用车出行服务！").create();
            // Cancel keeps the agreement dialog open and stacks a confirm dialog over it, passing
            // the agreement dialog in so the confirm dialog can close both.
            protocolLayout.findViewById(R.id.protocol_cancel).setOnClickListener(view -> createConfirmDialog(protocolDialog));
            protocolLayout.findViewById(R.id.protocol_enter).setOnClickListener(view -> {
                // Only this path clears the flag, so leaving through the confirm dialog shows the
                // agreement again on the next launch.
                SPUtils.getInstance().put("first_app",false);
                protocolDialog.dismiss();
            });
            protocolDialog.show();
        }
    }

    /**
     * Reuses the agreement layout, so the confirm dialog has the same cancel and enter ids. Enter
     * returns to the agreement dialog still open beneath it. Cancel dismisses both dialogs and
     * ends the activity without starting another screen.
     */
    private void createConfirmDialog(AlertDialog protocolDialog) {
        LinearLayout protocolLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_protocol, null);
        AlertDialog confirmDialog = new AlertDialog.Builder(this)
                .setView(protocolLayout).create();
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        TextView tvContent = protocolLayout.findViewById(R.id.protocol_content);
        SpanUtils.with(tvContent).append("您需要同意").append("《服务协议》").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toH5Activity("userAgreement",null);
            }
        }).append("和").append("《隐私权政策》").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toH5Activity("privacyPolicy",null);
            }
        }).append("才能 继续使用嘟一家的服务哦！").create();
        protocolLayout.findViewById(R.id.protocol_cancel).setOnClickListener(view -> {
            protocolDialog.dismiss();
            confirmDialog.dismiss();
            finish();
        });
        protocolLayout.findViewById(R.id.protocol_enter).setOnClickListener(view -> confirmDialog.dismiss());
        confirmDialog.show();
    }

    /**
     * 跳过
     */
    private void skip() {
        // NEW_TASK with CLEAR_TASK replaces the whole task, so back from the next screen does not
        // return here; finish also ends this instance.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (MyApplication.getUserToken().isEmpty()){
            intent.setClass(getBaseContext(), LoginActivity.class);
        }else{
            intent.setClass(getBaseContext(), MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 初始化
     */
    protected void initView() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        guideList = new ArrayList<>();
        mGuideVp = findViewById(R.id.guide_vp);
        mGuideSkip = findViewById(R.id.guide_skip);
        mGuideStart = findViewById(R.id.guide_start);

        // The adapter is given the list before it holds any images; the pages are added below, and
        // notifyDataSetChanged afterwards tells the pager its contents changed.
        mGuideAdapter = new GuideAdapter(getBaseContext(), guideList);
        mGuideVp.setAdapter(mGuideAdapter);

        // The inflated layout_guide is cast to ImageView, so its root must be an ImageView; each
        // page inflates its own instance because one view cannot sit on two pages.
        ImageView iv1 = (ImageView) LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_guide, null);
        iv1.setImageResource(R.drawable.sp_one);
        guideList.add(iv1);

        ImageView iv2 = (ImageView) LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_guide, null);
        iv2.setImageResource(R.drawable.sp_two);
        guideList.add(iv2);

        ImageView iv3 = (ImageView) LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_guide, null);
        iv3.setImageResource(R.drawable.sp_three);
        guideList.add(iv3);

        mGuideAdapter.notifyDataSetChanged();
    }
    /**
     * 协议
     */
    private void toH5Activity(String key,String param) {
        // Passes the page key as "url" and param as "param", turning a null param into an empty
        // string; H5Activity appends the key to its base address, so "privacyPolicy" loads that
        // path under the base.
        Intent intent = new Intent(this, H5Activity.class);
        Bundle bundle=new Bundle();
        bundle.putString("url",key);
        bundle.putString("param",param==null?"":param);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
