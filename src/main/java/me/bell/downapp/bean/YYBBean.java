/*
 * Mutable bean for one page of a category listing with plain getters and setters; obj holds the
 * page's apps and stays null until set.
 */
package me.bell.downapp.bean;

import java.util.ArrayList;

/**
 * Holds one page of a category's apps and the offset the server gives for the next page.
 */
public class YYBBean {
    private boolean success;
    private String msg;
    private int count;
    /**
     * Kept as the server's text; in the tests, the page after a first page of 20 apps is asked for
     * with pageContext=20.
     */
    private String pageContext;
    private ArrayList<YYBData> obj;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPageContext() {
        return pageContext;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

    public ArrayList<YYBData> getObj() {
        return obj;
    }

    public void setObj(ArrayList<YYBData> obj) {
        this.obj = obj;
    }
}
