/*
 * Carries one facility row as seven String fields, all filled by the constructor and each
 * replaceable by its setter. The class neither parses nor checks anything, so even mSequence and
 * mStatus stay text and a null argument is kept as null.
 */
package com.pririnex.krios.eventapp.mainone.model;

public class FacilityMasterDTO {

    private String mTrno;
    private String mFacility;
    private String mType;
    private String mIcon;
    private String mSequence;
    private String mStatus;
    private String mCallToAct;

   /**
    * Arguments are stored in the order mTrno, mFacility, mType, mIcon, mSequence, mStatus,
    * mCallToAct; because all seven are Strings, swapped arguments still compile.
    */
   public FacilityMasterDTO(String mTrno, String mFacility, String mType, String mIcon, String mSequence, String mStatus, String mCallToAct) {
        this.mTrno = mTrno;
        this.mFacility = mFacility;
        this.mType = mType;
        this.mIcon = mIcon;
        this.mSequence = mSequence;
        this.mStatus = mStatus;
        this.mCallToAct = mCallToAct;
    }

    /**
     * Accessor names drop the m prefix of the field each one reads or writes.
     */
    public String getCallToAct() {
        return mCallToAct;
    }

    public String getFacility() {
        return mFacility;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getSequence() {
        return mSequence;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTrno() {
        return mTrno;
    }

    public String getType() {
        return mType;
    }

    public void setCallToAct(String mCallToAct) {
        this.mCallToAct = mCallToAct;
    }

    public void setFacility(String mFacility) {
        this.mFacility = mFacility;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public void setSequence(String mSequence) {
        this.mSequence = mSequence;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setTrno(String mTrno) {
        this.mTrno = mTrno;
    }

    public void setType(String mType) {
        this.mType = mType;
    }
}
