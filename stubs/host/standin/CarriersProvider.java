/*
 * Stand-in for the phone's telephony provider (authority "telephony"), which serves
 * android.provider.Telephony.Carriers at content://telephony/carriers. Robolectric does not
 * serve it. The rows (the carrier/APN table: numeric, mmsc, mmsproxy, mmsport, ...) live in an
 * in-memory SQLite database; query, insert, update and delete work on that table. A test
 * registers it with Robolectric.setupContentProvider(CarriersProvider.class, "telephony").
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CarriersProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY, name TEXT, numeric TEXT, mcc TEXT,"
                + " mnc TEXT, apn TEXT, type TEXT, mmsc TEXT, mmsproxy TEXT, mmsport TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("carriers", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("carriers", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("carriers", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/telephony-carrier";
    }
}
