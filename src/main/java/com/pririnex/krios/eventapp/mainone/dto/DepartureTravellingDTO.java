/*
 * Holds one user's departure travel details as plain strings: flight number, flight date and time,
 * road travel and accommodation choices, hotel check-in and check-out dates, and a departure flag.
 * The constructor fills all ten fields. Each field has a plain getter and setter with no checks,
 * so any value may be null or empty.
 */
package com.pririnex.krios.eventapp.mainone.dto;

public class DepartureTravellingDTO {


    /**
     * Flags, dates and times are all kept as text, and nothing here parses them or checks their
     * format.
     */
    private String mUserID,mUserDepartureFlightNumber,mDepartueFlightDate,
               mDepartueFLightTime,mTravelByRoadPuneToMumbai,mNeedAccInMumbai
              ,mNeedMumbaiFLag,mMumbaiHotelCheckInDate,mMumbaiHotelCheckOutDate,isMumbaiDeparture;

    /**
     * Every parameter is a String given in field order, so swapped arguments still compile and
     * callers must keep the order.
     */
    public DepartureTravellingDTO(String mUserID, String mUserDepartureFlightNumber, String mDepartueFlightDate, String mDepartueFLightTime, String mTravelByRoadPuneToMumbai, String mNeedAccInMumbai, String mNeedMumbaiFLag, String mMumbaiHotelCheckInDate, String mMumbaiHotelCheckOutDate, String isMumbaiDeparture) {
        this.mUserID = mUserID;
        this.mUserDepartureFlightNumber = mUserDepartureFlightNumber;
        this.mDepartueFlightDate = mDepartueFlightDate;
        this.mDepartueFLightTime = mDepartueFLightTime;
        this.mTravelByRoadPuneToMumbai = mTravelByRoadPuneToMumbai;
        this.mNeedAccInMumbai = mNeedAccInMumbai;
        this.mNeedMumbaiFLag = mNeedMumbaiFLag;
        this.mMumbaiHotelCheckInDate = mMumbaiHotelCheckInDate;
        this.mMumbaiHotelCheckOutDate = mMumbaiHotelCheckOutDate;
        this.isMumbaiDeparture=isMumbaiDeparture;
    }

    public String getIsMumbaiDeparture() {
        return isMumbaiDeparture;
    }

    /**
     * Returned exactly as stored, with no time parsing.
     */
    public String getmDepartueFLightTime() {
        return mDepartueFLightTime;
    }

    public String getmDepartueFlightDate() {
        return mDepartueFlightDate;
    }

    /**
     * Nothing here enforces any order between the check-in and check-out dates.
     */
    public String getmMumbaiHotelCheckInDate() {
        return mMumbaiHotelCheckInDate;
    }

    public String getmMumbaiHotelCheckOutDate() {
        return mMumbaiHotelCheckOutDate;
    }

    public String getmNeedAccInMumbai() {
        return mNeedAccInMumbai;
    }

    /**
     * Flag values are strings, so callers compare text rather than booleans.
     */
    public String getmNeedMumbaiFLag() {
        return mNeedMumbaiFLag;
    }

    /**
     * Returned as stored, with no yes or no value enforced.
     */
    public String getmTravelByRoadPuneToMumbai() {
        return mTravelByRoadPuneToMumbai;
    }

    public String getmUserDepartureFlightNumber() {
        return mUserDepartureFlightNumber;
    }

    public String getmUserID() {
        return mUserID;
    }

    /**
     * Each setter replaces one value with no check and accepts null.
     */
    public void setIsMumbaiDeparture(String isMumbaiDeparture) {
        this.isMumbaiDeparture = isMumbaiDeparture;
    }

    public void setmDepartueFLightTime(String mDepartueFLightTime) {
        this.mDepartueFLightTime = mDepartueFLightTime;
    }

    public void setmDepartueFlightDate(String mDepartueFlightDate) {
        this.mDepartueFlightDate = mDepartueFlightDate;
    }

    public void setmMumbaiHotelCheckInDate(String mMumbaiHotelCheckInDate) {
        this.mMumbaiHotelCheckInDate = mMumbaiHotelCheckInDate;
    }

    public void setmMumbaiHotelCheckOutDate(String mMumbaiHotelCheckOutDate) {
        this.mMumbaiHotelCheckOutDate = mMumbaiHotelCheckOutDate;
    }

    public void setmNeedAccInMumbai(String mNeedAccInMumbai) {
        this.mNeedAccInMumbai = mNeedAccInMumbai;
    }

    public void setmNeedMumbaiFLag(String mNeedMumbaiFLag) {
        this.mNeedMumbaiFLag = mNeedMumbaiFLag;
    }

    public void setmTravelByRoadPuneToMumbai(String mTravelByRoadPuneToMumbai) {
        this.mTravelByRoadPuneToMumbai = mTravelByRoadPuneToMumbai;
    }

    public void setmUserDepartureFlightNumber(String mUserDepartureFlightNumber) {
        this.mUserDepartureFlightNumber = mUserDepartureFlightNumber;
    }

    /**
     * Changing the user id leaves the other fields untouched.
     */
    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }
}
