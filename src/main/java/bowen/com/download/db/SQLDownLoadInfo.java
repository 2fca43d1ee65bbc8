/*
 * Carries one download row between DataKeeper and DownLoadManager. The row's state is not part of
 * the record and is passed separately to saveDownLoadInfo. A task thread changes the file size and
 * download count as it writes, and main-thread callbacks read them.
 */
package bowen.com.download.db;

/**
 * One stored download: a row of the download table.
 */
public class SQLDownLoadInfo {
    private String taskID;
    /**
     * Together with taskID it identifies the row. It is "0" when the task was created before any
     * user was selected.
     */
    private String userID;
    private String url;
    /**
     * The full path, built from FileHelper.getFileDefaultPath() and fileName when the task is
     * added.
     */
    private String filePath;
    private String fileName;
    /**
     * Stays 0 while the total is unknown. Otherwise it is the resume offset plus the server's
     * Content-Length.
     */
    private long fileSize;
    /**
     * Bytes written so far. On a breakpoint resume, the smaller of this count and the file's
     * length becomes the Range start.
     */
    private long downloadSize;
    private String courseId;
    private String lessonId;
    private String courseTitle;
    private String lessonTitle;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }
}
