/*
 * Holds one user's profile as sixteen strings: identity, job and division details, country and
 * contact data, gender, shirt size, passport details and company name. The constructor fills every
 * field, and each field has a plain getter and setter with no checks. Values pass through
 * unchanged, and any of them may be null.
 */
package com.pririnex.krios.eventapp.mainone.dto;

public class UserInfoDTO {


    /**
     * The passport photo is declared before the expiry date, but the constructor takes them the
     * other way round.
     */
    private String mUserId,mUserFullName,mUserDesignation,mCostCenter,mUserDivision,mUserCountry,mUserCountryCode,mUserMobileNo,mUserEmailId,mUserGender,mUserShirtSize,mUserPassportNo,mUserPassportPlace
            ,mUserPassportPhoto,mUserPassportExpiryDate,mCompanyName;

    /**
     * The passport expiry date is the fourteenth argument and the photo the fifteenth. Both are
     * Strings, so swapping them still compiles and stores each value in the other's field.
     */
    public UserInfoDTO(String mUserId, String mUserFullName, String mUserDesignation, String mCostCenter, String mUserDivision, String mUserCountry, String mUserCountryCode, String mUserMobileNo, String mUserEmailId, String mUserGender, String mUserShirtSize, String mUserPassportNo, String mUserPassportPlace, String mUserPassportExpiryDate, String mUserPassportPhoto,String mCompanyName) {
        this.mUserId = mUserId;
        this.mUserFullName = mUserFullName;
        this.mUserDesignation = mUserDesignation;
        this.mCostCenter = mCostCenter;
        this.mUserDivision = mUserDivision;
        this.mUserCountry = mUserCountry;
        this.mUserCountryCode = mUserCountryCode;
        this.mUserMobileNo = mUserMobileNo;
        this.mUserEmailId = mUserEmailId;
        this.mUserGender = mUserGender;
        this.mUserShirtSize = mUserShirtSize;
        this.mUserPassportNo = mUserPassportNo;
        this.mUserPassportPlace = mUserPassportPlace;
        this.mUserPassportPhoto = mUserPassportPhoto;
        this.mUserPassportExpiryDate = mUserPassportExpiryDate;
        this.mCompanyName=mCompanyName;
    }

    public String getCostCenter() {
        return mCostCenter;
    }

    public String getUserCountry() {
        return mUserCountry;
    }

    /**
     * The country code is kept apart from the mobile number, and nothing here joins them.
     */
    public String getUserCountryCode() {
        return mUserCountryCode;
    }

    public String getUserDesignation() {
        return mUserDesignation;
    }

    public String getUserDivision() {
        return mUserDivision;
    }

    public String getUserEmailId() {
        return mUserEmailId;
    }

    public String getUserFullName() {
        return mUserFullName;
    }

    public String getUserGender() {
        return mUserGender;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserMobileNo() {
        return mUserMobileNo;
    }

    public String getUserPassportNo() {
        return mUserPassportNo;
    }

    /**
     * The photo is held as a string, and this class does not load or check it.
     */
    public String getUserPassportPhoto() {
        return mUserPassportPhoto;
    }

    public String getUserPassportPlace() {
        return mUserPassportPlace;
    }

    public String getUserShirtSize() {
        return mUserShirtSize;
    }

    /**
     * Unlike most accessors here, this getter keeps the m prefix in its name, as does the expiry
     * date getter.
     */
    public String getmCompanyName() {
        return mCompanyName;
    }

    /**
     * The expiry date is text, and no date parsing or comparison happens here.
     */
    public String getmUserPassportExpiryDate() {
        return mUserPassportExpiryDate;
    }

    /**
     * Each setter replaces one value with no check and accepts null.
     */
    public void setCostCenter(String mCostCenter) {
        this.mCostCenter = mCostCenter;
    }

    public void setUserCountry(String mUserCountry) {
        this.mUserCountry = mUserCountry;
    }

    public void setUserCountryCode(String mUserCountryCode) {
        this.mUserCountryCode = mUserCountryCode;
    }

    public void setUserDesignation(String mUserDesignation) {
        this.mUserDesignation = mUserDesignation;
    }

    public void setUserDivision(String mUserDivision) {
        this.mUserDivision = mUserDivision;
    }

    public void setUserEmailId(String mUserEmailId) {
        this.mUserEmailId = mUserEmailId;
    }

    public void setUserFullName(String mUserFullName) {
        this.mUserFullName = mUserFullName;
    }

    public void setUserGender(String mUserGender) {
        this.mUserGender = mUserGender;
    }

    /**
     * Changing the id leaves every other field as it was.
     */
    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setUserMobileNo(String mUserMobileNo) {
        this.mUserMobileNo = mUserMobileNo;
    }

    public void setUserPassportNo(String mUserPassportNo) {
        this.mUserPassportNo = mUserPassportNo;
    }

    public void setUserPassportPhoto(String mUserPassportPhoto) {
        this.mUserPassportPhoto = mUserPassportPhoto;
    }

    public void setUserPassportPlace(String mUserPassportPlace) {
        this.mUserPassportPlace = mUserPassportPlace;
    }

    public void setUserShirtSize(String mUserShirtSize) {
        this.mUserShirtSize = mUserShirtSize;
    }

    /**
     * Like its getter, this setter keeps the m prefix.
     */
    public void setmCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    /**
     * Sets only the expiry date, leaving the passport number and place unchanged.
     */
    public void setmUserPassportExpiryDate(String mUserPassportExpiryDate) {
        this.mUserPassportExpiryDate = mUserPassportExpiryDate;
    }
}
