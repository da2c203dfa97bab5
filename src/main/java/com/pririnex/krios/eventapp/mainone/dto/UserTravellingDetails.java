/*
 * Holds a user's arrival-side travel record as twelve Strings: the arrival flight number, date and
 * time, the road leg between the cities, the accommodation in each city with its check-in and
 * check-out dates, and an arrival flag, all keyed by user id. Unlike UserTravelDetailsDTO in the
 * same package, it has no no-argument constructor, so every instance is created with all twelve
 * values at once, and setters can replace single fields afterwards. Values are stored as given,
 * with no checks, so nulls and free-form date text pass straight through.
 */
package com.pririnex.krios.eventapp.mainone.dto;

public class UserTravellingDetails {

    /**
     * Eleven of these fields have package-private access, so other classes in the dto package can
     * read and write them directly without going through the setters. Only isPuneArrival is
     * private.
     */
    String userId;
    String userFlightNumber;
    String userArrivalDate;
    String userArrivalTime;
    String roadMumbaiToPune;
    String userMumbaiAccommodation;
    /**
     * For each city's stay, this class records a check-in date and a check-out date, not a
     * check-in time.
     */
    String userMumbaiAccommodationCheckInDate;
    String userMumbaiAccommodationCheckOutDate;
    String userPuneAccommodation;
    String userPuneAccommodationCheckInDate;
    String userPuneAccommodationCheckOutDate;
    private String isPuneArrival;

    /**
     * The twelve parameters are all String and are assigned in declaration order. Swapping two
     * arguments, such as the two check-in dates, compiles without error and stores each value in
     * the wrong field.
     */
    public UserTravellingDetails(String userId, String userFlightNumber, String userArrivalDate, String userArrivalTime, String roadMumbaiToPune, String userMumbaiAccommodation, String userMumbaiAccommodationCheckInDate, String userMumbaiAccommodationCheckOutDate, String userPuneAccommodation, String userPuneAccommodationCheckInDate, String userPuneAccommodationCheckOutDate,String isPuneArrival) {
        this.userId = userId;
        this.userFlightNumber = userFlightNumber;
        this.userArrivalDate = userArrivalDate;
        this.userArrivalTime = userArrivalTime;
        this.roadMumbaiToPune = roadMumbaiToPune;
        this.userMumbaiAccommodation = userMumbaiAccommodation;
        this.userMumbaiAccommodationCheckInDate = userMumbaiAccommodationCheckInDate;
        this.userMumbaiAccommodationCheckOutDate = userMumbaiAccommodationCheckOutDate;
        this.userPuneAccommodation = userPuneAccommodation;
        this.userPuneAccommodationCheckInDate = userPuneAccommodationCheckInDate;
        this.userPuneAccommodationCheckOutDate = userPuneAccommodationCheckOutDate;
        this.isPuneArrival = isPuneArrival;
    }

    /**
     * The arrival flag is text, not a boolean. Callers must compare it as a string, and it can be
     * null if null was passed to the constructor.
     */
    public String getIsPuneArrival() {
        return isPuneArrival;
    }

    public void setIsPuneArrival(String isPuneArrival) {
        this.isPuneArrival = isPuneArrival;
    }

    public String getRoadMumbaiToPune() {
        return roadMumbaiToPune;
    }

    public void setRoadMumbaiToPune(String roadMumbaiToPune) {
        this.roadMumbaiToPune = roadMumbaiToPune;
    }

    public String getUserArrivalDate() {
        return userArrivalDate;
    }

    public void setUserArrivalDate(String userArrivalDate) {
        this.userArrivalDate = userArrivalDate;
    }

    public String getUserArrivalTime() {
        return userArrivalTime;
    }

    public void setUserArrivalTime(String userArrivalTime) {
        this.userArrivalTime = userArrivalTime;
    }

    public String getUserFlightNumber() {
        return userFlightNumber;
    }

    public void setUserFlightNumber(String userFlightNumber) {
        this.userFlightNumber = userFlightNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMumbaiAccommodation() {
        return userMumbaiAccommodation;
    }

    public void setUserMumbaiAccommodation(String userMumbaiAccommodation) {
        this.userMumbaiAccommodation = userMumbaiAccommodation;
    }

    public String getUserMumbaiAccommodationCheckInDate() {
        return userMumbaiAccommodationCheckInDate;
    }

    public void setUserMumbaiAccommodationCheckInDate(String userMumbaiAccommodationCheckInDate) {
        this.userMumbaiAccommodationCheckInDate = userMumbaiAccommodationCheckInDate;
    }

    public String getUserMumbaiAccommodationCheckOutDate() {
        return userMumbaiAccommodationCheckOutDate;
    }

    public void setUserMumbaiAccommodationCheckOutDate(String userMumbaiAccommodationCheckOutDate) {
        this.userMumbaiAccommodationCheckOutDate = userMumbaiAccommodationCheckOutDate;
    }

    public String getUserPuneAccommodation() {
        return userPuneAccommodation;
    }

    public void setUserPuneAccommodation(String userPuneAccommodation) {
        this.userPuneAccommodation = userPuneAccommodation;
    }

    public String getUserPuneAccommodationCheckInDate() {
        return userPuneAccommodationCheckInDate;
    }

    public void setUserPuneAccommodationCheckInDate(String userPuneAccommodationCheckInDate) {
        this.userPuneAccommodationCheckInDate = userPuneAccommodationCheckInDate;
    }

    public String getUserPuneAccommodationCheckOutDate() {
        return userPuneAccommodationCheckOutDate;
    }

    public void setUserPuneAccommodationCheckOutDate(String userPuneAccommodationCheckOutDate) {
        this.userPuneAccommodationCheckOutDate = userPuneAccommodationCheckOutDate;
    }
}
