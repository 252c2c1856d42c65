/*
 * Model for the mine screen with no requests here; getInstance returns a new object per call.
 */
package com.torvonor.car.model;

import com.torvonor.car.base.BaseModel;
import com.torvonor.car.contract.MineContract;

public class MineModel extends BaseModel implements MineContract.MineModel {

    public static MineModel getInstance() {

        return new MineModel();
    }
}
