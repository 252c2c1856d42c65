/*
 * Response type whose payload is a single payment record: a success flag plus partner id, prepay
 * id, nonce, timestamp, signature and body strings.
 */
package com.torvonor.car.base.bean;

public class PayOrderBean extends BaseBean<PayOrderBean.DataBean> {

    public static class DataBean {
        /**
         * Reads false when absent.
         */
        private boolean paySuccess;
        /**
         * Every string field has a getter and no setter, so this class offers no way to change the
         * record after it is filled.
         */
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        /**
         * The timestamp is kept as text and is not converted to a number.
         */
        private String timeStamp;
        private String paySign;
        private String body;

        public boolean isPaySuccess() {
            return paySuccess;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getPaySign() {
            return paySign;
        }

        public String getBody() {
            return body;
        }
    }
}
