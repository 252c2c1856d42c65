/*
 * Holds a three-level int selection: a tag, its sub-tag and its sub-sub-tag. Each is 0 until set.
 */
package com.torvonor.car.event;

public class HomeTagEvent {

    private int tag;
    private int subTag;
    private int subSubTag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getSubTag() {
        return subTag;
    }

    public void setSubTag(int subTag) {
        this.subTag = subTag;
    }

    public int getSubSubTag() {
        return subSubTag;
    }

    public void setSubSubTag(int subSubTag) {
        this.subSubTag = subSubTag;
    }
}
