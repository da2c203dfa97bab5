/*
 * Holds one department record in four private fields with matching getters and setters and no
 * other logic; nothing is checked, so the Strings stay null and trno stays 0 until their setters
 * run.
 */
package com.pririnex.krios.eventapp.mainone.model;

public class Department {
    private String contactnumber;
    private String departmenttype;
    private String name;
    private int trno;

    public String getContactnumber() {
        return contactnumber;
    }

    public String getDepartmenttype() {
        return departmenttype;
    }

    public String getName() {
        return name;
    }

    public int getTrno() {
        return trno;
    }

    public void setContactnumber(String contactnumber) {
        this.contactnumber = contactnumber;
    }

    public void setDepartmenttype(String departmenttype) {
        this.departmenttype = departmenttype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTrno(int trno) {
        this.trno = trno;
    }
}
