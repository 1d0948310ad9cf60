/*
 * Shows one call-log entry, chosen by using the "callPosition" extra as an index into
 * StaticVariables.callHistoryModels, with its photo, name or number, favourite state and every
 * call-log row for the same number. onCreate builds the image loader and then calls initView.
 * initView reads the shared model, fills callHistoryDetailModels through getCallDetails and hands
 * that list to CallHistoryDetailAdapter. onClick dials or texts the number, toggles the contact's
 * starred flag in both the contacts provider and the shared model, or opens the system
 * insert-contact screen for a number with no name. initView sets callPosition and phoneNumber,
 * which onClick and addContact later read.
 */
package com.synerix.grandphone.phone;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;
import com.synerix.grandphone.phone.contactslist.util.ImageLoader;
import com.synerix.grandphone.phone.contactslist.util.Utils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class CallHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String ACTIVITY_ID = "callHistoryDetailActivity";

	private ImageLoader mImageLoader;

	private ListView listVCHDetail;
	private ArrayList<CallHistoryModel> callHistoryDetailModels;

	private String phoneNumber;
	private int callPosition;

	private ImageView imageVCallHDFav;
	private TextView textVCallHDFav;

	// Default Photo
	private View layoutCHDetailPhotoDef;
	private TextView textVCHDetailPhotoDef;

	private View layoutCHDetailFav;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_history_detail);

		context = this;

		setAnaliticsScreen("CallHistoryDetailActivity");

		// The loader must exist before initView, which uses it to load the header photo. Images
		// are sized from 85dp converted to pixels.
		mImageLoader = new ImageLoader(context, getListItemHeight()) {
			@Override
			protected Bitmap processBitmap(final Object data) {
				return CommonFunctions.loadContactPhoto(context, (Uri) data,
						getImageSize());
			}
		};
		mImageLoader.setLoadingImage(R.drawable.ic_contact_picture_holo_light);
		mImageLoader.addImageCache(context.getSupportFragmentManager(), 0.1f);

		initView();
	}

	private int getListItemHeight() {
		final int imageSize = CommonFunctions.convertDipToPixel(context, 85);
		return imageSize;
	}

	private void initView() {
		final Intent callDetailIntent = getIntent();
		// With no extra the position defaults to 0, so the first shared entry is shown.
		final int callPosition = callDetailIntent.getIntExtra("callPosition", 0);

		final ImageView imageVCHDetail = (ImageView) findViewById(R.id.imageVCHDetail);

		final View buttonCHDCall = findViewById(R.id.buttonCHDCall);
		buttonCHDCall.setOnClickListener(this);

		final View buttonCHDSms = findViewById(R.id.buttonCHDSms);
		buttonCHDSms.setOnClickListener(this);

		layoutCHDetailFav = findViewById(R.id.layoutCHDetailFav);
		imageVCallHDFav = (ImageView) findViewById(R.id.imageVCallHDFav);
		layoutCHDetailFav.setOnClickListener(this);

		textVCallHDFav = (TextView) findViewById(R.id.textVCallHDFav);

		// Default Photo
		layoutCHDetailPhotoDef = findViewById(R.id.layoutCHDetailPhotoDef);
		textVCHDetailPhotoDef = (TextView) findViewById(R.id.textVCHDetailPhotoDef);

		final CallHistoryModel callHistoryModel = StaticVariables.callHistoryModels
				.get(callPosition);

		CommonFunctions.setLayoutDefaultPhoto(this, layoutCHDetailPhotoDef,
				textVCHDetailPhotoDef, callHistoryModel.getName());

		mImageLoader.loadImageWithLayout(callHistoryModel.getImageURL(),
				imageVCHDetail, layoutCHDetailPhotoDef);
		final TextView textVCHDetailNumber = (TextView) findViewById(R.id.textVCHDetailNumber);
		final TextView textVCHDetailName = (TextView) findViewById(R.id.textVCHDetailName);
		// Only a null name counts as an unknown number here: the name and favourite controls are
		// hidden and the save-contact control is shown with the raw number.
		if (callHistoryModel.getName() == null) {
			textVCHDetailName.setVisibility(View.GONE);
			textVCHDetailNumber.setText(callHistoryModel.getNumber());
			layoutCHDetailFav.setVisibility(View.GONE);
			final View layoutCHDetailSave = findViewById(R.id.layoutCHDetailSave);
			layoutCHDetailSave.setVisibility(View.VISIBLE);
			layoutCHDetailSave.setOnClickListener(this);
		} else {
			textVCHDetailName.setVisibility(View.VISIBLE);
			textVCHDetailName.setText(callHistoryModel.getName());
			// Named entries show the number formatted by PhoneNumberUtils, while unknown numbers
			// are shown as stored.
			final String formatNumber = PhoneNumberUtils
					.formatNumber(callHistoryModel.getNumber());
			textVCHDetailNumber.setText(formatNumber);

			findViewById(R.id.layoutCHDetailSave).setVisibility(View.GONE);
		}

		phoneNumber = StaticVariables.callHistoryModels.get(callPosition)
				.getNumber();
		// This must run before the adapter is created below, because it builds the
		// callHistoryDetailModels list that the adapter is given.
		getCallDetails(StaticVariables.callHistoryModels.get(callPosition)
				.getNumber());

		this.callPosition = callPosition;
		// A starred value of 1 shows the remove label and red star; any other value shows the add
		// label and empty star.
		if (StaticVariables.callHistoryModels.get(callPosition).getStarred() == 1) 
		{
			textVCallHDFav.setText(context.getString(R.string.remove_fav_list));
			imageVCallHDFav.setImageResource(R.drawable.contact_detail_star_red);
		} 
		else 
		{
			textVCallHDFav.setText(context.getString(R.string.add_fav_list));
			imageVCallHDFav.setImageResource(R.drawable.contact_detail_star_empty);
		}
		
		listVCHDetail = (ListView) findViewById(R.id.listVCHDetail);
		CallHistoryDetailAdapter callHistoryDetailAdapter = new CallHistoryDetailAdapter(
				context, callHistoryDetailModels);
		listVCHDetail.setAdapter(callHistoryDetailAdapter);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		fontControl(ACTIVITY_ID);
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageLoader.setPauseWork(false);
	}

	/**
	 * Keeps only the last ten characters of a number that starts with '+'. For example,
	 * "+441234567890" has length 13, so countryDigits is 3 and the result is "1234567890". Callers
	 * pass only numbers of length 10 or more, so the substring index is never negative.
	 */
	private String removeCountryCode(String phoneNumber) {
		if (hasCountryCode(phoneNumber)) {
			final int countryDigits = phoneNumber.length() - 10;
			phoneNumber = phoneNumber.substring(countryDigits);
		}
		return phoneNumber;
	}

	private boolean hasCountryCode(final String phoneNumber) {
		// charAt(0) would throw on an empty string, which the length check in getCallDetails rules
		// out.
		if (phoneNumber.charAt(0) == '+') {
			return true;
		}
		return false;
	}

	/**
	 * Loads every call-log row for the number, newest first. Numbers of ten or more characters
	 * match by suffix, so "+441234567890" becomes "number LIKE ?" with "%1234567890" and also
	 * matches calls stored without the prefix. Shorter numbers must match exactly.
	 */
	private void getCallDetails(final String phoneNumber) {
		callHistoryDetailModels = new ArrayList<CallHistoryModel>();
		String selection;
		String[] selectionArgs;
		if (isValidPhoneNumber(phoneNumber)) {
			CommonFunctions.log_e("global Phone Number");
			final String phNum = removeCountryCode(phoneNumber);
			CommonFunctions.log_e("phoneNumber : " + phNum);
			selection = "number LIKE ?";
			selectionArgs = new String[] { "%" + phNum };
			CommonFunctions.log_e("selection : " + selection);
		} else {
			CommonFunctions.log_e("NOT global Phone Number");
			selection = "number = ?";
			selectionArgs = new String[] { phoneNumber };
		}
		// A null projection returns all columns, so each index is looked up by name below.
		final Cursor cursor = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, null, selection, selectionArgs,
				CallLog.Calls.DATE + " desc");

		int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
		final int name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		final int type = cursor.getColumnIndex(CallLog.Calls.TYPE);
		final int id = cursor.getColumnIndex(CallLog.Calls._ID);
		final int date = cursor.getColumnIndex(CallLog.Calls.DATE);
		final int duration = cursor.getColumnIndex(CallLog.Calls.DURATION);

		callHistoryDetailModels = new ArrayList<CallHistoryModel>();

		int index = 0;
		while (cursor.moveToNext()) {
			final CallHistoryModel callHistoryModel = new CallHistoryModel();
			String dir = null;

			callHistoryModel.setNumber(cursor.getString(number));

			callHistoryModel.setType(cursor.getInt(type));

			final String callDate = cursor.getString(date);
			// The DATE column holds milliseconds since the epoch, read as text and parsed to a
			// long for Date.
			final Date callDayTime = new Date(Long.valueOf(callDate));
			callHistoryModel.setDate(callDayTime);

			callHistoryModel.setName(cursor.getString(name));

			callHistoryModel.setId(cursor.getString(id));

			callHistoryModel.setDuration(cursor.getLong(duration));

			// The direction text only feeds the log line below.
			final int dircode = callHistoryModel.getType();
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
				break;
			}
			callHistoryDetailModels.add(callHistoryModel);
			CommonFunctions.log_i("\nindex :" + index + "\nPhone Number:--- "
					+ callHistoryModel.getNumber() + "\nPhone Name:--- "
					+ callHistoryModel.getName() + " \nCall Type:--- " + dir
					+ " \nCall Date:--- " + callHistoryModel.getDate()
					+ " \nCall duration in sec :--- "
					+ callHistoryModel.getDuration() + " \nCall size :--- "
					+ callHistoryModel.getCallHistorySize());
			CommonFunctions
					.log_i("\n----------------------------------");
			index++;
		}
		cursor.close();
	}

	/**
	 * Validity is decided by length alone: 10 or more characters.
	 */
	private boolean isValidPhoneNumber(final String phoneNumber) {
		if (phoneNumber.length() >= 10) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Decodes a contact photo at imageSize by imageSize. On Honeycomb and later, photoData is
	 * parsed as a full Uri. Earlier, it is appended to the Contacts Uri together with the photo
	 * directory. It returns null when the file is missing or has no descriptor.
	 */
	private Bitmap loadContactPhotoThumbnail(final String photoData,
			final int imageSize) {
		AssetFileDescriptor afd = null;
		// Instantiates an AssetFileDescriptor. Given a content Uri pointing to
		// an image file, the ContentResolver can return an AssetFileDescriptor
		// for the file.
		try {
			final Uri thumbUri;
			if (Utils.hasHoneycomb()) {
				thumbUri = Uri.parse(photoData);
			} else {
				final Uri contactUri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_URI, photoData);
				thumbUri = Uri.withAppendedPath(contactUri,
						ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
			}

			afd = context.getContentResolver().openAssetFileDescriptor(
					thumbUri, "r");

			final FileDescriptor fileDescriptor = afd.getFileDescriptor();

			if (fileDescriptor != null) {
				// Decodes a bitmap from a file descriptor
				return ImageLoader.decodeSampledBitmapFromDescriptor(
						fileDescriptor, imageSize, imageSize);
			}
		} catch (final FileNotFoundException e) {
			// If the file can't be found, return null
		} finally {
			// Once the bitmap is decoded, the file descriptor can be closed.
			if (afd != null) {
				// Closing in finally releases the descriptor on both the decoded and the not-found
				// paths.
				try {
					afd.close();
				} catch (final IOException e) {
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.buttonCHDCall) {
			CommonFunctions.callNumber(context, phoneNumber);
		} else if (v.getId() == R.id.buttonCHDSms) {
			CommonFunctions.smsNumber(context, phoneNumber);
		} else if (v.getId() == R.id.layoutCHDetailFav) {

			final ContentValues values = new ContentValues();
			// The contact id from the shared model selects which Contacts row the starred change
			// applies to.
			final String[] fv = { String.valueOf(StaticVariables.callHistoryModels
					.get(callPosition).getContactId()) };
			// The label, star and shared model are flipped before the provider update, so the list
			// entry and this screen agree on the new state.
			if (StaticVariables.callHistoryModels.get(callPosition)
					.getStarred() == 1) {
				values.put(ContactsContract.Contacts.STARRED, 0);
				textVCallHDFav.setText(context.getString(R.string.add_fav_list));
				imageVCallHDFav
						.setImageResource(R.drawable.contact_detail_star_empty);
				StaticVariables.callHistoryModels.get(callPosition).setStarred(
						0);
			} else {
				imageVCallHDFav
						.setImageResource(R.drawable.contact_detail_star_red);
				values.put(ContactsContract.Contacts.STARRED, 1);
				textVCallHDFav.setText(context
						.getString(R.string.remove_fav_list));
				StaticVariables.callHistoryModels.get(callPosition).setStarred(
						1);
			}
			// Writes only the STARRED column on the Contacts row whose _ID equals the stored
			// contact id.
			context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
					ContactsContract.Contacts._ID + "= ?", fv);

		} else if (v.getId() == R.id.layoutCHDetailSave) {
			this.addContact();
		}
	}

	public void addContact() {

		// ACTION_INSERT with the contact directory type opens the system new-contact editor,
		// prefilled with this entry's number through Insert.PHONE.
		final Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/contact");
		intent.putExtra(ContactsContract.Intents.Insert.PHONE,
				StaticVariables.callHistoryModels.get(callPosition).getNumber());
		context.startActivity(intent);
	}
}
