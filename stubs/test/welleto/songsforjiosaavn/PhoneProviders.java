package welleto.songsforjiosaavn;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Test stand-in for the phone's own media and contacts providers, which Robolectric lacks. Register
 * it in a test with Robolectric.setupContentProvider(PhoneProviders.class, "media") or
 * (..., "com.android.contacts"). It keeps the rows it is given in an in-memory database: media
 * rows (any volume) in "audio"; contacts in "contacts" (_id, lookup, custom_ringtone); phone rows
 * in "data" (_id, contact_id, data1 = the number). It answers query, insert and delete, the
 * phone_lookup filter by number, an update through a contact's lookup uri (custom_ringtone only,
 * as the phone's contacts provider keeps only the contact's own columns), and getType from a media
 * row's mime type.
 */
public class PhoneProviders extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data, title, _size, mime_type, duration,"
                + " is_ringtone, is_notification, is_alarm, is_music)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup, custom_ringtone)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id, data1)");
        return true;
    }

    private static String table(Uri uri) {
        return "media".equals(uri.getAuthority()) ? "audio" : uri.getPathSegments().get(0);
    }

    /** The selection and its arguments, narrowed to the row whose id ends the uri, where it ends in one. */
    private static String where(Uri uri, String selection) {
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }

    private static boolean isRow(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("phone_lookup".equals(table(uri))) {
            return db.rawQuery("SELECT contacts._id, lookup FROM contacts JOIN data ON contact_id = contacts._id"
                    + " WHERE data1 = ?", new String[]{uri.getLastPathSegment()});
        }
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        if (!"audio".equals(table(uri))) {
            return null;
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // content://com.android.contacts/contacts/lookup/<lookup key>/<contact id>
        List<String> path = uri.getPathSegments();
        ContentValues kept = new ContentValues();
        kept.put("custom_ringtone", values.getAsString("custom_ringtone"));
        return db.update("contacts", kept, "lookup = ? AND _id = ?", new String[]{path.get(2), path.get(3)});
    }
}
