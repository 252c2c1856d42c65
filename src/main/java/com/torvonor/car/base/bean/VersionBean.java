/*
 * Carries a version response: a nested data object with a type, a minimum version number, an apk
 * url and an upgrade point. Fields are private and have getters only, so this class never sets
 * them.
 */
package com.torvonor.car.base.bean;

public class VersionBean {

    private VersionDataBean data;

    public VersionDataBean getData() {
        return data;
    }

    public static class VersionDataBean {
        private String type;
        private int versionMini;
        private String apkUrl;
        private String upgradePoint;

        public String getType() {
            return type;
        }

        public int getVersionMini() {
            return versionMini;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public String getUpgradePoint() {
            return upgradePoint;
        }
    }
}
