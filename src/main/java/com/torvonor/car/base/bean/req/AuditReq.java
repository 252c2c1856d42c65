/*
 * Holds an answer type and paging values for a list query. Only setters exist, and unset ints stay
 * 0.
 */
package com.torvonor.car.base.bean.req;

public class AuditReq {

    private int answerType;
    private int pageNum;
    private int pageSize;

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
