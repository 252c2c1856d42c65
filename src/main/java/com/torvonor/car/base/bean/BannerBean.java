/*
 * Reply envelope for a list of banners, each an image address and a link address.
 */
package com.torvonor.car.base.bean;

import java.util.List;

public class BannerBean extends BaseBean<List<BannerBean.DataBean>> {

    public static class DataBean {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
