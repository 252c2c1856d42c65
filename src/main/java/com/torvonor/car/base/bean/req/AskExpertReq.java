/*
 * Holds a consultation for an expert: title, content, an image list, vehicle brand and model each
 * with a separate name, a technical type uuid and name, and a technician uuid. It is Serializable,
 * so it can travel as an Intent or Bundle extra. Every field except technicianUuid has both a
 * getter and a setter.
 */
package com.torvonor.car.base.bean.req;

import java.io.Serializable;
import java.util.ArrayList;

public class AskExpertReq implements Serializable {

    private String consultTitle;
    private String consultContent;
    /**
     * The setter keeps the caller's list itself and the getter returns that same list, so a change
     * made through either reference shows in both.
     */
    private ArrayList<String> consultImgList;
    private String vehicleBrand;
    /**
     * Each name is set apart from its brand, model or type value, and nothing here keeps a pair in
     * step.
     */
    private String vehicleBrandName;
    private String vehicleModel;
    private String vehicleModelName;
    private String technicalTypeUuid;
    private String technicalTypeName;
    /**
     * Write-only: it can be set here but not read back through this class.
     */
    private String technicianUuid;

    public String getConsultTitle() {
        return consultTitle;
    }

    public void setConsultTitle(String consultTitle) {
        this.consultTitle = consultTitle;
    }

    public String getConsultContent() {
        return consultContent;
    }

    public void setConsultContent(String consultContent) {
        this.consultContent = consultContent;
    }

    public ArrayList<String> getConsultImgList() {
        return consultImgList;
    }

    public void setConsultImgList(ArrayList<String> consultImgList) {
        this.consultImgList = consultImgList;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public String getVehicleBrandName() {
        return vehicleBrandName;
    }

    public void setVehicleBrandName(String vehicleBrandName) {
        this.vehicleBrandName = vehicleBrandName;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public String getTechnicalTypeUuid() {
        return technicalTypeUuid;
    }

    public void setTechnicalTypeUuid(String technicalTypeUuid) {
        this.technicalTypeUuid = technicalTypeUuid;
    }

    public String getTechnicalTypeName() {
        return technicalTypeName;
    }

    public void setTechnicalTypeName(String technicalTypeName) {
        this.technicalTypeName = technicalTypeName;
    }

    public void setTechnicianUuid(String technicianUuid) {
        this.technicianUuid = technicianUuid;
    }
}
