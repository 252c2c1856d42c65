/*
 * Request bean holding one photo image string, null until set and stored as given.
 */
package com.torvonor.car.base.bean.req;

public class UserReq {
    private String  userPhotoImg;

    public String getUserPhotoImg() {
        return userPhotoImg;
    }

    public void setUserPhotoImg(String userPhotoImg) {
        this.userPhotoImg = userPhotoImg;
    }
}
