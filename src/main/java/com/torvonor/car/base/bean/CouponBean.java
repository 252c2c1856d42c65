/*
 * Reply envelope for a list of coupons; each coupon implements MultiItemEntity so a multi-type
 * list adapter can lay it out.
 */
package com.torvonor.car.base.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.ArrayList;

public class CouponBean extends BaseBean<ArrayList<CouponBean.DataBean>> {

    public static class DataBean implements MultiItemEntity {
        private String uuid;
        private String couponName;
        private float money;
        private String startDate;
        private String endDate;
        /**
         * Cities come as one string, not a list.
         */
        private String citys;

        public String getUuid() {
            return uuid;
        }

        public String getCouponName() {
            return couponName;
        }

        public float getMoney() {
            return money;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getCitys() {
            return citys;
        }

        /**
         * Every coupon reports view type 1, so a multi-type adapter gives all of them the same
         * item layout.
         */
        @Override
        public int getItemType() {
            return 1;
        }
    }
}
