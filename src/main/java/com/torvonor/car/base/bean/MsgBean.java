/*
 * Response type carrying an ArrayList of message entries, each with an id, a creation time,
 * content and an int status.
 */
package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class MsgBean extends BaseBean<ArrayList<MsgBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String createdTime;
        private String content;
        private int status;

        public String getUuid() {
            return uuid;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }

        /**
         * status is the only mutable field, so an entry's status can be updated in place while the
         * other fields keep their loaded values.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
