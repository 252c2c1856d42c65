/*
 * Reply envelope for a list of vehicle brands, each with a name, uuid and logo address.
 */
package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class BrandBean extends BaseBean<ArrayList<BrandBean.DataBean>> {

    public static class DataBean {
        private String configName;
        private String uuid;
        private String logoUrl;

        public String getConfigName() {
            return configName;
        }

        /**
         * The only setter, so callers can rewrite the shown name after the reply arrives.
         */
        public void setConfigName(String configName) {
            this.configName = configName;
        }

        public String getUuid() {
            return uuid;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }
}
