package com.synerix.grandphone.phone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Variant that queries the call log directly on the calling thread instead of through a loader,
 * and fills the same static cache.
 */
public class CallHistoryDirectFragment extends PhoneBaseFragment {
    private CallHistoryAdapter callHistoryAdapter;
    private FragmentActivity context;
    private View view;
    private ListView listVCallHistory;

    /**
     * Returns null when the URI cannot be opened or the stream is not a decodable image.
     */
    public static Bitmap getContactBitmapFromURI(Context context, Uri uri) {
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (input == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_call_history, container, false);
        this.view = rootView;
        this.context = getActivity();
        initView();
        return rootView;
    }

    private void initView() {
        listVCallHistory = (ListView) view.findViewById(R.id.listVCallHistory);

        // Query only when there is no cache yet or a change was flagged. The flag is cleared after
        // the list is rebuilt.
        if (StaticVariables.callHistoryModels == null || StaticVariables.callHistoryStateChanged) {
            getCallDetails();
            StaticVariables.callHistoryStateChanged = false;
        }
        callHistoryAdapter = new CallHistoryAdapter(context);
        listVCallHistory.setAdapter(callHistoryAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A change flagged while paused triggers a synchronous re-read before the list is shown
        // again.
        if (StaticVariables.callHistoryStateChanged) {
            getCallDetails();
            StaticVariables.callHistoryStateChanged = false;
        }
        listVCallHistory.setAdapter(callHistoryAdapter);
    }

    private void getCallDetails() {
        StaticVariables.callHistoryModels = new ArrayList<>();
        // A null projection returns every column, and a null sort order leaves the row order to
        // the provider. Adjacent-row grouping depends on that order.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        int callTypeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
        int idColumn = cursor.getColumnIndex(CallLog.Calls._ID);
        int callDateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
        int durationColumn = cursor.getColumnIndex(CallLog.Calls.DURATION);

        int index = 0;

        // Reading starts from the cursor's initial position, before the first row. An empty log
        // leaves an empty static list.
        while (cursor.moveToNext()) {
            CallHistoryModel callHistoryModelItem = new CallHistoryModel();

            callHistoryModelItem.setNumber(cursor.getString(numberColumn));
            callHistoryModelItem.setType(cursor.getInt(callTypeColumn));
            String callDateTime = cursor.getString(callDateColumn);
            // DATE holds epoch milliseconds as text. Long.valueOf throws NumberFormatException on
            // a null or non-numeric value.
            callHistoryModelItem.setDate(new Date(Long.valueOf(callDateTime)));
            callHistoryModelItem.setName(cursor.getString(nameColumn));
            callHistoryModelItem.setId(cursor.getString(idColumn));
            callHistoryModelItem.setDuration(cursor.getLong(durationColumn));

            // Only used for logging. It stays null for any type other than outgoing, incoming or
            // missed.
            String dir = null;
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
            }

            // consecutive calls with the same number are grouped into one row
            boolean callHistoryItemAdd = true;
            // Only the last added row is compared, so A, A, B, A gives three rows, and the first A
            // counts one extra call.
            if (StaticVariables.callHistoryModels.size() > 0) {
                CallHistoryModel callHistoryModelPrevItem = StaticVariables.callHistoryModels.get(StaticVariables.callHistoryModels.size() - 1);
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
        cursor.close();
    }

    /**
     * Returns the first contact matching the number through the filter URI. Returns null when
     * there is no cursor or no match.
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
        if (c != null)
            c.close();

        return contactsModel;
    }
}
