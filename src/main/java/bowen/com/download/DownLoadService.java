package bowen.com.download;

import android.content.Context;

import bowen.com.BowenApp;

/**
 * Holds the app's one download manager; BowenApp starts it when the process starts.
 */
public class DownLoadService {
    private static DownLoadManager downLoadManager;

    public static synchronized void start(Context context) {
        if (downLoadManager != null) {
            downLoadManager.stopAllTask();
        }
        downLoadManager = new DownLoadManager(context);
    }

    public static synchronized DownLoadManager getDownLoadManager() {
        if (downLoadManager == null) {
            start(BowenApp.getContext());
        }
        return downLoadManager;
    }
}
