/*
 * Stand-in for the phone's contacts (com.android.contacts), call log (call_log) and SMS (sms)
 * providers: one SQLite-backed ContentProvider with an in-memory database, serving only the
 * URIs, columns and calls this app uses. Registered once per authority under Robolectric with
 * Robolectric.setupContentProvider(PhoneDataProvider.class, authority); each instance has its
 * own database holding every table. The app's manifest does not register it.
 */
package phonedata;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhoneDataProvider extends ContentProvider {
	private static final String CONTACTS_AUTH = ContactsContract.AUTHORITY;
	private static final int CONTACTS = 1, CONTACT = 2, CONTACT_DATA = 3, CONTACT_PHOTO = 4,
			PHONE_LOOKUP = 5, GROUPS = 6, DATA = 7, CALLS = 8, CALL = 9, SMS = 10, SMS_INBOX = 11,
			SMS_ITEM = 12;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(CONTACTS_AUTH, "contacts", CONTACTS);
		for (String contact : new String[] { "contacts/#", "contacts/lookup/*", "contacts/lookup/*/#" }) {
			MATCHER.addURI(CONTACTS_AUTH, contact, CONTACT);
			MATCHER.addURI(CONTACTS_AUTH, contact + "/data", CONTACT_DATA);
			MATCHER.addURI(CONTACTS_AUTH, contact + "/photo", CONTACT_PHOTO);
			MATCHER.addURI(CONTACTS_AUTH, contact + "/display_photo", CONTACT_PHOTO);
		}
		MATCHER.addURI(CONTACTS_AUTH, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(CONTACTS_AUTH, "groups", GROUPS);
		MATCHER.addURI(CONTACTS_AUTH, "data", DATA);
		MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
		MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL);
		MATCHER.addURI("sms", null, SMS);
		MATCHER.addURI("sms", "inbox", SMS_INBOX);
		MATCHER.addURI("sms", "#", SMS_ITEM);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
						+ " display_name TEXT, sort_key TEXT, photo_thumb_uri TEXT,"
						+ " in_visible_group INTEGER DEFAULT 1, starred INTEGER DEFAULT 0, photo BLOB)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
						+ " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, group_sourceid TEXT)");
				db.execSQL("CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
						+ " type INTEGER, date INTEGER, duration INTEGER, new INTEGER DEFAULT 1,"
						+ " is_read INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
						+ " date INTEGER, read INTEGER DEFAULT 0, type INTEGER DEFAULT 1)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** Table, where clause and arguments for a uri: the uri's own condition AND the caller's. */
	private static class Sel {
		final String table, where;
		final String[] args;

		Sel(String table, String own, String[] ownArgs, String selection, String[] selectionArgs) {
			this.table = table;
			if (own == null) {
				where = selection;
				args = selectionArgs;
				return;
			}
			where = TextUtils.isEmpty(selection) ? own : "(" + own + ") AND (" + selection + ")";
			int extra = selectionArgs == null ? 0 : selectionArgs.length;
			args = new String[ownArgs.length + extra];
			System.arraycopy(ownArgs, 0, args, 0, ownArgs.length);
			if (extra > 0) {
				System.arraycopy(selectionArgs, 0, args, ownArgs.length, extra);
			}
		}
	}

	private Sel sel(Uri uri, String selection, String[] args) {
		switch (MATCHER.match(uri)) {
		case CONTACTS: return new Sel("contacts", null, null, selection, args);
		case CONTACT: return new Sel("contacts", "_id = ?", idArg(contactId(uri)), selection, args);
		case CONTACT_DATA: return new Sel("data", "contact_id = ?", idArg(contactId(uri)), selection, args);
		// Rows come from the contacts table with only its columns, unlike the Android PhoneLookup
		// result, which also has number columns such as number and type.
		case PHONE_LOOKUP:
			String[] ids = phoneLookupIds(uri.getLastPathSegment());
			StringBuilder in = new StringBuilder("_id IN (");
			for (int i = 0; i < ids.length; i++) {
				in.append(i == 0 ? "?" : ", ?");
			}
			return new Sel("contacts", ids.length == 0 ? "0" : in.append(")").toString(), ids, selection, args);
		case GROUPS: return new Sel("contact_groups", null, null, selection, args);
		case DATA: return new Sel("data", null, null, selection, args);
		case CALLS: return new Sel("calls", null, null, selection, args);
		case CALL: return new Sel("calls", "_id = ?", idArg(ContentUris.parseId(uri)), selection, args);
		case SMS: return new Sel("sms", null, null, selection, args);
		case SMS_INBOX: return new Sel("sms", "type = ?",
				new String[] { String.valueOf(Telephony.Sms.MESSAGE_TYPE_INBOX) }, selection, args);
		case SMS_ITEM: return new Sel("sms", "_id = ?", idArg(ContentUris.parseId(uri)), selection, args);
		default: throw new IllegalArgumentException("Unsupported uri " + uri);
		}
	}

	private static String[] idArg(long id) {
		return new String[] { String.valueOf(id) };
	}

	/**
	 * The contact a contacts/... uri names: contacts/<id>, or contacts/lookup/<key>[/<id>] where
	 * the lookup key decides and the id only picks among contacts sharing the key. -1 if none.
	 */
	private long contactId(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (!"lookup".equals(segments.get(1))) {
			return Long.parseLong(segments.get(1));
		}
		String hint = segments.size() > 3 && TextUtils.isDigitsOnly(segments.get(3)) ? segments.get(3) : null;
		long found = -1;
		Cursor c = helper.getReadableDatabase().query("contacts", new String[] { "_id" }, "lookup = ?",
				new String[] { segments.get(2) }, null, null, "_id");
		try {
			while (c.moveToNext()) {
				if (found == -1 || String.valueOf(c.getLong(0)).equals(hint)) {
					found = c.getLong(0);
				}
			}
		} finally {
			c.close();
		}
		return found;
	}

	/** Ids of contacts having a phone number that PhoneNumberUtils.compare matches with number. */
	private String[] phoneLookupIds(String number) {
		List<String> ids = new ArrayList<String>();
		Cursor c = helper.getReadableDatabase().query("data", new String[] { "contact_id", "data1" },
				"mimetype = ?", new String[] { Phone.CONTENT_ITEM_TYPE }, null, null, null);
		try {
			while (c.moveToNext()) {
				if (PhoneNumberUtils.compare(number, c.getString(1)) && !ids.contains(c.getString(0))) {
					ids.add(c.getString(0));
				}
			}
		} finally {
			c.close();
		}
		return ids.toArray(new String[ids.size()]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Sel s = sel(uri, selection, selectionArgs);
		Cursor c = helper.getReadableDatabase().query(s.table, projection, s.where, s.args, null, null, sortOrder);
		// Any write under the same authority makes loaders holding this cursor reload.
		c.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://" + uri.getAuthority()));
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
		int match = MATCHER.match(uri);
		Uri base;
		switch (match) {
		// Contacts can be inserted directly here, while the Android contacts provider refuses
		// inserts on Contacts.CONTENT_URI and builds contacts from raw contacts.
		case CONTACTS:
			base = Contacts.CONTENT_URI;
			if (!v.containsKey("sort_key")) {
				v.put("sort_key", v.getAsString("display_name"));
			}
			break;
		case GROUPS: base = ContactsContract.Groups.CONTENT_URI; break;
		// Data rows are tied straight to contact_id here, while the Android provider requires
		// raw_contact_id on a data insert and derives contact_id from it.
		case DATA: base = ContactsContract.Data.CONTENT_URI; break;
		case CALLS: base = CallLog.Calls.CONTENT_URI; break;
		case SMS_INBOX: v.put("type", Telephony.Sms.MESSAGE_TYPE_INBOX); // fall through
		case SMS: base = Telephony.Sms.CONTENT_URI; break;
		default: throw new IllegalArgumentException("Unsupported insert uri " + uri);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		long id = db.insert(sel(uri, null, null).table, "_id", v);
		if (id < 0) {
			return null;
		}
		Uri item = ContentUris.withAppendedId(base, id);
		if (match == CONTACTS) {
			ContentValues more = new ContentValues();
			if (v.getAsString("lookup") == null) {
				more.put("lookup", "key" + id);
			}
			if (v.get("photo") != null && v.getAsString("photo_thumb_uri") == null) {
				more.put("photo_thumb_uri", Uri.withAppendedPath(item, Contacts.Photo.CONTENT_DIRECTORY).toString());
			}
			if (more.size() > 0) {
				db.update("contacts", more, "_id = ?", idArg(id));
			}
		}
		notifyWrite(uri, 1);
		return item;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Sel s = sel(uri, selection, selectionArgs);
		return notifyWrite(uri, helper.getWritableDatabase().update(s.table, values, s.where, s.args));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Sel s = sel(uri, selection, selectionArgs);
		return notifyWrite(uri, helper.getWritableDatabase().delete(s.table, s.where, s.args));
	}

	/** Notifies the written uri, plus content://mms-sms/ for SMS and content://call_log/calls for calls. */
	private int notifyWrite(Uri uri, int count) {
		ContentResolver resolver = getContext().getContentResolver();
		resolver.notifyChange(uri, null);
		if ("sms".equals(uri.getAuthority())) {
			resolver.notifyChange(Uri.parse("content://mms-sms/"), null);
		} else if (CallLog.AUTHORITY.equals(uri.getAuthority()) && !uri.equals(CallLog.Calls.CONTENT_URI)) {
			resolver.notifyChange(CallLog.Calls.CONTENT_URI, null);
		}
		return count;
	}

	/** <contact>/photo and <contact>/display_photo: the contact's photo BLOB as a read-only file. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (MATCHER.match(uri) != CONTACT_PHOTO) {
			throw new FileNotFoundException("No file for " + uri);
		}
		byte[] photo = null;
		Cursor c = helper.getReadableDatabase().query("contacts", new String[] { "photo" }, "_id = ?",
				idArg(contactId(uri)), null, null, null);
		try {
			if (c.moveToFirst()) {
				photo = c.getBlob(0);
			}
		} finally {
			c.close();
		}
		if (photo == null || photo.length == 0) {
			throw new FileNotFoundException("No photo for " + uri);
		}
		try {
			// A fresh file per open, so rewriting never disturbs a reader of an earlier one.
			File file = File.createTempFile("photo", ".img", getContext().getCacheDir());
			file.deleteOnExit();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(photo);
			} finally {
				out.close();
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException("Cannot write photo for " + uri + ": " + e.getMessage());
		}
	}

	@Override
	public String getType(Uri uri) {
		// Always null in this stub, while the Android contacts provider returns a MIME type for
		// its URIs, such as Contacts.CONTENT_TYPE for the contacts directory.
		return null;
	}
}
