/*
 * Looks up the region and carrier of a phone number in a read-only SQLite file. Construction
 * starts a background unpack of that file when it is missing. queryAttribution turns the number
 * into a seven-digit key through PhoneAttribution, builds the SQL with AttributionSqlBuilder,
 * reads the first row and formats it. The opened database handle is static and is reused across
 * calls until it is found closed.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class AttributionDbHelper {
    private static SQLiteDatabase database;
    private static AttributionDbHelper instance;

    /**
     * Reopens when the shared handle is null or closed; openDatabase can still return null when
     * opening failed and only logged.
     */
    private SQLiteDatabase getDatabase() {
        if (AttributionDbHelper.database == null) {
            return openDatabase();
        }
        if (AttributionDbHelper.database.isOpen()) {
            return AttributionDbHelper.database;
        }
        return openDatabase();
    }

    public static AttributionDbHelper getInstance(final Context context) {
        AttributionDbHelper result = null;
        synchronized (AttributionDbHelper.class) {
            if (AttributionDbHelper.instance == null) {
                AttributionDbHelper.instance = new AttributionDbHelper(context);
            }
            result = AttributionDbHelper.instance;
        }
        return result;
    }

    public static void initDatabase(Context context) {
        DbFileManager.unzipDbInBackground(context);
    }

    public static boolean isDatabaseReady() {
        return DbFileManager.isDbAvailable();
    }

    private AttributionDbHelper(final Context context) {
        // The unpack runs on another thread, so queries made right after construction can find no
        // file yet and return an empty string.
        if (!isDatabaseReady()) {
            initDatabase(context);
        }
    }

    private boolean isCursorEmpty(final Cursor cursor) {
        return cursor == null || cursor.getColumnCount() <= 0 || cursor.getCount() <= 0;
    }

    /**
     * Throws when the file is absent; queryAttribution's outer catch turns that into an empty
     * string.
     */
    private SQLiteDatabase openDatabase() {
        if (!DbFileManager.isDbAvailable()) {
            throw new RuntimeException("Database should be initialized before opening it.");
        }
        final String path = DbFileManager.getDbFilePath();
        try {
            Log.i("DbHelper", "Opening db path" + path);
            // 以只读方式打开
            AttributionDbHelper.database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        }
        catch (Exception e) {
            Log.e("DbHelper", "exp when open db msg-> " + e.getMessage());
        }
        return AttributionDbHelper.database;
    }

    /**
     * 按号码前七位查询归属地，查询失败时返回空字符串
     */
    public String queryAttribution(final String phoneNumber) {
        // A rejected number gives key 0, and the query still runs for number=0.
        final int key = PhoneAttribution.lookupAttributionKey(phoneNumber);
        final String sql = AttributionSqlBuilder.buildQuery(key);
        try {
            final Cursor cursor = this.getDatabase().rawQuery(sql, null);
            try {
                if (this.isCursorEmpty(cursor)) {
                    return "";
                }
                // Returns on the first row read; the SQL already limits the result to one row.
                while (cursor.moveToNext()) {
                    final String province = cursor.getString(cursor.getColumnIndex("province"));
                    final String city = cursor.getString(cursor.getColumnIndex("city"));
                    final int isp = cursor.getInt(cursor.getColumnIndex("isp"));
                    return PhoneAttribution.formatAttribution(province, city, isp);
                }
                return "";
            }
            catch (Exception e) {
                return "";
            }
            finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    }
                    catch (Throwable ignored) {}
                }
            }
        }
        catch (Exception e) {
            return "";
        }
    }
}
