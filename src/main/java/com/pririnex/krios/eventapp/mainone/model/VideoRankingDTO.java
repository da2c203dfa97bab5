/*
 * Holds one ranked video entry as five Strings and orders entries by sequence read as an integer,
 * the order Collections.sort uses when given no comparator. The constructor takes the video path
 * before the sequence. SequenceComparator orders the same entries while tolerating non-numeric
 * sequences.
 */
package com.pririnex.krios.eventapp.mainone.model;

import android.support.annotation.NonNull;

public class VideoRankingDTO implements Comparable<VideoRankingDTO> {

    private String mActName;
    private String mActDescription;
    private String mTrno;
    private String mSequence;
    private String mVideoPath;


    public VideoRankingDTO(String mActName, String mActDescription, String mTrno, String mVideoPath, String mSequence) {
        this.mActName = mActName;
        this.mActDescription = mActDescription;
        this.mTrno = mTrno;
        this.mVideoPath = mVideoPath;
        this.mSequence = mSequence;
    }

    public String getActDescription() {
        return mActDescription;
    }

    public String getActName() {
        return mActName;
    }

    public String getSequence() {
        return mSequence;
    }

    public String getTrno() {
        return mTrno;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setActDescription(String mActDescription) {
        this.mActDescription = mActDescription;
    }

    public void setActName(String mActName) {
        this.mActName = mActName;
    }

    public void setSequence(String mSequence) {
        this.mSequence = mSequence;
    }

    public void setTrno(String mTrno) {
        this.mTrno = mTrno;
    }

    public void setVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
    }

    /**
     * Parses both sequences with Integer.valueOf, so a null, blank or non-numeric value on either
     * side throws NumberFormatException to the sorter. Sequences "3" and "10" give 3 - 10 = -7, so
     * "3" sorts first, where text order would put "10" first.
     */
    @Override
    public int compareTo(@NonNull VideoRankingDTO mRakingDTO) {
        int otherSequence = Integer.valueOf(mRakingDTO.getSequence());
        int difference =  Integer.valueOf(getSequence()) - otherSequence ;
        return difference;
    }


}
