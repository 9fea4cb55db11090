/*
 * Plain holder for one page of search results: the matched YYBData entries plus a page-number
 * marker string, exposed through getters and setters with no checks.
 */
package me.bell.downapp.bean;

import java.util.ArrayList;

public class SearchObj {
    private ArrayList<YYBData> appDetails;
    private String pageNumberStack;

    public ArrayList<YYBData> getAppDetails() {
        return appDetails;
    }

    public void setAppDetails(ArrayList<YYBData> appDetails) {
        this.appDetails = appDetails;
    }

    public String getPageNumberStack() {
        return pageNumberStack;
    }

    public void setPageNumberStack(String pageNumberStack) {
        this.pageNumberStack = pageNumberStack;
    }
}
