/*
 * Response type carrying a List of group-buy entries with counts, prices, an end time and goods.
 * Each good has its own image list, so the data nests three levels deep.
 */
package com.torvonor.car.base.bean;

import java.util.List;

public class GroupBuyListBean extends BaseBean<List<GroupBuyListBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        /**
         * userNum and participateNum are ints that default to 0.
         */
        private int userNum;
        private int participateNum;
        /**
         * price and sourcePrice are ints, unlike the double or String amounts in other beans, so
         * they cannot hold fractional values.
         */
        private int price;
        private int sourcePrice;
        /**
         * The end time is kept as raw text and is not parsed here.
         */
        private String endTime;
        /**
         * Reaching an image path goes through goodsRes, then a good's imgList, then getImgPath,
         * and either list can be null.
         */
        private List<GoodsResBean> goodsRes;

        public String getUuid() {
            return uuid;
        }

        public int getUserNum() {
            return userNum;
        }

        public int getParticipateNum() {
            return participateNum;
        }

        public int getPrice() {
            return price;
        }

        public int getSourcePrice() {
            return sourcePrice;
        }

        public String getEndTime() {
            return endTime;
        }

        public List<GoodsResBean> getGoodsRes() {
            return goodsRes;
        }

        public static class GoodsResBean {
            private String goodsName;
            private List<ImgListBean> imgList;

            public String getGoodsName() {
                return goodsName;
            }

            public List<ImgListBean> getImgList() {
                return imgList;
            }

            public static class ImgListBean {
                private String imgPath;

                public String getImgPath() {
                    return imgPath;
                }
            }
        }
    }
}
