package com.pririnex.krios.eventapp.mainone.model;

import java.util.ArrayList;

/**
 * Groups departments under one type name. getDepartments and setDepartments hand out and replace
 * the list object itself, not a copy.
 */
public class DepartmentTypes{
    int trno;
    /**
     * Null until setDepartments is called.
     */
    ArrayList<Department> departments;
    String departmenttypename;


    public String getDepartmenttypename() {
        return departmenttypename;
    }

    public ArrayList<Department> getDepartments() {
        return departments;
    }

    public int getTrno() {
        return trno;
    }

    public void setDepartmenttypename(String departmenttypename) {
        this.departmenttypename = departmenttypename;
    }

    public void setDepartments(ArrayList<Department> departments) {
        this.departments = departments;
    }

    public void setTrno(int trno) {
        this.trno = trno;
    }
}
