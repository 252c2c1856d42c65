/*
 * Reply envelope for one case as CaseDetailActivity reads it: text, author, price and whether this
 * user bought it.
 */
package com.torvonor.car.base.bean;

public class CaseDetailBean extends BaseBean<CaseDetailBean.DataBean> {

    public static class DataBean {
        private String title;
        private String caseDesc;
        /** Sent only to a user who bought the case. */
        private String solution;
        private String technicianUuid;
        private String technicianName;
        /**
         * Price kept as text and shown after a ¥ sign.
         */
        private String amt;
        /**
         * 1 means bought; CaseDetailActivity then hides the buy button.
         */
        private int isBuy;

        public String getTitle() {
            return title;
        }

        public String getCaseDesc() {
            return caseDesc;
        }

        public String getSolution() {
            return solution;
        }

        public String getTechnicianUuid() {
            return technicianUuid;
        }

        public String getTechnicianName() {
            return technicianName;
        }

        public String getAmt() {
            return amt;
        }

        public int getIsBuy() {
            return isBuy;
        }
    }
}
