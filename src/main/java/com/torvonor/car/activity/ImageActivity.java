/*
 * Shows a swipeable gallery of image URLs passed in through the intent, opened at a chosen
 * position. initView reads the "url" list and the "index" extra, then builds one frame per URL
 * before creating the adapter. Each frame's PhotoView is filled by Glide, with an error drawable
 * if loading fails. Because every page view exists up front, WheelAdapter only attaches and
 * detaches those same views as the pager scrolls.
 */
package com.torvonor.car.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

@XmlLayoutResId(contentId = R.layout.activity_img)
public class ImageActivity extends BaseActivity {
    private ArrayList<String> imgList;//图片集合数据
    private int currentIndex;//当前展示位置
    private ViewPager mImgVp;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The "url" extra must be a serializable ArrayList of strings, because the frames below
        // are built by iterating it.
        imgList = (ArrayList<String>) getIntent().getSerializableExtra("url");

        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar)
                .statusBarDarkFont(true)
                .init();

        // This is the page to open first, and it falls back to 0 when the intent has no "index"
        // extra.
        currentIndex = getIntent().getIntExtra("index", 0);

        mImgVp = findViewById(R.id.img_vp);
        // The frames are built before the adapter is set, so getCount equals the number of URLs
        // from the start.
        WheelAdapter adapter = new WheelAdapter(getInitImgView(imgList));
        mImgVp.setAdapter(adapter);
        mImgVp.setCurrentItem(currentIndex);
    }

    //加载图片控件
    private ArrayList<FrameLayout> getInitImgView(ArrayList<String> imgList) {
        ArrayList<FrameLayout> frameLayouts = new ArrayList<>();
        for (String url : imgList) {
            // Inflating with a null parent leaves the frame unattached, so the pager container can
            // add it later in instantiateItem.
            FrameLayout view = (FrameLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_img, null);
            PhotoView photoView = view.findViewById(R.id.img_src);
            // Glide loads asynchronously, so the frame is added to the list at once and the image
            // appears in the PhotoView when ready.
            Glide.with(getBaseContext())
                    .applyDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.shape_error_load_img)
                    )
                    .load(url).into(photoView);
            frameLayouts.add(view);
        }

        return frameLayouts;
    }

    /**
     * Pages are the prebuilt frames, so instantiateItem returns the view itself and
     * isViewFromObject just compares identities.
     */
    class WheelAdapter extends PagerAdapter {
        private ArrayList<FrameLayout> layoutList;

        public WheelAdapter(ArrayList<FrameLayout> layoutList) {
            this.layoutList = layoutList;
        }

        @Override
        public int getCount() {
            return layoutList.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(layoutList.get(position));
            return layoutList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view only detaches it; the frame stays in layoutList and is added back
            // if the page returns.
            container.removeView(layoutList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
