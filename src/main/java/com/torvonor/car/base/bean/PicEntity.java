/*
 * Mutable description of a picture: a path, a local File, and two flags marking it as the default
 * entry and as coming from the network.
 */
package com.torvonor.car.base.bean;

import java.io.File;

public class PicEntity {

    private String path;
    /**
     * Because the field is named isDefault, its accessors are isDefault() and setDefault(); it
     * starts as false.
     */
    private boolean isDefault;
    /**
     * Nothing here ties netWork to whether path or picFile is set, so callers have to keep those
     * consistent.
     */
    private boolean netWork;
    private File picFile;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isNetWork() {
        return netWork;
    }

    public void setNetWork(boolean netWork) {
        this.netWork = netWork;
    }

    public File getPicFile() {
        return picFile;
    }

    public void setPicFile(File picFile) {
        this.picFile = picFile;
    }
}
