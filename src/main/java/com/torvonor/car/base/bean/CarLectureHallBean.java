/*
 * Reply envelope for a list of entries, each with a uuid, a title and a cover image address.
 */
package com.torvonor.car.base.bean;

import java.util.List;

public class CarLectureHallBean extends BaseBean<List<CarLectureHallBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String title;
        private String coverImagesUrl;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImagesUrl() {
            return coverImagesUrl;
        }
    }
}
