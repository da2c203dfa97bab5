/*
 * Keeps one video's int trno, comment, local file path, act name and act description, set together
 * by the constructor and each replaceable by a setter. No value is checked, so a null path is
 * stored as given.
 */
package com.pririnex.krios.eventapp.mainone.model;

public class LocalDataForVideo {

    private int trno;
    private String comment;
    private String localPath;
    private String actName;
    private String actDescription;


    /**
     * The order here is trno, comment, localPath, actName, actDescription, unlike VideoRankingDTO,
     * whose constructor starts with the act name.
     */
    public LocalDataForVideo(int trno, String comment, String localPath, String actName, String actDescription) {

        this.trno = trno;
        this.comment = comment;
        this.localPath = localPath;
        this.actName = actName;
        this.actDescription = actDescription;
    }

    public String getActDescription() {
        return actDescription;
    }

    public String getActName() {
        return actName;
    }

    public String getComment() {
        return comment;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getTrno() {
        return trno;
    }

    public void setActDescription(String actDescription) {
        this.actDescription = actDescription;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTrno(int trno) {
        this.trno = trno;
    }

}
