package bowen.com.download;

import bowen.com.download.db.SQLDownLoadInfo;

/**
 * Callbacks of the download manager, on the main thread.
 */
public interface DownLoadListener {
    void onStart(SQLDownLoadInfo sqlDownLoadInfo);

    /**
     * @param isSupportBreakpoint whether the progress was also stored
     */
    void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

    void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

    void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);

    void onError(SQLDownLoadInfo sqlDownLoadInfo);
}
