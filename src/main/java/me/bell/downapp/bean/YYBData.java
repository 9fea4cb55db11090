/*
 * Mutable bean for one app: its identity, texts, image and download URLs, counts and publish time,
 * each with a plain getter and setter and no checks. Being Serializable lets a whole item travel
 * as an Intent extra.
 */
package me.bell.downapp.bean;

import java.io.Serializable;

/**
 * One app of the store. Serializable, since DetailActivity receives it as an extra;
 * apkPublishTime is in seconds since the epoch.
 */
public class YYBData implements Serializable {
    /**
     * Every field is a primitive, a String or a String array, all serializable; a new field of any
     * other type must be serializable too, or putting an item into an Intent fails at runtime.
     */
    private long appId;
    private String appName;
    /**
     * iconUrl and images hold image URLs; in the detail test, an item with two images gives two
     * thumbnails in the image row.
     */
    private String iconUrl;
    private String pkgName;
    private String versionName;
    private String authorName;
    private String description;
    private String editorIntro;
    private String newFeature;
    private String apkUrl;
    /**
     * Picks the list row's rating band: in the list test, 0 and 1 share the lowest color, and 5 or
     * more share the top one.
     */
    private long averageRating;
    private long appDownCount;
    private long fileSize;
    /**
     * Seconds, as DateUtils.timeStamp2Date expects; it multiplies by 1000, so 1500000000 reads
     * 2017-07-14 02:40:00 in UTC.
     */
    private long apkPublishTime;
    private String[] images;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEditorIntro() {
        return editorIntro;
    }

    public void setEditorIntro(String editorIntro) {
        this.editorIntro = editorIntro;
    }

    public String getNewFeature() {
        return newFeature;
    }

    public void setNewFeature(String newFeature) {
        this.newFeature = newFeature;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public long getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(long averageRating) {
        this.averageRating = averageRating;
    }

    public long getAppDownCount() {
        return appDownCount;
    }

    public void setAppDownCount(long appDownCount) {
        this.appDownCount = appDownCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getApkPublishTime() {
        return apkPublishTime;
    }

    public void setApkPublishTime(long apkPublishTime) {
        this.apkPublishTime = apkPublishTime;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }
}
