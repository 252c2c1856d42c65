/*
 * Holds a reply to an order: its uuid, the answer text and a list of image strings.
 */
package com.torvonor.car.base.bean.req;

import java.util.List;

public class ReplyRushReq {

    private String orderUuid;
    private String answerContent;
    /**
     * The image list is stored by reference, not copied.
     */
    private List<String> answerImgList;

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAnswerImgList(List<String> answerImgList) {
        this.answerImgList = answerImgList;
    }
}
