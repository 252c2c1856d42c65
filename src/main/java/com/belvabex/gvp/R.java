package com.belvabex.gvp;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        /**
         * 列间隔
         */
        public static final int horizontal_spacing = 0x7f04024f;
        /**
         * 列数
         */
        public static final int num_columns = 0x7f04034b;
        /**
         * 每页 item 数量
         */
        public static final int page_size = 0x7f04035e;
        public static final int reverseLayout = 0x7f0403af;

        /**
         * 是否可滚动
         */
        public static final int scroll_bar_enable = 0x7f040451;
        public static final int spanCount = 0x7f04047b;
        public static final int stackFromEnd = 0x7f0404cc;
        /**
         * 行间隔
         */
        public static final int vertical_spacing = 0x7f040578;
        public static final int layoutManager = 0x7f040290;
        public static final int fastScrollEnabled = 0x7f040207;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f040208;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f040209;
        public static final int fastScrollVerticalThumbDrawable = 0x7f04020a;
        public static final int fastScrollVerticalTrackDrawable = 0x7f04020b;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int fastscroll_default_thickness = 0x7f070094;
        public static final int fastscroll_minimum_range = 0x7f070096;
        public static final int fastscroll_margin = 0x7f070095;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07009e;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07009f;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700a0;
    }

    public static final class id {
        private id() {
        }

        public static final int rv_rvg_pager = 0x7f09037d;
        public static final int item_touch_helper_previous_elevation = 0x7f0901b4;
    }

    public static final class layout {
        private layout() {
        }

        public static final int widget_recycler_view_pager = 0x7f0c013b;
    }

    public static final class styleable {
        private styleable() {
        }

        /**
         * GridViewPager
         */
        public static final int[] GridViewPager = new int[]{
                0x7f04024f,
                0x7f04034b,
                0x7f04035e,
                0x7f040451,
                0x7f040578
        };

        public static final int GridViewPager_horizontal_spacing = 0;
        public static final int GridViewPager_num_columns = 1;
        public static final int GridViewPager_page_size = 2;
        public static final int GridViewPager_scroll_bar_enable = 3;
        public static final int GridViewPager_vertical_spacing = 4;

        public static final int[] RecyclerView = new int[]{
                android.R.attr.orientation,
                android.R.attr.clipToPadding,
                android.R.attr.descendantFocusability,
                0x7f040207,
                0x7f040208,
                0x7f040209,
                0x7f04020a,
                0x7f04020b,
                0x7f040290,
                0x7f0403af,
                0x7f04047b,
                0x7f0404cc,
        };

        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;

    }
}
