/*
 * Serializable holder for editing or adding to a question. Type chooses among editing info, adding
 * a description, answering and adding info. The other fields carry a uuid, orderSubsts, text
 * content and a list of image strings.
 */
package com.torvonor.car.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AskAddInfoReq implements Serializable {

    public enum Type {
        TYPE_EDIT_INFO, TYPE_ADD_DESCRIBE, TYPE_ANSWER, TYPE_ADD_INFO
    }

    private Type type;
    private String uuid;
    private String orderSubsts;
    private String content;
    private ArrayList<String> imgs;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOrderSubsts() {
        return orderSubsts;
    }

    public void setOrderSubsts(String orderSubsts) {
        this.orderSubsts = orderSubsts;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored ArrayList itself as a List, so changes the caller makes show up here. It
     * is null until setImgs is called.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }
}
