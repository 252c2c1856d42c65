/*
 * Response type carrying a List of goods entries with store, brand, location, pricing and flag
 * fields and nested image records. Every field is readable only through its getter.
 */
package com.torvonor.car.base.bean;

import java.util.List;

public class GoodsListBean extends BaseBean<List<GoodsListBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String goodsName;
        private String storeName;
        private String storeType;
        private String brandName;
        private double score;
        /**
         * latitude and longitude are doubles that default to 0.0, so an entry without a location
         * reports the point 0,0 rather than null.
         */
        private double latitude;
        private double longitude;
        /**
         * isNo, useVipCard, takeSend and receiveMethod are int codes, and each reads 0 when unset.
         */
        private int isNo;
        private int useVipCard;
        private int takeSend;
        private int receiveMethod;
        private double platformSubsidy;
        /**
         * amt is a double here but sourceAmt is a String, so comparing the two needs sourceAmt
         * parsed first, e.g. "12.5" becomes 12.5.
         */
        private double amt;
        private String sourceAmt;
        /**
         * Null when unset; each element carries both an imageUrl and an imgPath.
         */
        private List<ImgListBean> imgList;

        public String getUuid() {
            return uuid;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreType() {
            return storeType;
        }

        public String getBrandName() {
            return brandName;
        }

        public double getScore() {
            return score;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getIsNo() {
            return isNo;
        }

        public int getUseVipCard() {
            return useVipCard;
        }

        public int getTakeSend() {
            return takeSend;
        }

        public int getReceiveMethod() {
            return receiveMethod;
        }

        public double getPlatformSubsidy() {
            return platformSubsidy;
        }

        public double getAmt() {
            return amt;
        }

        public String getSourceAmt() {
            return sourceAmt;
        }

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        /**
         * Each image has two independent string fields, and nothing here prefers one over the
         * other, so the caller decides which one to show when both are set.
         */
        public static class ImgListBean {
            private String imageUrl;
            private String imgPath;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getImgPath() {
                return imgPath;
            }
        }
    }
}
