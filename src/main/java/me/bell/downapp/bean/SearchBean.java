/*
 * Mutable bean pairing a success flag with a SearchObj; success defaults to false and obj to null
 * until set.
 */
package me.bell.downapp.bean;

/**
 * Holds one search answer; success is false once no results are left.
 */
public class SearchBean {
    private boolean success;
    private SearchObj obj;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public SearchObj getObj() {
        return obj;
    }

    public void setObj(SearchObj obj) {
        this.obj = obj;
    }
}
