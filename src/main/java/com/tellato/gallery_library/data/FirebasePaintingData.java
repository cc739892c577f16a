/*
 * Holds one painting record as mapped from Firebase Realtime Database snapshots: project and
 * author names, author UID, where the template, project JSON and thumbnail live, a status id,
 * counters, like and view maps, screen size and a date. Public fields plus matching getters and
 * setters let Firebase's reflection-based mapper fill it through the no-argument constructor. Each
 * method only stores or returns one field, so no call order is needed. PublicGalleryData carries
 * an instance of it beside its own name and path fields.
 */
package com.tellato.gallery_library.data;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Properties present in the database but absent from this class are skipped when a snapshot is
 * converted, instead of producing a warning.
 */
@IgnoreExtraProperties
public class FirebasePaintingData {

    public String dataKey;
    public String projectName;
    public String projectAuthor;
    public String projectAuthorUID;
    /**
     * Nothing in this class ties this flag to localTemplatePath or templateUrl; either or both may
     * be set or empty whatever its value.
     */
    public boolean isLocalTemplate;
    public String localTemplatePath;
    public String templateUrl;
    public String projectJsonUrl;
    public String thumbnailUrl;
    public int projectStatusId;
    /**
     * The counts are stored on their own and are not derived from the likes map or anything else
     * here, so changing likes leaves likesCount as it was unless a caller also sets it.
     */
    public int likesCount;
    public int downloadsCount;
    public float screenWidth;
    public float screenHeight;
    /**
     * Both maps start empty rather than null, so an instance made with the no-argument constructor
     * can be iterated or queried before any data is set; the setters can still replace them with
     * null.
     */
    public Map<String, Boolean> likes = new HashMap<>();
    public Map<String, Boolean> views = new HashMap<>();
    public long date;

    public FirebasePaintingData() {
        // Default constructor required for calls to DataSnapshot.getValue(FirebasePaintingData.class)
    }

    public boolean isLocalTemplate() {
        return isLocalTemplate;
    }

    public void setLocalTemplate(boolean localTemplate) {
        isLocalTemplate = localTemplate;
    }

    public String getProjectAuthor() {
        return projectAuthor;
    }

    public void setProjectAuthor(String projectAuthor) {
        this.projectAuthor = projectAuthor;
    }

    public String getProjectAuthorUID() {
        return projectAuthorUID;
    }

    public void setProjectAuthorUID(String projectAuthorUID) {
        this.projectAuthorUID = projectAuthorUID;
    }

    public String getProjectJsonUrl() {
        return projectJsonUrl;
    }

    public void setProjectJsonUrl(String projectJsonUrl) {
        this.projectJsonUrl = projectJsonUrl;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getLocalTemplatePath() {
        return localTemplatePath;
    }

    public void setLocalTemplatePath(String localTemplatePath) {
        this.localTemplatePath = localTemplatePath;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getProjectStatusId() {
        return projectStatusId;
    }

    public void setProjectStatusId(int projectStatusId) {
        this.projectStatusId = projectStatusId;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show up in this object and in
     * its toString output.
     */
    public Map<String, Boolean> getLikes() {
        return likes;
    }

    public void setLikes(Map<String, Boolean> likes) {
        this.likes = likes;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public int getDownloadsCount() {
        return downloadsCount;
    }

    public void setDownloadsCount(int downloadsCount) {
        this.downloadsCount = downloadsCount;
    }

    public Map<String, Boolean> getViews() {
        return views;
    }

    public void setViews(Map<String, Boolean> views) {
        this.views = views;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Lists every field; the maps print through HashMap.toString as key=value pairs, and a null
     * string prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "FirebasePaintingData{" +
                "dataKey='" + dataKey + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectAuthor='" + projectAuthor + '\'' +
                ", projectAuthorUID='" + projectAuthorUID + '\'' +
                ", isLocalTemplate=" + isLocalTemplate +
                ", localTemplatePath='" + localTemplatePath + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                ", projectJsonUrl='" + projectJsonUrl + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", projectStatusId=" + projectStatusId +
                ", likesCount=" + likesCount +
                ", downloadsCount=" + downloadsCount +
                ", likes=" + likes +
                ", views=" + views +
                ", date=" + date +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                '}';
    }
}
