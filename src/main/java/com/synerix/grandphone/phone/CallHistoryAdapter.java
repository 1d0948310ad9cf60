/*
 * Binds the shared call list in StaticVariables.callHistoryModels to list rows, one row per entry.
 * getView inflates a row or reuses a recycled one, keeps its child views in a ViewHolder, and then
 * setView fills in the name or number, repeat count, time, call-type icon and photo. If an entry
 * has no contact id yet, setView runs a contacts phone lookup on the thread that binds the row. It
 * writes the starred flag, id, lookup Uri and image Uri back into the shared model, so later binds
 * skip the query. Tapping a row's right-hand area opens CallHistoryDetailActivity with the row's
 * position, which that activity uses to index the same shared list.
 */
package com.synerix.grandphone.phone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;
import com.synerix.grandphone.phone.contactslist.util.ImageLoader;
import com.synerix.grandphone.phone.contactslist.util.Utils;

public class CallHistoryAdapter extends BaseAdapter {
	private final FragmentActivity context;
	private ImageLoader mImageLoader;
	private Handler handler;

	/**
	 * Column positions in the phone-lookup projection built in getContactIDFromNumber; they must
	 * follow its order of _ID, LOOKUP_KEY, STARRED, or the wrong columns are read.
	 */
	final int LOOKUP_KEY = 1;
	final int CONTACT_ID = 0;
	private final int STARRED = 2;


	public CallHistoryAdapter(FragmentActivity context) {
		this.context = context;
	}

	/**
	 * Copies contact data for the model's number from the contacts phone lookup into the model. If
	 * several contacts match, each pass of the loop overwrites the fields, so the last match wins.
	 * If none match, the model is left unchanged and its contact id stays 0, so the lookup runs
	 * again on the next bind.
	 */
	private void getContactIDFromNumber(final CallHistoryModel callHistoryModel, final Context context) {

        // A null or empty number skips the query, because PhoneLookup needs a number to filter on.
        if (!((callHistoryModel.getNumber() == null) || (callHistoryModel.getNumber().length() == 0)
                || (callHistoryModel.getNumber().equalsIgnoreCase(""))))
        {
            String phoneContactID;
            String[] projection = new String[] {
                    ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY,
                    ContactsContract.PhoneLookup.STARRED};

            Uri contactUri;
            // The number is encoded because it is appended as a path segment, and characters such
            // as '#' or '/' would otherwise change the Uri.
            Cursor contactLookupCursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(callHistoryModel.getNumber())), projection, null, null, null);

            while(contactLookupCursor.moveToNext()){

                callHistoryModel.setStarred(contactLookupCursor.getInt(STARRED));
                callHistoryModel.setContactId(contactLookupCursor.getLong(CONTACT_ID));

                phoneContactID = contactLookupCursor.getString(LOOKUP_KEY);

                Uri lookupUri = ContactsContract.Contacts.getLookupUri(callHistoryModel.getContactId(),phoneContactID);

                // The badge always gets the lookup Uri, but the photo source depends on the
                // platform level: the lookup Uri itself on Honeycomb and later, and the contact
                // Uri resolved by lookupContact before that.
                if(Utils.hasHoneycomb())
                {
                    contactUri = lookupUri;
                }
                else
                {
                    contactUri = ContactsContract.Contacts.lookupContact(context.getContentResolver(), lookupUri);
                }
                callHistoryModel.setContactUri(lookupUri);
                callHistoryModel.setImageURL(contactUri);
            }
            // Closed after the loop so the cursor is released even when there were no matches.
            contactLookupCursor.close();
        }
	}


	// Since we extend BaseAdapter, it requires us to implement these methods
	@Override
	public int getCount() {
		// The count follows the shared static list, so any code that changes that list must notify
		// the adapter before the rows reflect it.
		return StaticVariables.callHistoryModels.size();
	}

	@Override
	public Object getItem(int position) {
		return StaticVariables.callHistoryModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when entries are inserted or
		// removed.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its views
		// are looked up once; otherwise the cached holder is reused.
		if (convertView == null) {
			final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.call_history_row, parent, false);
			holder = new ViewHolder();
			initView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		setView(convertView, position, holder);
		return convertView;
	}

	private void initView(final View view, final ViewHolder holder) {
		holder.textVCHRowName = (TextView)view.findViewById(R.id.textVCHRowName);
		holder.textVCHRowSpeCount = (TextView)view.findViewById(R.id.textVCHRowSpeCount);
		holder.textVCHRowTime = (TextView)view.findViewById(R.id.textVCHRowTime);
		holder.qcBadgeCallHistory = (QuickContactBadge)view.findViewById(R.id.qcBadgeCallHistory);
		holder.layoutCHRowRight = view.findViewById(R.id.layoutCHRowRight);
		holder.imageVCHRowType = (ImageView)view.findViewById(R.id.imageVCHRowType);

		holder.layoutCHRowPhotoDef = view.findViewById(R.id.layoutCHRowPhotoDef);
		holder.textVCHRowPhotoDef = (TextView)view.findViewById(R.id.textVCHRowPhotoDef);
	}

	private void setView(final View view, final int position, final ViewHolder holder) {
		// The listener reads the position from the view's tag when it is clicked, not from a
		// captured variable, so a recycled row opens the entry it currently shows.
		holder.layoutCHRowRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent callDetailsIntent = new Intent(context, CallHistoryDetailActivity.class);
				callDetailsIntent.putExtra("callPosition", ((Integer)v.getTag()).intValue());
				context.startActivity(callDetailsIntent);

			}
		});
		holder.layoutCHRowRight.setTag(position);

		CallHistoryModel callHistoryModelRow = StaticVariables.callHistoryModels.get(position);
		// A count is shown only for grouped entries; a size of 3 gives " (3)". Otherwise the text
		// is cleared so a recycled row does not keep an old count.
		if (StaticVariables.callHistoryModels.get(position).getCallHistorySize() > 1) {
			holder.textVCHRowSpeCount.setText(" (" + StaticVariables.callHistoryModels.get(position).getCallHistorySize() + ")");
		} else {
			holder.textVCHRowSpeCount.setText("");
		}

		// Falls back to the number when the name is null, is the literal text "null", or is blank.
		if(callHistoryModelRow.getName()==null || callHistoryModelRow.getName().equalsIgnoreCase("null") || callHistoryModelRow.getName().trim().equalsIgnoreCase("")) {
			holder.textVCHRowName.setText(callHistoryModelRow.getNumber());
		} else {
			holder.textVCHRowName.setText(callHistoryModelRow.getName());
		}
		holder.textVCHRowTime.setText(CommonFunctions.dateFormatList(callHistoryModelRow.getDate()));

		createImageLoader();
		// A contact id of 0 marks an entry not yet matched to a contact; once a match is stored,
		// later binds skip the lookup.
		if(callHistoryModelRow.getContactId() == 0){
			CommonFunctions.log_i("Thread Run"+callHistoryModelRow.getNumber());
			getContactIDFromNumber(callHistoryModelRow, context);
		}
		// A null Uri clears what a recycled row's badge held.
		holder.qcBadgeCallHistory.assignContactUri(callHistoryModelRow.getContactUri());
		// The default-photo layout is prepared from the name before the loader is handed both the
		// badge and that layout.
		CommonFunctions.setLayoutDefaultPhoto(context, holder.layoutCHRowPhotoDef, holder.textVCHRowPhotoDef, callHistoryModelRow.getName());
		mImageLoader.loadImageWithLayout(callHistoryModelRow.getImageURL(), holder.qcBadgeCallHistory, holder.layoutCHRowPhotoDef);
		initWithCallType(StaticVariables.callHistoryModels.get(position).getType(), holder.imageVCHRowType);
	}

	private void createImageLoader() {
		// processBitmap receives the image Uri given to loadImageWithLayout and decodes the
		// contact photo at the loader's image size, based on 100dp in pixels.
		mImageLoader = new ImageLoader(context, getListItemHeight()) {
			@Override
			protected Bitmap processBitmap(final Object data) {
				return CommonFunctions.loadContactPhoto(context, (Uri)data, getImageSize());
			}
		};

		mImageLoader.addImageCache(context.getSupportFragmentManager(), 0.1f);
	}

	private int getListItemHeight() {
		final int imageSize = CommonFunctions.convertDipToPixel(context, 100);
		return imageSize;
	}

	/**
	 * Maps a CallLog type to its system icon and returns the matching label. Any code other than
	 * incoming, outgoing or missed gets the generic call icon and the cancel label.
	 */
	private String initWithCallType(final int type, final ImageView imageVCHRowType) {
		final String callType;
		switch (type) {
		case CallLog.Calls.INCOMING_TYPE:
			callType = context.getString(R.string.call_history_incoming_type);
			imageVCHRowType.setImageResource(android.R.drawable.sym_call_incoming);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			callType = context.getString(R.string.call_history_outgoing_type);
			imageVCHRowType.setImageResource(android.R.drawable.sym_call_outgoing);
			break;
		case CallLog.Calls.MISSED_TYPE:
			callType = context.getString(R.string.call_history_missed_type);
			imageVCHRowType.setImageResource(android.R.drawable.sym_call_missed);
			break;
		default:
			callType = context.getString(R.string.call_history_cancel_type);
			imageVCHRowType.setImageResource(android.R.drawable.ic_menu_call);

			break;
		}
		return callType;
	}

	/**
	 * Caches a row's child views so that findViewById runs only when the row is inflated. It is
	 * stored as the row view's tag.
	 */
	public class ViewHolder {
		TextView textVCHRowName;
		TextView textVCHRowSpeCount;
		TextView textVCHRowTime;
		public QuickContactBadge qcBadgeCallHistory;
		View layoutCHRowRight;
		ImageView imageVCHRowType;

		public View layoutCHRowPhotoDef;
		public TextView textVCHRowPhotoDef;
	}
}
