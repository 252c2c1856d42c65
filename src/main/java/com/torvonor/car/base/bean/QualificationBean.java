/*
 * List item carrying a string and an item type, which the adapter library's MultiItemEntity
 * interface reads to choose a view type for each row.
 */
package com.torvonor.car.base.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QualificationBean implements MultiItemEntity {

    /**
     * Defaults to 0 and has no setter here.
     */
    private int itemType;
    private String str;

    public String getStr() {
        return str;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
