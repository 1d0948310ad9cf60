/*
 * Loads the device call log through a CursorLoader, newest first, folds runs of consecutive calls
 * to the same number into one entry, and keeps the result in the shared list
 * StaticVariables.callHistoryModels, which the row click handler indexes. When the activity is
 * created, a cached list is reused unless it is absent or flagged stale; otherwise the loader
 * starts, and onResume restarts it whenever the stale flag is set again. Each finished load
 * dismisses the host's progress dialog, rebuilds the list, installs a new adapter, and, if the
 * missed-call flag is set, cancels the missed-call notification and marks unseen missed calls
 * read. The host must be PhoneMainActivity, which supplies the empty-list text view and the
 * dialog.
 */
package com.synerix.grandphone.phone;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class CallHistoryFragment extends PhoneBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    private CallHistoryAdapter callHistoryAdapter;
    private FragmentActivity context;
    private View view;
    private ListView listVCallHistory;

    /**
     * Opens the URI as a stream and decodes it as a bitmap. It returns null when the stream cannot
     * be opened, and decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap getContactBitmapFromURI(Context context, Uri uri) {
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // A FileNotFoundException leaves input null, and openInputStream may itself return null,
        // so both cases end here.
        if (input == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        try {
            // The stream is closed after decoding; a failure to close is only logged and the
            // decoded bitmap is still returned.
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_call_history, container, false);
        // Kept so initView can find the list, since it runs before onActivityCreated.
        this.view = rootView;
        this.context = getActivity();
        setAnaliticsScreen("CallHistoryFragment");
        initView();
        return rootView;
    }

    private TextView textVPhoneMainEmpty;

    private void initView() {
        // The empty-list view belongs to the host activity; the cast throws ClassCastException if
        // the host is another activity.
        this.textVPhoneMainEmpty = ((PhoneMainActivity) getActivity()).textVPhoneMainEmpty;
        listVCallHistory = (ListView) view.findViewById(R.id.listVCallHistory);
    }


    private int getListItemHeight() {
        // 100 dp converted to pixels for this screen's density.
        int rowHeight = CommonFunctions.convertDipToPixel(context, 100);
        return rowHeight;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is used only when present and not marked stale; an empty cache shows the empty
        // text but still gets an adapter.
        if (StaticVariables.callHistoryModels != null && !StaticVariables.callHistoryStateChanged) {
            if (StaticVariables.callHistoryModels.size() == 0)
                textVPhoneMainEmpty.setVisibility(View.VISIBLE);
            setListAdapter();
        } else {
            // Clearing the flag before the first load keeps onResume, which follows, from
            // restarting the loader just started.
            StaticVariables.callHistoryStateChanged = false;
            getLoaderManager().initLoader(CallHistoryQuery.QUERY_ID, null, this);
        }
    }

    private void setListAdapter() {
        // A new adapter is made on each call, which includes every finished load.
        callHistoryAdapter = new CallHistoryAdapter(context);
        listVCallHistory.setAdapter(callHistoryAdapter);

        listVCallHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as the index into the shared list, so the
                // number dialled is that of the grouped entry at that slot.
                CommonFunctions.callNumber(context, StaticVariables.callHistoryModels.get(position).getNumber());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (StaticVariables.callHistoryStateChanged) {
            // restartLoader drops the earlier result and queries the call log again; the flag is
            // then cleared so the next resume does not reload.
            getLoaderManager().restartLoader(CallHistoryQuery.QUERY_ID, null, this);
            StaticVariables.callHistoryStateChanged = false;
        }
    }

    public void markCallLogRead() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same notification id as MissedCallsContentObserver, so it removes that
        // observer's notification.
        nm.cancel(MissedCallsContentObserver.NOTIFICATION_ID_MISSED_CALL);

        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NEW, 0);
        // IS_READ is only set from API 14, where that column exists; NEW is cleared on every
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            values.put(CallLog.Calls.IS_READ, 1);
        }
        // Builds "new = 1 AND type = ?" with MISSED_TYPE bound as the argument, so only missed
        // calls not yet seen are changed.
        StringBuilder where = new StringBuilder();
        where.append(CallLog.Calls.NEW);
        where.append(" = 1 AND ");
        where.append(CallLog.Calls.TYPE);
        where.append(" = ?");
        context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, where.toString(),
                new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE)});
        CommonFunctions.log_i("mark missedType read");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the static list from the cursor, read from its first row, also when the loader
     * hands the same cursor again. An empty cursor leaves an empty list and shows the empty view.
     */
    private void getCallDetails(Cursor cursor) {
        // getColumnIndex returns -1 for a missing column; all six columns are in PROJECTION, so
        // each lookup finds its column.
        int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        int callTypeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
        int idColumn = cursor.getColumnIndex(CallLog.Calls._ID);
        int callDateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
        int durationColumn = cursor.getColumnIndex(CallLog.Calls.DURATION);

        // A fresh list replaces the shared one instead of clearing it, so anyone still holding the
        // old list keeps the old data.
        StaticVariables.callHistoryModels = new ArrayList<>();
        int index = 0;
        CommonFunctions.log_e("cursor : count : " + cursor.getCount() + " position: " + cursor.getPosition() + " ");
        // The loader can hand over the same cursor again with its position already past the last
        // row, so it is rewound to before the first row.
        cursor.moveToPosition(-1);

        while (cursor.moveToNext()) {
            CallHistoryModel callHistoryModelItem = new CallHistoryModel();

            callHistoryModelItem.setNumber(cursor.getString(numberColumn));
            callHistoryModelItem.setType(cursor.getInt(callTypeColumn));
            String callDateTime = cursor.getString(callDateColumn);
            // DATE is read as a string and parsed as epoch milliseconds; Long.valueOf throws
            // NumberFormatException for a null or non-numeric value.
            callHistoryModelItem.setDate(new Date(Long.valueOf(callDateTime)));
            callHistoryModelItem.setName(cursor.getString(nameColumn));
            callHistoryModelItem.setId(cursor.getString(idColumn));
            callHistoryModelItem.setDuration(cursor.getLong(durationColumn));

            // The direction text is used only in the log line below.
            String dir = "";
            int dircode = callHistoryModelItem.getType();
            switch (dircode) {
                case CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;

                case CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;

                default:
                    dir = "CANCELED";
                    break;
            }

            // consecutive calls with the same number are grouped into one row
            boolean callHistoryItemAdd = true;
            // Only the last added entry is compared, so grouping covers runs, not all calls to a
            // number. Example: A, A, B, A yields entries A, B, A, and the first A's count grows by
            // one. Since rows come newest first, a group keeps the date, type and duration of its
            // most recent call.
            if (StaticVariables.callHistoryModels.size() > 0) {
                CallHistoryModel callHistoryModelPrevItem = StaticVariables.callHistoryModels.get(StaticVariables.callHistoryModels.size() - 1);
                // PhoneNumberUtils.compare matches loosely, so the same number written differently
                // can still count as equal.
                if (PhoneNumberUtils.compare(callHistoryModelPrevItem.getNumber(), callHistoryModelItem.getNumber())) {
                    StaticVariables.callHistoryModels.get(StaticVariables.callHistoryModels.size() - 1)
                            .setCallHistorySize(callHistoryModelPrevItem.getCallHistorySize() + 1);
                    callHistoryItemAdd = false;
                }
            }

            if (callHistoryItemAdd) {

                StaticVariables.callHistoryModels.add(callHistoryModelItem);
            }

            CommonFunctions.log_i("\n" +
                    "index :" + index + "\n" +
                    "Phone Number:--- " + callHistoryModelItem.getNumber() +
                    "\nPhone Name:--- " + callHistoryModelItem.getName() + " \nCall Type:--- " +
                    dir + " \nCall Date:--- " +
                    callHistoryModelItem.getDate() + " \nCall duration in sec :--- " + callHistoryModelItem.getDuration() +
                    " \nCall size :--- " + callHistoryModelItem.getCallHistorySize());
            CommonFunctions.log_i("\n----------------------------------");

            index++;
        }

        // Shows the empty text when no entries were built and hides it otherwise.
        if (StaticVariables.callHistoryModels == null || StaticVariables.callHistoryModels.size() == 0)
            textVPhoneMainEmpty.setVisibility(View.VISIBLE);
        else
            textVPhoneMainEmpty.setVisibility(View.GONE);
    }

    /**
     * Returns id and display name from the first row of a contacts filter query on the encoded
     * number, or null when there is no row or the query returns null.
     */
    private ContactsModel getContactFromNumber(String phoneNumber) {
        ContactsModel contactsModel = null;

        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME
        };

        // encode the phone number and build the filter URI
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        Cursor c = context.getContentResolver().query(contactUri, projection, null, null, null);
        if (c != null && c.moveToFirst()) {
            contactsModel = new ContactsModel();
            contactsModel.setId(c.getLong(c.getColumnIndex(ContactsContract.Contacts._ID)));
            contactsModel.setName(c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
        }
        // The cursor is closed whether or not a row was found.
        if (c != null)
            c.close();

        return contactsModel;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // Only QUERY_ID builds a loader; any other id returns null. The progress dialog shown here
        // is dismissed in onLoadFinished.
        if (id == CallHistoryQuery.QUERY_ID) {
            ((PhoneMainActivity) getActivity()).showProgressDialog();
            cursorLoader = new CursorLoader(context, CallHistoryQuery.CONTENT_URI, CallHistoryQuery.PROJECTION, // Projection
                    null, // Selection
                    null, // Selection args (none)
                    CallHistoryQuery.FILTER_DATE // Sort order
            );

        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor dataCursor) {
        // The activity check skips results that arrive after the fragment has been detached.
        if (loader.getId() == CallHistoryQuery.QUERY_ID && getActivity() != null) {
            if (((PhoneMainActivity) getActivity()).dialog != null) {
                ((PhoneMainActivity) getActivity()).dialog.dismiss();
            }
            getCallDetails(dataCursor);
            setListAdapter();

            // The missed-call flag is consumed once per load, and cancelMissingCallNotification is
            // raised for code elsewhere to act on.
            if (StaticVariables.missingCallAlert) {
                StaticVariables.missingCallAlert = false;
                StaticVariables.cancelMissingCallNotification = true;
                markCallLogRead();
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // No action; the call data was already copied from the cursor into the shared list.
        if (loader.getId() == CallHistoryQuery.QUERY_ID) {
        }
    }

    /**
     * Loader id, source URI, sort order and projection for the call log query; the int constants
     * give each column's place in PROJECTION, from _ID at 0 to DURATION at 5, although
     * getCallDetails finds the columns by name.
     */
    public interface CallHistoryQuery {
        public static final int QUERY_ID = 1;

        public static final Uri CONTENT_URI = CallLog.Calls.CONTENT_URI;
        /**
         * Newest first, which the run grouping in getCallDetails relies on.
         */
        public static final String FILTER_DATE = "date desc";
        public static final int ID = 0;
        @SuppressLint("InlinedApi")
        public static final String[] PROJECTION = {CallLog.Calls._ID, CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION,};
        public static final int NUMBER = 1;
        public static final int NAME = 2;
        public static final int TYPE = 3;
        public static final int DATE = 4;
        public static final int DURATION = 5;
    }


}
