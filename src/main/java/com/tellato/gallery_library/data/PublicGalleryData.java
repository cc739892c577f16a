/*
 * Pairs a painting's Firebase record with author name and UID, project name, and paths for the
 * project JSON, template and thumbnail. Nothing here copies values out of the wrapped
 * FirebasePaintingData, so its name and author fields can differ from the ones inside it unless
 * the caller fills them from it. There are only plain getters and setters, with no required call
 * order.
 */
package com.tellato.gallery_library.data;

public class PublicGalleryData {

    private String authorName;

    /**
     * These paths are kept apart from the URL and path fields of the wrapped record; nothing here
     * derives one from the other.
     */
    private String jsonFilePath;
    private String templateFilePath;
    private String thumbFilePath;

    private String projectName;
    private String authorUid;

    /**
     * No constructor sets this, so it stays null until setFirebasePaintingData is called; toString
     * then prints firebasePaintingData=null and getter callers must allow for null.
     */
    private FirebasePaintingData firebasePaintingData;

    public String getJsonFilePath() {
        return jsonFilePath;
    }

    public void setJsonFilePath(String jsonFilePath) {
        this.jsonFilePath = jsonFilePath;
    }

    public String getTemplateFilePath() {
        return templateFilePath;
    }

    public void setTemplateFilePath(String templateFilePath) {
        this.templateFilePath = templateFilePath;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAuthorUid() {
        return authorUid;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    public FirebasePaintingData getFirebasePaintingData() {
        return firebasePaintingData;
    }

    public void setFirebasePaintingData(FirebasePaintingData firebasePaintingData) {
        this.firebasePaintingData = firebasePaintingData;
    }

    @Override
    public String toString() {
        return "PublicGalleryData{" +
                "authorName='" + authorName + '\'' +
                ", jsonFilePath='" + jsonFilePath + '\'' +
                ", templateFilePath='" + templateFilePath + '\'' +
                ", thumbFilePath='" + thumbFilePath + '\'' +
                ", projectName='" + projectName + '\'' +
                ", authorUid='" + authorUid + '\'' +
                ", firebasePaintingData=" + firebasePaintingData +
                '}';
    }
}
