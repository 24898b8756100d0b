/*
 * Opens the SQLite file kdapp.db at schema version 2 through SQLiteOpenHelper, which calls
 * onCreate on first open and onUpgrade when the stored version is lower. An upgrade drops the
 * order_history and general_content tables and then reruns onCreate.
 */
package cn.pellera.android.app.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DFSDatabase extends SQLiteOpenHelper {
	private static final String TAG = "DFSDatabase";

    private static final String DATABASE_NAME = "kdapp.db";

    private static final int  DATABASE_VERSION = 2;

    interface Tables {
        static final String ORDER_HISTORY = "order_history";
        static final String GENERAL_CONTENT = "general_content";
    }

    public DFSDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // nothing to create
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "after upgrade logic, at version " + oldVersion);
        //TODO add upgrade procedure here
        if (oldVersion != DATABASE_VERSION) {
            Log.i(TAG, "Destroying old data during upgrade");

            db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.GENERAL_CONTENT);
            onCreate(db);
        }
    }
    
    /**
     * This removes the whole file, so the next open starts again from onCreate.
     */
    public static void deleteDatabase(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }
}
