/*
 * Keeps a list of DownLoader tasks for one user. Each task runs its own thread, which streams an
 * HTTP response into a RandomAccessFile, saves its progress as a DataKeeper row and reports
 * through callbacks posted to the main looper. Until changeUser is called, rows are filed under
 * user "0". stopAllTask only sets a flag that the copy loop checks, so a stop takes effect at the
 * next buffer. dropAllTask, reached from DataKeeper.deleteAll, marks tasks dropped so that their
 * later saves write nothing.
 */
package bowen.com.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bowen.com.download.db.DataKeeper;
import bowen.com.download.db.FileHelper;
import bowen.com.download.db.SQLDownLoadInfo;
import bowen.com.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads of the current user, one thread per task, into FileHelper.getFileDefaultPath(). Each
 * download is a row of DataKeeper (state 0 while downloading, 1 when done); with breakpoint
 * support a task started again continues its file with an HTTP Range request. The listener is
 * called on the main thread.
 */
public class DownLoadManager {
    /**
     * Minimum milliseconds between stored progress rows and onProgress posts, so each task writes
     * at most about three rows a second.
     */
    private static final long PROGRESS_INTERVAL = 300;
    private final DataKeeper dataKeeper;
    /**
     * Every listener call and every TaskInfo update is posted through this handler, so they run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Task threads, callers and main-thread posts all use this list, so every read and change
     * synchronizes on it.
     */
    private final List<DownLoader> taskList = new ArrayList<>();
    private String userID;
    /**
     * Read by a task thread when it starts, to choose its resume offset, and passed to the
     * listener callbacks.
     */
    private boolean isSupportBreakpoint = false;
    private DownLoadListener allTaskListener;

    public DownLoadManager(Context context) {
        dataKeeper = new DataKeeper(context);
    }

    private String currentUser() {
        return userID == null ? "0" : userID;
    }

    /**
     * Selects the user whose tasks the manager holds: the previous user's tasks stop, and the new
     * user's unfinished downloads become the task list (started by resumeTask).
     */
    public void changeUser(String userID) {
        // Calling again with the same user keeps the running tasks untouched.
        if (userID.equals(this.userID)) {
            return;
        }
        // The old user's threads only see the stop flag. They still save their rows as state 0
        // before ending, although the list no longer holds them.
        stopAllTask();
        this.userID = userID;
        synchronized (taskList) {
            taskList.clear();
            // Only unfinished rows (state 0) are loaded. They are not started here.
            for (SQLDownLoadInfo info : dataKeeper.getUserDownloadInfo(userID, 0)) {
                taskList.add(new DownLoader(info));
            }
        }
    }

    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
        this.isSupportBreakpoint = isSupportBreakpoint;
    }

    public void setAllTaskListener(DownLoadListener allTaskListener) {
        this.allTaskListener = allTaskListener;
    }

    /**
     * The current user's tasks.
     */
    public ArrayList<TaskInfo> getAllTask() {
        ArrayList<TaskInfo> list = new ArrayList<>();
        synchronized (taskList) {
            for (DownLoader task : taskList) {
                list.add(task.taskInfo);
            }
        }
        return list;
    }

    /**
     * Adds a download for the current user and starts it. The file is saved as fileName (which
     * carries an extension, e.g. "12.zip") in FileHelper.getFileDefaultPath().
     *
     * @return 1 when added, 0 when the task is already in the list, -1 when it is already
     * downloaded
     */
    public int addTask(String taskID, String url, String fileName, String courseId, String lessonId,
                       String courseTitle, String lessonTitle) {
        // The duplicate check looks only at the in-memory list. A stored unfinished row is
        // replaced by the new row, whose download size of 0 makes the download start from the
        // beginning.
        if (find(taskID) != null) {
            return 0;
        }
        if (dataKeeper.getState(currentUser(), taskID) == 1) {
            return -1;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setUserID(currentUser());
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(FileHelper.getFileDefaultPath() + File.separator + fileName);
        info.setCourseId(courseId);
        info.setLessonId(lessonId);
        info.setCourseTitle(courseTitle);
        info.setLessonTitle(lessonTitle);
        // The row exists before the thread starts, so a stored state-0 row is there for changeUser
        // to reload.
        dataKeeper.saveDownLoadInfo(info, 0);
        DownLoader task = new DownLoader(info);
        synchronized (taskList) {
            taskList.add(task);
        }
        task.start();
        return 1;
    }

    /**
     * Starts a stored unfinished download again, with the url the row now carries.
     */
    public void resumeTask(SQLDownLoadInfo info) {
        // For a task already in the list, only the url is updated. start() ignores the call while
        // that task's thread is still alive.
        DownLoader task = find(info.getTaskID());
        if (task == null) {
            // Rows read by getUserDownloadInfo already carry their user.
            if (info.getUserID() == null) {
                info.setUserID(currentUser());
            }
            task = new DownLoader(info);
            synchronized (taskList) {
                taskList.add(task);
            }
        } else {
            task.info.setUrl(info.getUrl());
        }
        task.start();
    }

    public void stopAllTask() {
        synchronized (taskList) {
            for (DownLoader task : taskList) {
                // Each task only gets its flag set. Its thread ends after its current read.
                task.stop();
            }
        }
    }

    /**
     * Stops and drops every task; a dropped task writes no row and leaves no file any more.
     */
    public void dropAllTask() {
        synchronized (taskList) {
            for (DownLoader task : taskList) {
                // dropped is set before stop, so the thread's final save sees it and writes
                // nothing.
                task.dropped = true;
                task.stop();
            }
            taskList.clear();
        }
    }

    private DownLoader find(String taskID) {
        synchronized (taskList) {
            for (DownLoader task : taskList) {
                if (task.info.getTaskID().equals(taskID)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * A single download. Its thread updates info, and the main-thread posts copy those values into
     * taskInfo for the lists.
     */
    private class DownLoader implements Runnable {
        final SQLDownLoadInfo info;
        final TaskInfo taskInfo = new TaskInfo();
        /**
         * These flags are volatile because they are set on the caller's thread and read inside the
         * copy loop.
         */
        private volatile boolean stopped;
        private volatile boolean dropped;
        private Thread thread;

        DownLoader(SQLDownLoadInfo info) {
            this.info = info;
            taskInfo.setTaskID(info.getTaskID());
            taskInfo.setFileName(info.getFileName());
            taskInfo.setCourseId(info.getCourseId());
            taskInfo.setLessonId(info.getLessonId());
            taskInfo.setFileSize(info.getFileSize());
            taskInfo.setDownFileSize(info.getDownloadSize());
        }

        /**
         * Synchronized so that two quick calls cannot launch two threads for one task.
         */
        synchronized void start() {
            if (thread != null && thread.isAlive()) {
                return;
            }
            stopped = false;
            taskInfo.setOnDownloading(true);
            thread = new Thread(this, "download-" + info.getTaskID());
            thread.start();
        }

        void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            handler.post(() -> {
                if (allTaskListener != null) {
                    allTaskListener.onStart(info);
                }
            });
            HttpURLConnection connection = null;
            try {
                File file = new File(info.getFilePath());
                file.getParentFile().mkdirs();
                // The resume offset is the smaller of the stored count and the real file length.
                // For example, a row saying 5000 with a 4096-byte file resumes at 4096. Without
                // breakpoint support, the offset is always 0.
                long start = isSupportBreakpoint ? Math.min(info.getDownloadSize(), file.length()) : 0;
                // The request is skipped only when a known size has already been reached, such as
                // 10000 of 10000. The task then goes straight to being saved as done.
                if (start == 0 || info.getFileSize() == 0 || start < info.getFileSize()) {
                    connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(15 * 1000);
                    // This sends the same header the API interceptor adds, or an empty value when
                    // no token is stored.
                    connection.setRequestProperty("accessToken", String.valueOf(SharedPreferencesUtils.get("token", "")));
                    if (start > 0) {
                        connection.setRequestProperty("Range", "bytes=" + start + "-");
                    }
                    int code = connection.getResponseCode();
                    // A server that ignores Range answers 200 with the whole file, so the offset
                    // drops to 0 and the file is rewritten from its start.
                    if (code == HttpURLConnection.HTTP_OK) {
                        start = 0;
                    } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                        throw new IOException("HTTP " + code);
                    }
                    long length = connection.getContentLengthLong();
                    // The total is the offset plus the remaining length. For example, 4096 + 5904
                    // = 10000. An unknown length (-1) is stored as 0.
                    info.setFileSize(length < 0 ? 0 : start + length);
                    info.setDownloadSize(start);
                    try (InputStream in = connection.getInputStream();
                         RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                        // Truncating to the offset drops any bytes beyond it. In the 200 case this
                        // empties the file.
                        out.setLength(start);
                        out.seek(start);
                        byte[] buffer = new byte[8192];
                        long lastProgress = 0;
                        int len;
                        // stopped is checked before each read, so a stop takes effect after at
                        // most one more buffer or one blocked read.
                        while (!stopped && (len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            info.setDownloadSize(info.getDownloadSize() + len);
                            // lastProgress starts at 0, so the first chunk always saves a row and
                            // posts progress.
                            if (System.currentTimeMillis() - lastProgress >= PROGRESS_INTERVAL) {
                                lastProgress = System.currentTimeMillis();
                                save(0);
                                postProgress();
                            }
                        }
                    }
                }
                if (stopped) {
                    // A stopped task keeps a state-0 row with its byte count, so it can resume
                    // later. A dropped task deletes its partial file instead.
                    if (!save(0)) {
                        file.delete();
                    }
                    handler.post(() -> {
                        taskInfo.setOnDownloading(false);
                        if (allTaskListener != null) {
                            allTaskListener.onStop(info, isSupportBreakpoint);
                        }
                    });
                    return;
                }
                // When the length was unknown, the bytes actually received become the size.
                if (info.getFileSize() == 0) {
                    info.setFileSize(info.getDownloadSize());
                }
                // A task dropped by the time it finishes saves nothing and posts neither progress
                // nor success.
                if (!save(1)) {
                    return;
                }
                postProgress();
                handler.post(() -> {
                    taskInfo.isFinished = true;
                    taskInfo.setOnDownloading(false);
                    if (allTaskListener != null) {
                        allTaskListener.onSuccess(info);
                    }
                    synchronized (taskList) {
                        // Finished tasks leave the list on the main thread, so getAllTask shows
                        // only tasks that have not succeeded.
                        taskList.remove(this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, the row stays at state 0 with its progress so far, unless the task
                // was dropped.
                save(0);
                handler.post(() -> {
                    taskInfo.setOnDownloading(false);
                    if (allTaskListener != null) {
                        allTaskListener.onError(info);
                    }
                });
            } finally {
                // The connection is disconnected whatever the outcome, including stop and error.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Saves the task's row unless the task was dropped, under the lock that DataKeeper's
         * deleteAll takes; false when it was dropped.
         */
        private boolean save(int state) {
            // Once dropped is seen under this lock, nothing is written. A save already holding the
            // lock completes before deleteAll's delete can run.
            synchronized (DataKeeper.class) {
                if (!dropped) {
                    dataKeeper.saveDownLoadInfo(info, state);
                }
                return !dropped;
            }
        }

        private void postProgress() {
            // The values are copied on the main thread, so the lists never see TaskInfo change
            // mid-draw.
            handler.post(() -> {
                taskInfo.setFileSize(info.getFileSize());
                taskInfo.setDownFileSize(info.getDownloadSize());
                if (allTaskListener != null) {
                    allTaskListener.onProgress(info, isSupportBreakpoint);
                }
            });
        }
    }
}
