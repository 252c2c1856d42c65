package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class CarListBean {

    private String msg;
    private boolean success;
    private ArrayList<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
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
