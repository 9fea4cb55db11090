/*
 * Mutable category response with plain getters and setters; cateList stays null until set, so a
 * caller must check it before iterating.
 */
package me.bell.downapp.bean;

import java.util.ArrayList;

/**
 * Holds one category answer: code 0 when it is good, and the categories.
 */
public class CateBean {
    private int code;
    private ArrayList<CateData> cateList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<CateData> getCateList() {
        return cateList;
    }

    public void setCateList(ArrayList<CateData> cateList) {
        this.cateList = cateList;
    }
}
