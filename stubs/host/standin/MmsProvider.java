/*
 * Stand-in for the telephony provider's MMS store (content://mms), which Robolectric lacks: the
 * messages (content://mms), the addresses of one message (content://mms/ID/addr), its parts
 * (content://mms/ID/part) and the pending_msgs table, kept in an in-memory SQLite database.
 * Inserts add rows; queries run the caller's projection, selection and order on them.
 * A run registers it with Robolectric.setupContentProvider(MmsProvider.class, "mms").
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class MmsProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, m_type INTEGER, msg_box INTEGER, sub TEXT,"
                + " m_size INTEGER, date INTEGER, resp_st INTEGER, channel_no INTEGER, p_rev INTEGER,"
                + " active_pilot INTEGER, ec_lo INTEGER, rx_pwr INTEGER, tx_pwr INTEGER, sid INTEGER,"
                + " rssi_level INTEGER)");
        mDb.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, charset INTEGER,"
                + " type INTEGER)");
        mDb.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, _data TEXT)");
        mDb.execSQL("CREATE TABLE pending_msgs (_id INTEGER PRIMARY KEY, msg_id INTEGER)");
        return true;
    }

    /** content://mms → pdu; content://mms/ID/addr → addr; content://mms/ID/part → part; pending_msgs. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty()) {
            return "pdu";
        }
        if (path.size() == 1 && "pending_msgs".equals(path.get(0))) {
            return "pending_msgs";
        }
        if (path.size() == 2 && ("addr".equals(path.get(1)) || "part".equals(path.get(1)))) {
            return path.get(1);
        }
        throw new IllegalArgumentException("unknown MMS uri " + uri);
    }

    private static String message(String table) {
        return "addr".equals(table) ? "msg_id" : "mid";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = table(uri);
        if ("addr".equals(table) || "part".equals(table)) {
            String own = message(table) + " = ?";
            selection = selection == null ? own : "(" + selection + ") AND " + own;
            String[] all = new String[(args == null ? 0 : args.length) + 1];
            if (args != null) {
                System.arraycopy(args, 0, all, 0, args.length);
            }
            all[all.length - 1] = String.valueOf(Long.parseLong(uri.getPathSegments().get(0)));
            args = all;
        }
        return mDb.query(table, projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        if ("addr".equals(table) || "part".equals(table)) {
            row.put(message(table), Long.parseLong(uri.getPathSegments().get(0)));
        }
        return ContentUris.withAppendedId(uri, mDb.insertOrThrow(table, null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return mDb.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return mDb.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI, unlike the platform's MMS provider, which answers a
        // MIME type such as vnd.android-dir/mms for the message list.
        return null;
    }
}
