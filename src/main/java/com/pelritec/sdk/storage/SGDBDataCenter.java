/*
 * Stores queued event rows in the dcbean table of the SQLite database opened through SGDBHelper,
 * and reads and removes them again. add inserts one row, queryRecent returns the oldest rows up to
 * a count, and delete removes rows by their _id once the caller has handled them. Each method
 * opens the database, works inside a transaction when it writes, and closes the database before
 * returning, so no connection is held between calls. The instance methods lock on the singleton,
 * while queryRecent is static, locks on the class and uses a helper passed in by the caller.
 */
package com.pelritec.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelritec.game.utils.SGLog;
import com.pelritec.sdk.model.DCBean;

public class SGDBDataCenter
{
    private SGDBHelper helper;
    private static SGDBDataCenter dataCenter;

    private SGDBDataCenter(Context cxt)
    {
        this.helper = new SGDBHelper(cxt);
    }
    
    /**
     * Built on the first call from the application context, so the singleton does not keep an
     * Activity alive; on later calls the cxt argument is ignored.
     */
    public static SGDBDataCenter getInstance(Context cxt) {
        if (SGDBDataCenter.dataCenter == null) {
            synchronized (SGDBDataCenter.class) {
                if (SGDBDataCenter.dataCenter == null) {
                	SGDBDataCenter.dataCenter = new SGDBDataCenter(cxt.getApplicationContext());
                }
            }
        }
        return SGDBDataCenter.dataCenter;
    }
    
    public synchronized void add(final DCBean bean) {
        if (bean == null) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            if (database == null) {
                return;
            }
            // The insert runs in a transaction, and endTransaction in finally commits only if
            // setTransactionSuccessful was reached, so an exception before that point leaves the
            // table unchanged.
            database.beginTransaction();
            final ContentValues values = new ContentValues();
            values.put("timestamp", bean.getTimestamp());
            values.put("info", bean.getInfo());
            database.insert("dcbean", null, values);
            database.setTransactionSuccessful();
            SGLog.i ("database", "write database succss:" + bean.getInfo());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
                database.close();
            }
        }
    }
    
    public synchronized void delete(final DCBean bean) {
        delete(new DCBean[] { bean });
    }
    
    public synchronized void delete(final DCBean[] beans) {
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            if (database == null || beans == null) {
                return;
            }
            database.beginTransaction();
            for (final DCBean bean : beans) {
                // All deletes share one transaction, so a null element or any other exception
                // rolls back every delete in the call. delete returns the number of rows removed,
                // so the logged value is 1 or 0, not the row id.
                final int id = database.delete("dcbean", "_id=?", new String[] { bean.getId() + "" });
                Log.i("delete", "delete row id = " + id);
            }
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
                database.close();
            }
        }
    }
    
    public static synchronized DCBean[] queryRecent(SGDBHelper helper, final int count) {
        DCBean[] beans = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = helper.getReadableDatabase();
            if (database == null) {
                return null;
            }
            // Rows are ordered by ascending _id, which is insertion order, and limited with
            // "0,count": for a count of 10 this means offset 0 and at most 10 rows, so the oldest
            // rows are read first.
            cursor = database.query("dcbean", null, null, null, null, null, "_id asc", "0," + count);
            if (cursor != null) {
                // The array is sized to the row count and each bean is stored at its cursor
                // position, so index 0 holds the lowest _id.
                beans = new DCBean[cursor.getCount()];
                if (cursor.getCount() >= 0) {
                    while (cursor.moveToNext()) {
                        final DCBean bean = new DCBean();
                        bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        bean.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")) + "");
                        bean.setInfo(cursor.getString(cursor.getColumnIndex("info")));
                        beans[cursor.getPosition()] = bean;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null rather than a partly filled array, and postData handles null
            // the same way as an empty array.
            return null;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return beans;
    }
}
