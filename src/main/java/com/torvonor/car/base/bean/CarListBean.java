/*
 * Reply envelope for a list of cars, each with its uuid, plate number and brand logo address, plus
 * brand and model in two forms.
 */
package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class CarListBean extends BaseBean<ArrayList<CarListBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        /**
         * Brand and model each come twice, as a reference value and as a display name, so a view
         * needs no lookup to show them.
         */
        private String vehicleBrand;
        private String vehicleModel;
        private String vehicleBrandName;
        private String vehicleModelName;
        private String plateNumber;
        private String vehicleBrandUrl;

        public String getUuid() {
            return uuid;
        }

        public String getVehicleBrand() {
            return vehicleBrand;
        }

        public String getVehicleModel() {
            return vehicleModel;
        }

        public String getVehicleBrandName() {
            return vehicleBrandName;
        }

        public String getVehicleModelName() {
            return vehicleModelName;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getVehicleBrandUrl() {
            return vehicleBrandUrl;
        }
    }
}
