/*
 * Response type whose payload is one technician profile. It holds identity and photo, score and
 * experience, int status codes, the technology type as id and name, brands both as a single string
 * and as a list of name records, the city as id and name, counts, two image URL lists and
 * certificate front and back URLs. Every field is read-only through its getter.
 */
package com.torvonor.car.base.bean;

import java.util.List;

public class TechnicianDetailBean extends BaseBean<TechnicianDetailBean.DataBean> {

    public static class DataBean {
        private String uuid;
        private String photoImgUrl;
        private String userNameF;
        /**
         * score, workingYear, qaCount and caseCount are strings, while shareNum, supportCount and
         * takeSendCount are ints, so using them in one calculation needs the strings parsed, e.g.
         * "12" becomes 12.
         */
        private String score;
        private String workingYear;
        /**
         * cybAuth, onOffLine and orderCity are int codes, each 0 when absent.
         */
        private int cybAuth;
        private int onOffLine;
        private int orderCity;
        private String technologyType;
        private String technologyTypeName;
        /**
         * Brands appear twice, as technicianBrands (one string) and as brandList (records).
         * Nothing here derives one from the other, so the two can disagree.
         */
        private String technicianBrands;
        private List<BrandListBean> brandList;
        private String addressCity;
        private String addressCityName;
        private String qaCount;
        private String caseCount;
        private int shareNum;
        private int supportCount;
        private int takeSendCount;
        /**
         * Both image lists hold URL strings and are null when absent.
         */
        private List<String> hostImgList;
        private List<String> stateImgList;
        /**
         * The front and back certificate URLs are separate strings, and either can be null on its
         * own.
         */
        private String electricianCertificateUrl;
        private String electricianCertificateBackUrl;

        public String getUuid() {
            return uuid;
        }

        public String getPhotoImgUrl() {
            return photoImgUrl;
        }

        public String getUserNameF() {
            return userNameF;
        }

        public String getScore() {
            return score;
        }

        public String getWorkingYear() {
            return workingYear;
        }

        public int getCybAuth() {
            return cybAuth;
        }

        public int getOnOffLine() {
            return onOffLine;
        }

        public int getOrderCity() {
            return orderCity;
        }

        public String getTechnologyType() {
            return technologyType;
        }

        public String getTechnologyTypeName() {
            return technologyTypeName;
        }

        public String getTechnicianBrands() {
            return technicianBrands;
        }

        public List<BrandListBean> getBrandList() {
            return brandList;
        }

        public String getAddressCity() {
            return addressCity;
        }

        public String getAddressCityName() {
            return addressCityName;
        }

        public String getQaCount() {
            return qaCount;
        }

        public String getCaseCount() {
            return caseCount;
        }

        public int getShareNum() {
            return shareNum;
        }

        public int getSupportCount() {
            return supportCount;
        }

        public int getTakeSendCount() {
            return takeSendCount;
        }

        public List<String> getHostImgList() {
            return hostImgList;
        }

        public List<String> getStateImgList() {
            return stateImgList;
        }

        public String getElectricianCertificateUrl() {
            return electricianCertificateUrl;
        }

        public String getElectricianCertificateBackUrl() {
            return electricianCertificateBackUrl;
        }

        /**
         * Holds only the brand name, unlike the name-and-id pairs in TechnicianAnswerBean.
         */
        public static class BrandListBean {
            private String brandName;

            public String getBrandName() {
                return brandName;
            }
        }
    }
}
