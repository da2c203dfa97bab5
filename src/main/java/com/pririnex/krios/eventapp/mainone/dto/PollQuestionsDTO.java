/*
 * Holds one poll question record as seventeen strings: identifiers, the question with its type,
 * options and answer, status, entry and modification details, poll type and a local path. The
 * constructor fills every field, and each field has a plain getter and setter. Values pass through
 * unchanged, and any of them may be null.
 */
package com.pririnex.krios.eventapp.mainone.dto;

public class PollQuestionsDTO {
    /**
     * All seventeen fields are strings, including the sequence number, date and time, and nothing
     * here parses them.
     */
    private String trno,actName,actDescription,sequenceNo,question_type,question,
                   options,answer,status,entry_by,entry_date,
                   entry_time,last_modify_by,ip_addr,
                    comp_name,poll_type,localPath;

    /**
     * Argument order differs from field order: localPath comes second, right after trno, though it
     * is declared last. Every parameter is a String, so a misplaced argument still compiles.
     */
    public PollQuestionsDTO(String trno, String localPath, String actName, String actDescription, String sequenceNo, String question_type, String question, String options, String answer, String status, String entry_by, String entry_date, String entry_time, String last_modify_by, String ip_addr, String comp_name, String poll_type) {
        this.trno = trno;
        this.localPath = localPath;
        this.actName = actName;
        this.actDescription = actDescription;
        this.sequenceNo = sequenceNo;
        this.question_type = question_type;
        this.question = question;
        this.options = options;
        this.answer = answer;
        this.status = status;
        this.entry_by = entry_by;
        this.entry_date = entry_date;
        this.entry_time = entry_time;
        this.last_modify_by = last_modify_by;
        this.ip_addr = ip_addr;
        this.comp_name = comp_name;
        this.poll_type = poll_type;
    }

    public String getActDescription() {
        return actDescription;
    }

    public String getActName() {
        return actName;
    }

    public String getAnswer() {
        return answer;
    }

    public String getComp_name() {
        return comp_name;
    }

    public String getEntry_by() {
        return entry_by;
    }

    public String getEntry_date() {
        return entry_date;
    }

    public String getEntry_time() {
        return entry_time;
    }

    public String getIp_addr() {
        return ip_addr;
    }

    public String getLast_modify_by() {
        return last_modify_by;
    }

    /**
     * localPath is set only through the constructor's second argument or setLocalPath.
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Options are held as one string, and this class does not split or decode them.
     */
    public String getOptions() {
        return options;
    }

    public String getPoll_type() {
        return poll_type;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestion_type() {
        return question_type;
    }

    /**
     * The sequence number is text, so sorting by it orders strings, not numbers: "10" sorts before
     * "9".
     */
    public String getSequenceNo() {
        return sequenceNo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returned as stored, and nothing here checks that it is unique.
     */
    public String getTrno() {
        return trno;
    }

    public void setActDescription(String actDescription) {
        this.actDescription = actDescription;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setComp_name(String comp_name) {
        this.comp_name = comp_name;
    }

    public void setEntry_by(String entry_by) {
        this.entry_by = entry_by;
    }

    public void setEntry_date(String entry_date) {
        this.entry_date = entry_date;
    }

    public void setEntry_time(String entry_time) {
        this.entry_time = entry_time;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public void setLast_modify_by(String last_modify_by) {
        this.last_modify_by = last_modify_by;
    }

    /**
     * Each setter replaces one value with no check and accepts null.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setPoll_type(String poll_type) {
        this.poll_type = poll_type;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Replaces trno alone, and the other fields keep their values.
     */
    public void setTrno(String trno) {
        this.trno = trno;
    }
}
