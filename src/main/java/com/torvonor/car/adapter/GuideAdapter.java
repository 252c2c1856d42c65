/*
 * Pages through a fixed list of ImageViews in a ViewPager, using each ImageView itself as the page
 * key. instantiateItem adds the view at a position to the container and returns it; destroyItem
 * removes the same view, and isViewFromObject matches by identity.
 */
package com.torvonor.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 启动加载的图片
 */
public class GuideAdapter extends PagerAdapter {

    private Context context;
    /**
     * Each ImageView can have only one parent, so every page needs its own view instance.
     */
    private ArrayList<ImageView> guideView;

    public GuideAdapter(Context context, ArrayList<ImageView> guideView) {
        this.context = context;
        this.guideView = guideView;
    }


    @Override
    public int getCount() {
        return guideView.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(guideView.get(position));
        return guideView.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view by position rather than through the object argument; both refer to the
        // same ImageView.
        container.removeView(guideView.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity match works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
