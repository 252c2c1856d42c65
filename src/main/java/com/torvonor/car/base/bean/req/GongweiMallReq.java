/*
 * Holds a store uuid and two lists of integer codes, checkSts and parentType, as query filters.
 * The lists are stored by reference, not copied.
 */
package com.torvonor.car.base.bean.req;

import java.util.ArrayList;

public class GongweiMallReq {

    private String storeUuid;
    private ArrayList<Integer> checkSts;
    private ArrayList<Integer> parentType;

    public void setStoreUuid(String storeUuid) {
        this.storeUuid = storeUuid;
    }

    public void setCheckSts(ArrayList<Integer> checkSts) {
        this.checkSts = checkSts;
    }

    public void setParentType(ArrayList<Integer> parentType) {
        this.parentType = parentType;
    }
}
