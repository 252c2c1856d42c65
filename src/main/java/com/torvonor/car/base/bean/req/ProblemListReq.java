/*
 * Mutable request bean for a paged problem-list query whose fields are declared after their
 * accessors. Field initializers still run at construction, so a new instance reads check status 1,
 * page 1, size 10, quizzer 2 and state 0.
 */
package com.torvonor.car.base.bean.req;

public class ProblemListReq {
    public int getAnswerCheckSts() {
        return answerCheckSts;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getQuizzer() {
        return quizzer;
    }

    public int getState() {
        return state;
    }

    public void setAnswerCheckSts(int answerCheckSts) {
        this.answerCheckSts = answerCheckSts;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQuizzer(int quizzer) {
        this.quizzer = quizzer;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The setters overwrite these defaults without any validation.
     */
    private int answerCheckSts=1;
    private int pageNum=1;
    private int pageSize=10;
    private int quizzer=2;
    private int state=0;
}
