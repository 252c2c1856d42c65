/*
 * Serializable membership-card record with plain getters and setters and no validation. Every
 * field except surplusValidityDay is a String, including dates, day counts, tire counts and
 * status, so callers must parse or compare these values as text.
 */
package com.torvonor.car.base.bean;

import com.torvonor.car.base.BaseBean;

public class VipCardBean extends BaseBean  {

    /**
     * cardStatus : 80
     * cardUuid : 2017061511011923558b2
     * createdTime : 2018-07-04 10:33:33
     * renew : 0
     * spareTire : 0
     * usedTire : 0
     * validityDate : 2019-07-05
     * validityDay : 365
     */

    private String cardImg;
    private String cardName;
    private String cardNum;
    /**
     * Status code kept as text, such as the sample's 80, so compare it with equals and not ==.
     */
    private String cardStatus;
    private String cardUuid;
    private String createdTime;
    private String mobile;
    /**
     * Flag-like values such as the sample's 0 are Strings here, so numeric checks need parsing
     * first.
     */
    private String renew;
    /**
     * Tire counts are text and must be converted before any arithmetic.
     */
    private String spareTire;
    private String usedTire;
    private String userUuid;
    private String uuid;
    /**
     * Date text in the sample's year-month-day form; no parsing or range check happens here.
     */
    private String validityDate;
    /**
     * Day count kept as text. surplusValidityDay is a separate int, and nothing in this class
     * computes one from the other.
     */
    private String validityDay;
    /**
     * The only int field. It reads 0 until set, so an unset value cannot be told apart from a real
     * zero.
     */
    private int surplusValidityDay;

    public int getSurplusValidityDay() {
        return surplusValidityDay;
    }

    public void setSurplusValidityDay(int surplusValidityDay) {
        this.surplusValidityDay = surplusValidityDay;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getSpareTire() {
        return spareTire;
    }

    public void setSpareTire(String spareTire) {
        this.spareTire = spareTire;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardUuid() {
        return cardUuid;
    }

    public void setCardUuid(String cardUuid) {
        this.cardUuid = cardUuid;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getRenew() {
        return renew;
    }

    public void setRenew(String renew) {
        this.renew = renew;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsedTire() {
        return usedTire;
    }

    public void setUsedTire(String usedTire) {
        this.usedTire = usedTire;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getValidityDay() {
        return validityDay;
    }

    public void setValidityDay(String validityDay) {
        this.validityDay = validityDay;
    }
}
