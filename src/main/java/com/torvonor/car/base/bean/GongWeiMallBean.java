/*
 * Response type carrying an ArrayList of goods entries. Each entry holds a name, its images as a
 * nested list of path holders, a remaining count, a score, prices and a flag, all readable only
 * through getters.
 */
package com.torvonor.car.base.bean;

import java.util.ArrayList;
import java.util.List;

public class GongWeiMallBean extends BaseBean<ArrayList<GongWeiMallBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String goodsName;
        /**
         * Null when the list is absent, so callers check it before iterating; each element exposes
         * one image path.
         */
        private List<ImgListBean> imgList;
        /**
         * The remaining count is text, not a number, so it has to be parsed before any arithmetic,
         * e.g. "7" becomes 7.
         */
        private String surplusNum;
        private double score;
        private String subTypeName;
        private double platformSubsidy;
        /**
         * amt is a String while score and platformSubsidy are doubles, so combining them in a sum
         * needs amt parsed first.
         */
        private String amt;
        /**
         * An int flag that reads 0 when absent.
         */
        private int useVipCard;

        public String getUuid() {
            return uuid;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        public String getSurplusNum() {
            return surplusNum;
        }

        public double getScore() {
            return score;
        }

        public String getSubTypeName() {
            return subTypeName;
        }

        public double getPlatformSubsidy() {
            return platformSubsidy;
        }

        public String getAmt() {
            return amt;
        }

        public int getUseVipCard() {
            return useVipCard;
        }

        public static class ImgListBean {
            private String imgPath;

            public String getImgPath() {
                return imgPath;
            }
        }
    }
}
