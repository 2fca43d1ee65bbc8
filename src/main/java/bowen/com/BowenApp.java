package bowen.com;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import bowen.com.api.AppInterceptor;
import bowen.com.download.DownLoadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the application context for the classes that take none
 * (HttpMethods, SharedPreferencesUtils) and the list of open screens, and starts the download
 * manager when the process starts.
 */
public class BowenApp extends Application {
    private static Context context;
    /**
     * Open screens in the order they were created; the last one is on top.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // A new process starts with no screens and no announced token expiry.
        activities.clear();
        AppInterceptor.reset();
        DownLoadService.start(context);
    }

    public static Context getContext() {
        return context;
    }

    public static void add(Activity activity) {
        activities.add(activity);
    }

    /**
     * Tolerates a screen that is no longer listed (onDestroy runs after exit()).
     */
    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * True when the screen is the latest open one, i.e. on top.
     */
    public static boolean isTop(Activity activity) {
        return !activities.isEmpty() && activities.get(activities.size() - 1) == activity;
    }

    /**
     * True when no other screen is open.
     */
    public static boolean isOnly(Activity activity) {
        return activities.size() == 1 && activities.get(0) == activity;
    }

    /**
     * Finishes every open screen. The process keeps running: the callers open the login screen
     * right after.
     */
    public static void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
