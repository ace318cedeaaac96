package com.ralsavia.reader.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralsavia.reader.DisplayUtils;

/**
 * Helper class to persist the current page numbers in a database
 */
public class CurrentPageDatabase extends SQLiteOpenHelper {

    /**
     * Creates a new instance on the application context.
     */
    public CurrentPageDatabase() {
        // Opens database dbCurrentPages at schema version 1, on the application context.
        super((Context) DisplayUtils.getApplication(), "dbCurrentPages", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows are keyed by folioKey/issueId, so the same issue id keeps a separate page for each
        // folio.
        db.execSQL("create table currentPages (_issueId text primary key, pageNumber integer not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Perform an upsert to save the current value entry for the passed issue id
     *
     * @param value           the page number
     * @param folioKey        the folio key
     * @param ralsaviaIssueId the issue id
     */
    public void saveCurrentPage(int value, String folioKey, String ralsaviaIssueId) {
        String id = buildKey(folioKey, ralsaviaIssueId);
        ContentValues values = new ContentValues();
        values.put("_issueId", id);
        values.put("pageNumber", value);
        SQLiteDatabase db = this.getWritableDatabase();
        // Updates first and inserts only when no row matched; together these act as an upsert on
        // the composite key.
        int result = db.update("currentPages", values, "_issueId =?", new String[]{id});
        if (result == 0) {
            db.insert("currentPages", null, values);
        }
        db.close();
    }

    /**
     * Retrieve the page number for the passed issue id
     *
     * @param folioKey        the folio key
     * @param ralsaviaIssueId the issue id
     * @return the saved current page number or 1 if value was not found
     */
    public int getCurrentPage(String folioKey, String ralsaviaIssueId) {
        return this.getCurrentPage(folioKey, ralsaviaIssueId, 1);
    }

    /**
     * Retrieve the page number for the passed issue id
     *
     * @param defaultPage     the default page value
     * @param folioKey        the folio key
     * @param ralsaviaIssueId the issue id
     * @return the saved current page number for the given issue id or default value if value was not found
     */
    public int getCurrentPage(String folioKey, String ralsaviaIssueId, int defaultPage) {
        String id = buildKey(folioKey, ralsaviaIssueId);
        int result = defaultPage;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String[] columns = {"_issueId","pageNumber"};
            // At most one row can match, because _issueId is the primary key.
            try (Cursor cursor = db.query("currentPages", columns, "_issueId=?", new String[]{id}, null, null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column 1 is pageNumber. Any exception, including a parse failure, is logged
                    // and the default is returned.
                    result = Integer.parseInt(cursor.getString(1));
                }
            }
            db.close();
        } catch (Exception e) {
            Log.w("ReaderApp", "PPCurrentPagePersistenceHelper.getSavedPageNumberForIssue - Exception querying for current page", e);
        }
        return result;
    }

    /**
     * Deletes a current page entry from DB
     *
     * @param folioKey        the folio key
     * @param ralsaviaIssueId the issue id
     */
    public int removeCurrentPage(String folioKey, String ralsaviaIssueId) {
        String id = buildKey(folioKey, ralsaviaIssueId);
        int result = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Returns the number of deleted rows, which is 0 both when nothing matched and when
            // the delete failed.
            result = db.delete("currentPages", "_issueId=?", new String[]{id});
            db.close();
        } catch (Exception e) {
            Log.w("ReaderApp", "PPCurrentPagePersistenceHelper.removeSavedPageNumberForIssue - Exception deleting row", e);
        }
        return result;
    }

    /**
     * Generate an id that includes the folio id and the issue id as a single string
     *
     * @param folioKey        the folio key
     * @param ralsaviaIssueId the issue id
     * @return the generated id
     */
    private String buildKey(String folioKey, String ralsaviaIssueId) {
        // For example, folio "f1" and issue "42" give "f1/42"; a null part becomes the text
        // "null".
        return String.format("%s/%s", folioKey, ralsaviaIssueId);
    }

}
