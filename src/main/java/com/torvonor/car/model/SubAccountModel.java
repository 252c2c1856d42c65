/*
 * Sub-account model that defines no requests here; getInstance creates a new object on each call.
 */
package com.torvonor.car.model;

import com.torvonor.car.base.BaseModel;
import com.torvonor.car.contract.SubAccountContract;

public class SubAccountModel extends BaseModel implements SubAccountContract.SubAccountModel {

    public static SubAccountModel getInstance() {
        return new SubAccountModel();
    }
}
