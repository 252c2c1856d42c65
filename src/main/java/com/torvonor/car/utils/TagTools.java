/*
 * Fills a MyFlowLayout with one LableView per map in tagList, labelled with its propertyName, and
 * caps how many lines show. Each fold call resets the layout, sets the cap and registers a
 * MaxTwoLine callback before adding views, so the callback finds the views in place when the
 * layout reports overflow. The plain variant relabels the last visible tag with the style text
 * and, on tap, tagUnFold lifts the cap and rebuilds every tag; the listener variant inserts an
 * extra style label or relabels the last one, depending on the width left, and reports taps
 * through OnClickMoreListener.
 */
package com.torvonor.car.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvonor.car.base.utils.StringUtils;
import com.torvonor.car.base.widget.MyFlowLayout;
import com.torvonor.car.widget.LableView;

import java.util.HashMap;
import java.util.List;

public class TagTools {

    /**
     * maxLine becomes the line cap and style the text put on the last visible label when the tags
     * overflow.
     */
    public static void setTagForSpecifiedLine(final MyFlowLayout flowLayout, final List<HashMap> tagList, final Context context, final int maxLine, String style,boolean isFold) {
        tagFold(flowLayout, tagList, context, maxLine, style,isFold);
    }

    public static void tagFold(final MyFlowLayout flowLayout, final List<HashMap> tagList, final Context context, final int specialLine, final String style, final boolean isfold) {

        // Every rebuild raises the refresh flag and empties the layout before adding views; the
        // callbacks lower it again when they relabel an existing child in place.
        flowLayout.setRefresh(true);
        flowLayout.removeAllViews();
        flowLayout.setMaxLines(specialLine);
        flowLayout.setMaxTwoLine(new MyFlowLayout.MaxTwoLine() {
            @Override
            public void flowlayoutCallBack(int surplusWidth, int last) {

            }

            @Override
            public void lastPosition(int i) {
                // The reported position is a count, so the last visible label sits at index i - 1;
                // the cast holds because these methods add only LableViews.
                LableView child = (LableView) flowLayout.getChildAt(i - 1);
                flowLayout.setRefresh(false);
                // Binding style replaces that tag's own name on the label, so the tag stays hidden
                // until the list is unfolded.
                child.bind(style);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same list goes to tagUnFold, which may append an entry to it.
                        TagTools.tagUnFold(flowLayout, tagList, context,isfold, specialLine);
                    }
                });


            }
        });

        /**设置视图*/
        setTagView(tagList, flowLayout, context,isfold, specialLine);

        // 调用postInvalidate方法重新绘制
        flowLayout.postInvalidate();

    }

    /**
     * Same as the first overload, but taps on the style label go to listener instead of unfolding.
     */
    public static void setTagForSpecifiedLine(final MyFlowLayout flowLayout, final List<HashMap> tagList, final Context context, final int maxLine, String style, boolean isFold, final OnClickMoreListener listener) {
        tagFold(flowLayout, tagList, context, maxLine, style,isFold, listener);
    }


    public static void tagFold(final MyFlowLayout flowLayout, final List<HashMap> tagList, final Context context, final int specialLine, final String style, final boolean isFold, final OnClickMoreListener listener) {

        flowLayout.setRefresh(true);
        flowLayout.removeAllViews();
        flowLayout.setMaxLines(specialLine);
        flowLayout.setMaxTwoLine(new MyFlowLayout.MaxTwoLine() {
            @Override
            public void flowlayoutCallBack(final int surplusWidth, final int last) {
                // Posting moves the view change to a later UI-thread message, outside the layout
                // pass that called back.
                flowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // With at least 120 of width left, a separate style label is inserted at
                        // index last. Otherwise the last visible child is overwritten with style.
                        // Either way, tapping the style label calls the listener.
                        if (surplusWidth >= 120) {

                            LableView lableView = new LableView(context);
                            lableView.bind(style);
                            lableView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onClickMore();
                                }
                            });
                            flowLayout.setRefresh(true);
                            // The inserted label counts toward the total, so 8 tags give 9.
                            flowLayout.setTotalView(tagList.size() + 1);
                            // last is the number of labels shown, so index last puts the new label
                            // right after them; with last = 5 it lands at index 5, after children
                            // 0 to 4.
                            flowLayout.addView(lableView, last, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else {
                            // Too little room for an extra label, so the last visible one is
                            // reused, as in the plain variant.
                            LableView child = (LableView) flowLayout.getChildAt(last - 1);
                            flowLayout.setRefresh(false);
                            child.bind(style);
                            child.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onClickMore();
                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void lastPosition(int i) {

            }
        });

        /**设置视图*/
        setTerminalTagView(tagList, flowLayout, context, isFold, specialLine);

        // 调用postInvalidate方法重新绘制
        flowLayout.postInvalidate();

    }


    /***
     * 展开
     */
    public static void tagUnFold(MyFlowLayout flowLayout, List<HashMap> tagList, Context context, boolean isFold, int maxLine) {

        // The extra entry with propertyId -1 is appended to the caller's own list, so that list
        // grows by one on every call with isFold true.
        if (isFold) {
            HashMap hashMap = new HashMap();
            hashMap.put("propertyName", "收起");
            hashMap.put("propertyId", "-1");
            tagList.add(hashMap);
        }
        flowLayout.setRefresh(true);
        // Integer.MAX_VALUE removes the line cap, so no line limit applies to the rebuilt tags.
        flowLayout.setMaxLines(Integer.MAX_VALUE);
        flowLayout.removeAllViews();
        setTagView(tagList, flowLayout, context, isFold, maxLine);
        // 调用postInvalidate方法重新绘制
        flowLayout.postInvalidate();
    }


    public static void setTerminalTagView(final List<HashMap> tagList, final MyFlowLayout flowLayout, final Context context,
                                          final boolean isFold, final int specialLine) {

        flowLayout.setTotalView(tagList.size());
        for (int i = 0; i < tagList.size(); i++) {
            // Names are read through StringUtils.getMapString here, while setTagView calls
            // toString directly.
            String propertyName = StringUtils.getMapString(tagList.get(i), "propertyName");
            final LableView lableView = new LableView(context);
            lableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            lableView.bind(propertyName);
            flowLayout.addView(lableView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }


    /**
     * 设置内容数据
     */
    public static void setTagView(final List<HashMap> tagList, final MyFlowLayout flowLayout, final Context context,
                                  final boolean isFold, final int specialLine) {
        flowLayout.setTotalView(tagList.size());
        for (int i = 0; i < tagList.size(); i++) {
            // toString is called directly, so every map must hold a non-null propertyName or a
            // NullPointerException is thrown.
            String propertyName = tagList.get(i).get("propertyName").toString();
            final LableView lableView = new LableView(context);
            lableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            lableView.bind(propertyName);
            flowLayout.addView(lableView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Implemented by callers of the listener overloads and fired when the style label is tapped.
     */
    public interface OnClickMoreListener {
        void onClickMore();
    }

}
