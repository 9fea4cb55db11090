/*
 * Mutable bean with plain getters and setters for one category.
 */
package me.bell.downapp.bean;

/**
 * One category of the category server: its id and its name.
 */
public class CateData {
    /**
     * CateAdapter shows categoryName and sends both fields on, the id as the "cateId" extra and
     * the name as "title".
     */
    private int categoryId;
    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
