package com.jalbenor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;

import com.jalbenor.data.DBHelper;

/**
 * The older generation's application object. It is not the Android application (that stays
 * JalbeNorDictionary): the older screens set it up from their context with init, and it holds
 * their recent searches database.
 */
public class App {
    private static App sInstance;

    private final Context mContext;
    private final DBHelper mDBHelper;

    private App(Context context) {
        mContext = context;
        mDBHelper = new DBHelper(context);
    }

    /**
     * Sets up the instance for the application of the given context; a new application (a new
     * process or test) gets a new instance.
     */
    public static synchronized App init(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new App(app);
        }
        return sInstance;
    }

    public static synchronized App get() {
        if (sInstance == null) {
            throw new IllegalStateException("App.init(Context) has not been called");
        }
        return sInstance;
    }

    public SQLiteDatabase getWritableDB() {
        return mDBHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadOnlyDB() {
        return mDBHelper.getReadableDatabase();
    }

    public boolean isDebuggable() {
        return (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
