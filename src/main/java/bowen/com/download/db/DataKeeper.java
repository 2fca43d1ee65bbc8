/*
 * Wraps a SQLiteOpenHelper over the download table and offers an upsert, a state lookup, a
 * per-user listing and deletes. Every database access holds the DataKeeper class lock, the same
 * lock that DownLoadManager's task threads take for their saves. That keeps writes from task
 * threads and reads from callers from interleaving, even across instances. A row is identified by
 * userID plus taskID, and saveDownLoadInfo keeps that pair single by updating before it inserts.
 */
package bowen.com.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bowen.com.download.DownLoadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The download table: one row per download of a user, state 0 while downloading, 1 when done.
 */
public class DataKeeper {
    private static final String DB_NAME = "download.db";
    private static final String TABLE = "downloadinfo";
    private final SQLiteOpenHelper helper;

    public DataKeeper(Context context) {
        // The application context keeps the helper from holding on to a screen.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id grows with each insert, and getUserDownloadInfo sorts by it to return rows
                // oldest first.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userID TEXT, taskID TEXT,"
                        + " url TEXT, filePath TEXT, fileName TEXT, fileSize INTEGER, downloadSize INTEGER,"
                        + " courseId TEXT, lessonId TEXT, courseTitle TEXT, lessonTitle TEXT, state INTEGER)");
            }

            // The schema has only version 1, so there is nothing to migrate.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Stores the download with its state, replacing the user's row of the same task.
     */
    public void saveDownLoadInfo(SQLDownLoadInfo info, int state) {
        ContentValues values = new ContentValues();
        values.put("userID", info.getUserID());
        values.put("taskID", info.getTaskID());
        values.put("url", info.getUrl());
        values.put("filePath", info.getFilePath());
        values.put("fileName", info.getFileName());
        values.put("fileSize", info.getFileSize());
        values.put("downloadSize", info.getDownloadSize());
        values.put("courseId", info.getCourseId());
        values.put("lessonId", info.getLessonId());
        values.put("courseTitle", info.getCourseTitle());
        values.put("lessonTitle", info.getLessonTitle());
        values.put("state", state);
        synchronized (DataKeeper.class) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Update comes first, and a row is inserted only when none matched. This way the
            // frequent progress saves rewrite one row instead of adding rows.
            if (db.update(TABLE, values, "userID=? AND taskID=?", new String[]{info.getUserID(), info.getTaskID()}) == 0) {
                db.insert(TABLE, null, values);
            }
        }
    }

    /**
     * The state (0 or 1) of the user's row for the task, or -1 when there is none.
     */
    public int getState(String userID, String taskID) {
        synchronized (DataKeeper.class) {
            // The cursor is closed by try-with-resources on every path.
            try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"state"}, "userID=? AND taskID=?",
                    new String[]{userID, taskID}, null, null, null)) {
                // Only the first matching row is read.
                return cursor.moveToFirst() ? cursor.getInt(0) : -1;
            }
        }
    }

    /**
     * The user's downloads in the given state (0 downloading, 1 done), oldest first; never null.
     */
    public List<SQLDownLoadInfo> getUserDownloadInfo(String userID, int state) {
        List<SQLDownLoadInfo> list = new ArrayList<>();
        synchronized (DataKeeper.class) {
            try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "userID=? AND state=?",
                    new String[]{userID, String.valueOf(state)}, null, null, "_id")) {
                while (cursor.moveToNext()) {
                    SQLDownLoadInfo info = new SQLDownLoadInfo();
                    // The state column is not copied into the record. The caller knows it from the
                    // argument.
                    info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
                    info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
                    info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                    info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                    info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
                    info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
                    info.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
                    info.setLessonId(cursor.getString(cursor.getColumnIndex("lessonId")));
                    info.setCourseTitle(cursor.getString(cursor.getColumnIndex("courseTitle")));
                    info.setLessonTitle(cursor.getString(cursor.getColumnIndex("lessonTitle")));
                    list.add(info);
                }
            }
        }
        return list;
    }

    public void deleteDownloadInfoByBusIds(String courseId, String lessonId) {
        synchronized (DataKeeper.class) {
            // This removes the rows of every user for that course and lesson. It touches no files.
            helper.getWritableDatabase().delete(TABLE, "courseId=? AND lessonId=?", new String[]{courseId, lessonId});
        }
    }

    /**
     * This clears the rows of every user, and does nothing to the files on disk.
     */
    public void deleteAll() {
        // Running downloads are dropped first, so that none of them writes its row again.
        DownLoadService.getDownLoadManager().dropAllTask();
        synchronized (DataKeeper.class) {
            helper.getWritableDatabase().delete(TABLE, null, null);
        }
    }
}
