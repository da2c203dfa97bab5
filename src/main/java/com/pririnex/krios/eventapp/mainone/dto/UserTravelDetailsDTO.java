/*
 * Holds one user's travel record for an event in twenty-one String fields: the arrival flight, the
 * road leg between the two cities, hotel stays in each city with check-in dates and times, the
 * departure flight with its check-in and check-out dates, two flag values, and the user and event
 * ids. Every value is stored exactly as it is passed in. Nothing is parsed, checked or defaulted,
 * so dates, times and flags keep whatever text form the caller supplies, and any field that is
 * never set stays null. An instance is either filled field by field through setters after the
 * no-argument constructor, or built in one call with the full constructor.
 */
package com.pririnex.krios.eventapp.mainone.dto;

public class UserTravelDetailsDTO {

    /**
     * The arrival flight's number, date and time are kept as three separate strings, so no date or
     * time format is enforced here.
     */
    private String mArrivalFlightNumber;
    private String mArrivalFlightDate;
    private String mArrivalFlightTime;
    private String mTravelMumbaiToPune;
    private String mHotelAccommodationMumbai;

    private String mMumbaiCheckinDate;
    private String mMumbaiCheckinTime;
    private String mHotelAccommodationPune;
    private String mPuneCheckinDate;
    private String mPuneCheckinTime;
    private String mDepartureFlightNumber;
    private String mDepartureDate;
    private String mDepartureTime;
    private String mTravelPuneToMumbai;
    /**
     * This field is separate from mHotelAccommodationMumbai. The constructor fills it from the
     * fifteenth argument, and fills that one from the fifth.
     */
    private String mMumbaiAccommodation;
    private String mDepartureCheckinDate;
    private String mDepartureCheckOutDate;
    private String mUserId;
    private String mEventId;
    /**
     * These two flags are Strings, not booleans. Whatever values callers store must be compared as
     * text, and an unset flag is null.
     */
    private String isPuneArrival;
    private String isMumbaiDeparture;

    /**
     * Leaves every field null. Callers then set only the fields they need through the setters.
     */
    public UserTravelDetailsDTO()
    {

    }
    /**
     * All twenty-one parameters are String, so passing two arguments in the wrong order still
     * compiles and silently stores values in the wrong fields. Keep the call sites in step with
     * this exact order.
     */
    public UserTravelDetailsDTO(String mArrivalFlightNumber, String mArrivalFlightDate, String mArrivalFlightTime, String mTravelMumbaiToPune, String mHotelAccommodationMumbai, String mMumbaiCheckinDate, String mMumbaiCheckinTime, String mHotelAccommodationPune, String mPuneCheckinDate, String mPuneCheckinTime, String mDepartureFlightNumber, String mDepartureDate, String mDepartureTime, String mTravelPuneToMumbai, String mMumbaiAccommodation, String mDepartureCheckinDate, String mDepartureCheckOutDate, String mUserId, String mEventId, String isPuneArrival, String isMumbaiDeparture) {
        this.mArrivalFlightNumber = mArrivalFlightNumber;
        this.mArrivalFlightDate = mArrivalFlightDate;
        this.mArrivalFlightTime = mArrivalFlightTime;
        this.mTravelMumbaiToPune = mTravelMumbaiToPune;
        this.mHotelAccommodationMumbai = mHotelAccommodationMumbai;

        this.mMumbaiCheckinDate = mMumbaiCheckinDate;
        this.mMumbaiCheckinTime = mMumbaiCheckinTime;
        this.mHotelAccommodationPune = mHotelAccommodationPune;
        this.mPuneCheckinDate = mPuneCheckinDate;
        this.mPuneCheckinTime = mPuneCheckinTime;
        this.mDepartureFlightNumber = mDepartureFlightNumber;
        this.mDepartureDate = mDepartureDate;
        this.mDepartureTime = mDepartureTime;
        this.mTravelPuneToMumbai = mTravelPuneToMumbai;
        this.mMumbaiAccommodation = mMumbaiAccommodation;

        this.mDepartureCheckinDate = mDepartureCheckinDate;
        this.mDepartureCheckOutDate = mDepartureCheckOutDate;
        this.mUserId = mUserId;
        this.mEventId = mEventId;
        this.isPuneArrival = isPuneArrival;
        this.isMumbaiDeparture = isMumbaiDeparture;
    }


    /**
     * Accessor names follow the field names as they stand. The two flag accessors read
     * getIsMumbaiDeparture and getIsPuneArrival, while the rest keep the lowercase m prefix, as in
     * getmArrivalFlightDate. Renaming a field or an accessor changes the name that callers depend
     * on.
     */
    public String getIsMumbaiDeparture() {
        return isMumbaiDeparture;
    }

    public void setIsMumbaiDeparture(String isMumbaiDeparture) {
        this.isMumbaiDeparture = isMumbaiDeparture;
    }

    public String getIsPuneArrival() {
        return isPuneArrival;
    }

    public void setIsPuneArrival(String isPuneArrival) {
        this.isPuneArrival = isPuneArrival;
    }

    public String getmArrivalFlightDate() {
        return mArrivalFlightDate;
    }

    public void setmArrivalFlightDate(String mArrivalFlightDate) {
        this.mArrivalFlightDate = mArrivalFlightDate;
    }

    public String getmArrivalFlightNumber() {
        return mArrivalFlightNumber;
    }

    public void setmArrivalFlightNumber(String mArrivalFlightNumber) {
        this.mArrivalFlightNumber = mArrivalFlightNumber;
    }

    public String getmArrivalFlightTime() {
        return mArrivalFlightTime;
    }

    public void setmArrivalFlightTime(String mArrivalFlightTime) {
        this.mArrivalFlightTime = mArrivalFlightTime;
    }

    public String getmDepartureCheckOutDate() {
        return mDepartureCheckOutDate;
    }

    public void setmDepartureCheckOutDate(String mDepartureCheckOutDate) {
        this.mDepartureCheckOutDate = mDepartureCheckOutDate;
    }

    public String getmDepartureCheckinDate() {
        return mDepartureCheckinDate;
    }

    public void setmDepartureCheckinDate(String mDepartureCheckinDate) {
        this.mDepartureCheckinDate = mDepartureCheckinDate;
    }

    public String getmDepartureDate() {
        return mDepartureDate;
    }

    public void setmDepartureDate(String mDepartureDate) {
        this.mDepartureDate = mDepartureDate;
    }

    public String getmDepartureFlightNumber() {
        return mDepartureFlightNumber;
    }

    public void setmDepartureFlightNumber(String mDepartureFlightNumber) {
        this.mDepartureFlightNumber = mDepartureFlightNumber;
    }

    public String getmDepartureTime() {
        return mDepartureTime;
    }

    public void setmDepartureTime(String mDepartureTime) {
        this.mDepartureTime = mDepartureTime;
    }

    public String getmEventId() {
        return mEventId;
    }

    public void setmEventId(String mEventId) {
        this.mEventId = mEventId;
    }

    public String getmHotelAccommodationMumbai() {
        return mHotelAccommodationMumbai;
    }

    public void setmHotelAccommodationMumbai(String mHotelAccommodationMumbai) {
        this.mHotelAccommodationMumbai = mHotelAccommodationMumbai;
    }

    public String getmHotelAccommodationPune() {
        return mHotelAccommodationPune;
    }

    public void setmHotelAccommodationPune(String mHotelAccommodationPune) {
        this.mHotelAccommodationPune = mHotelAccommodationPune;
    }

    public String getmMumbaiAccommodation() {
        return mMumbaiAccommodation;
    }

    public void setmMumbaiAccommodation(String mMumbaiAccommodation) {
        this.mMumbaiAccommodation = mMumbaiAccommodation;
    }

    public String getmMumbaiCheckinDate() {
        return mMumbaiCheckinDate;
    }

    public void setmMumbaiCheckinDate(String mMumbaiCheckinDate) {
        this.mMumbaiCheckinDate = mMumbaiCheckinDate;
    }

    public String getmMumbaiCheckinTime() {
        return mMumbaiCheckinTime;
    }

    public void setmMumbaiCheckinTime(String mMumbaiCheckinTime) {
        this.mMumbaiCheckinTime = mMumbaiCheckinTime;
    }

    public String getmPuneCheckinDate() {
        return mPuneCheckinDate;
    }

    public void setmPuneCheckinDate(String mPuneCheckinDate) {
        this.mPuneCheckinDate = mPuneCheckinDate;
    }

    public String getmPuneCheckinTime() {
        return mPuneCheckinTime;
    }

    public void setmPuneCheckinTime(String mPuneCheckinTime) {
        this.mPuneCheckinTime = mPuneCheckinTime;
    }

    public String getmTravelMumbaiToPune() {
        return mTravelMumbaiToPune;
    }

    public void setmTravelMumbaiToPune(String mTravelMumbaiToPune) {
        this.mTravelMumbaiToPune = mTravelMumbaiToPune;
    }

    public String getmTravelPuneToMumbai() {
        return mTravelPuneToMumbai;
    }

    public void setmTravelPuneToMumbai(String mTravelPuneToMumbai) {
        this.mTravelPuneToMumbai = mTravelPuneToMumbai;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
