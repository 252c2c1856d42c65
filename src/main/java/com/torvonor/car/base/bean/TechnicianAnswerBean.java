/*
 * Response type carrying a List of technician entries with profile text, a float answer amount and
 * a list of brand pairs. Unlike most beans here, several fields have setters, so entries can be
 * built or edited in code as well as read.
 */
package com.torvonor.car.base.bean;

import java.util.List;

public class TechnicianAnswerBean extends BaseBean<List<TechnicianAnswerBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String photoImgUrl;
        private String name;
        /**
         * technologyType and technicalTypeUuid are separate strings, and setting one does not
         * change the other.
         */
        private String technologyType;
        /**
         * technicalTypeUuid and qaCount have setters but no getters here, so values written to
         * them cannot be read back through this class's methods.
         */
        private String technicalTypeUuid;
        /**
         * score, workingYear and qaCount are strings, so arithmetic or numeric sorting needs
         * parsing first, e.g. "4.5" becomes 4.5.
         */
        private String score;
        private String workingYear;
        private String qaCount;
        private String addressCityName;
        /**
         * answerAmt is a float that defaults to 0.0f and has no setter.
         */
        private float answerAmt;
        private List<BrandResListBean> brandResList;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getPhotoImgUrl() {
            return photoImgUrl;
        }

        public void setPhotoImgUrl(String photoImgUrl) {
            this.photoImgUrl = photoImgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTechnologyType() {
            return technologyType;
        }

        public void setTechnologyType(String technologyType) {
            this.technologyType = technologyType;
        }

        public void setTechnicalTypeUuid(String technicalTypeUuid) {
            this.technicalTypeUuid = technicalTypeUuid;
        }

        public String getScore() {
            return score;
        }

        public String getWorkingYear() {
            return workingYear;
        }

        public void setQaCount(String qaCount) {
            this.qaCount = qaCount;
        }

        public String getAddressCityName() {
            return addressCityName;
        }

        public float getAnswerAmt() {
            return answerAmt;
        }

        public List<BrandResListBean> getBrandResList() {
            return brandResList;
        }

        /**
         * Stores the given list reference itself, so later changes to that list also show through
         * getBrandResList().
         */
        public void setBrandResList(List<BrandResListBean> brandResList) {
            this.brandResList = brandResList;
        }

        /**
         * A brand's name and id; only the name can be changed after loading.
         */
        public static class BrandResListBean {
            private String brandName;
            private String brandUuid;

            public String getBrandName() {
                return brandName;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
            }

            public String getBrandUuid() {
                return brandUuid;
            }
        }
    }
}
