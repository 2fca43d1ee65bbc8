/*
 * Holds the mutable state of one download as the lists display it. DownLoadManager fills it from
 * the stored row, then updates its sizes and flags only from main-thread posts while the task
 * runs.
 */
package bowen.com.download;

/**
 * A download task as the lists show it.
 */
public class TaskInfo {
    private String taskID;
    private String fileName;
    private String courseId;
    private String lessonId;
    private long fileSize;
    private long downFileSize;
    private boolean onDownloading;
    /**
     * Set true on the main thread when the download succeeds, just before the task leaves the
     * manager's list.
     */
    public boolean isFinished = false;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public boolean isOnDownloading() {
        return onDownloading;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }

    /**
     * Percent downloaded, 0 while the size is unknown.
     */
    public int getProgress() {
        // Multiplies before dividing, in long, so 2500 of 10000 bytes gives 250000 / 10000 = 25.
        // The result is truncated, so 9999 of 10000 shows 99.
        return fileSize == 0 ? 0 : (int) (downFileSize * 100 / fileSize);
    }
}
