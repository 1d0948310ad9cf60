/*
 * Shows one contact's details: name, photo, starred state, phone numbers, emails, postal
 * addresses, notes and group titles. It runs six cursor loaders against the contacts provider, one
 * per kind of data, all built on the URI held in mContactUri. setContact stores the URI and ID and
 * restarts the loaders. onCreateLoader builds each query from the matching query interface, and
 * onLoadFinished rebuilds that section's views from the returned cursor. setContact touches views,
 * so it must run after onCreateView; onActivityCreated guarantees this. Tapping the favourite row
 * flips the starred column and reloads the name query, and returning from the editor replaces the
 * host activity with a fresh detail screen.
 */
package com.synerix.grandphone.phone.contactslist.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Groups;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;
import com.synerix.grandphone.home.HomeFragment;
import com.synerix.grandphone.phone.PhoneBaseFragment;
import com.synerix.grandphone.phone.contactslist.util.ImageLoader;
import com.synerix.grandphone.phone.contactslist.util.Utils;

import java.util.ArrayList;

public class ContactDetailFragment extends PhoneBaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	/**
	 * Also passed to setAnaliticsScreen as the screen name for this fragment.
	 */
	private static final String TAG = "ContactDetailFragment";

	/**
	 * Keys shared by the fragment arguments and the saved instance state, so both restore paths in
	 * onActivityCreated read the same entries.
	 */
	public static final String EXTRA_CONTACT_URI = "com.synerix.grandphone.phone.contactslist.ui.EXTRA_CONTACT_URI";
	public static final String EXTRA_CONTACT_ID = "com.synerix.grandphone.phone.contactslist.ui.EXTRA_CONTACT_ID";

	private ImageView imageVContactPhoto, imageVContactDFav,
			imageVContactDFavProfile;
	private TextView textVContactDFav, textVCDContactName;
	private View layoutContactDFav;
	/**
	 * Holds 1 when the loaded contact is starred and 0 otherwise; onClick reads it to decide which
	 * way to flip the star.
	 */
	private int contactFavValue;
	/**
	 * Contact row _id; used as the selection argument of the starred update and handed on when the
	 * screen is reopened.
	 */
	private String contactId;
	private View layoutCDPhotoDef;
	
	private LinearLayout layoutContactNumber;

	private LinearLayout layoutContactDEmail;

	private LinearLayout layoutContactDAdress;

	private LinearLayout layoutContactDGroup;

	private LinearLayout layoutContactDNote;

	private View layoutContactEdit;

	private TextView mEmptyView, textVCDPhotoDef;

	/**
	 * Base URI for every loader; the data queries append the data directory to it.
	 */
	private Uri mContactUri;

	private ImageLoader mImageLoader;

	public ContactDetailFragment() {
	}

	/**
	 * Packs the URI and ID into the arguments bundle so they survive fragment re-creation;
	 * onActivityCreated reads them back when there is no saved state.
	 */
	public static ContactDetailFragment newInstance(Uri contactUri, String id) {
		final ContactDetailFragment f = new ContactDetailFragment();
		final Bundle args = new Bundle();
		args.putParcelable(EXTRA_CONTACT_URI, contactUri);
		args.putString(EXTRA_CONTACT_ID, id);
		f.setArguments(args);
		return f;
	}

	/**
	 * Needs the views from onCreateView to be bound. A null lookup URI shows the empty view
	 * instead of loading anything.
	 */
	public void setContact(Uri contactLookupUri, String id) {

		contactId = id;

		if (Utils.hasHoneycomb()) {
			mContactUri = contactLookupUri;
		} else {
			// Older platforms need the lookup URI resolved to a content URI
			mContactUri = ContactsContract.Contacts.lookupContact(
					getActivity().getContentResolver(), contactLookupUri);
		}



		if (contactLookupUri != null) {
			imageVContactPhoto.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			// restartLoader is used instead of initLoader so that a different contact discards the
			// cursors of the previous one. All six loaders share the same mContactUri.
			getLoaderManager().restartLoader(ContactDetailQuery.QUERY_ID, null,
					this);

			getLoaderManager().restartLoader(
					ContactDetailFragment.ContactAddressQuery.QUERY_ID, null,
					this);

			getLoaderManager().restartLoader(
					ContactDetailFragment.ContactNumbersQuery.QUERY_ID, null,
					this);

			getLoaderManager().restartLoader(
					ContactDetailFragment.ContactNoteQuery.QUERY_ID, null, this);

			getLoaderManager().restartLoader(
					ContactDetailFragment.ContactEmailQuery.QUERY_ID, null,
					this);

			getLoaderManager().restartLoader(
					ContactDetailFragment.ContactGroupQuery.QUERY_ID, null,
					this);

		} else {

			imageVContactPhoto.setVisibility(View.GONE);

			mEmptyView.setVisibility(View.VISIBLE);

			layoutContactDAdress.removeAllViews();

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsTwoPaneLayout = getResources().getBoolean(R.bool.has_two_panes);

		setHasOptionsMenu(true);

		// The anonymous subclass turns each request into a contact photo load: processBitmap
		// receives the Uri passed to loadImageWithLayout and decodes it at getImageSize. The
		// constructor's size argument is the larger screen dimension.
		mImageLoader = new ImageLoader(getActivity(),
				getLargestScreenDimension()) {
			@Override
			protected Bitmap processBitmap(Object data) {
				return CommonFunctions.loadContactPhoto(context, (Uri) data,
						getImageSize());
			}
		};

		mImageLoader.setImageFadeIn(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View detailView = inflater.inflate(
				R.layout.contact_detail_fragment, container, false);

		// The anonymous ImageLoader reads this field in processBitmap as well, so it must be set
		// before any photo load starts, which happens only after a loader finishes.
		context = (BaseActivity) getActivity();

		setAnaliticsScreen(TAG);
		imageVContactPhoto = (ImageView) detailView
				.findViewById(R.id.contact_image);

		layoutCDPhotoDef = detailView.findViewById(R.id.layoutCDPhotoDef);
		textVCDPhotoDef = (TextView) detailView
				.findViewById(R.id.textVCDPhotoDef);

		layoutContactDAdress = (LinearLayout) detailView
				.findViewById(R.id.layoutContactDAdress);

		layoutContactNumber = (LinearLayout) detailView
				.findViewById(R.id.layoutContactNumber);

		layoutContactDNote = (LinearLayout) detailView
				.findViewById(R.id.layoutContactDNote);

		layoutContactDGroup = (LinearLayout) detailView
				.findViewById(R.id.layoutContactDGroup);

		layoutContactDEmail = (LinearLayout) detailView
				.findViewById(R.id.layoutContactDEmail);

		mEmptyView = (TextView) detailView.findViewById(android.R.id.empty);

		textVCDContactName = (TextView) detailView
				.findViewById(R.id.textVCDContactName);

		layoutContactDFav = detailView.findViewById(R.id.layoutContactDFav);
		// The fragment's own onClick handles the favourite toggle.
		layoutContactDFav.setOnClickListener(this);

		textVContactDFav = (TextView) detailView
				.findViewById(R.id.textVContactDFav);

		imageVContactDFav = (ImageView) detailView
				.findViewById(R.id.imageVContactDFav);

		imageVContactDFavProfile = (ImageView) detailView
				.findViewById(R.id.imageVContactDFavProfile);

		layoutContactEdit = detailView.findViewById(R.id.layoutContactEdit);

		layoutContactEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the system contact editor on the same URI. The
				// finishActivityOnSaveCompleted extra asks the editor to return right after saving
				// instead of showing its own detail screen.
				Intent intent = new Intent(Intent.ACTION_EDIT, mContactUri);

				intent.putExtra(
						"finishActivityOnSaveCompleted",
						true);

				// onActivityResult does not check this code or the result code, so any return from
				// the editor triggers the refresh.
				startActivityForResult(intent, REQUEST_CODE);

			}
		});

		return detailView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Saved state takes priority over the arguments, so after re-creation the contact last
		// shown is restored. With neither present, setContact gets nulls and shows the empty view.
		if (savedInstanceState != null) {
			setContact((Uri) savedInstanceState.getParcelable(EXTRA_CONTACT_URI),savedInstanceState.getString(EXTRA_CONTACT_ID));

		} else {
			setContact(

			getArguments() != null ? (Uri) getArguments().getParcelable(
					EXTRA_CONTACT_URI) : null,
					getArguments() != null ? getArguments().getString(EXTRA_CONTACT_ID) : null);
							
		}
		
	}

	private static final int REQUEST_CODE = 9999;
	
	/**
	 * Marks the home favourites and call history as stale so those screens reload. It then
	 * finishes the host and starts a new ContactDetailActivity with the same URI and ID, so every
	 * section is queried again with the edited data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		HomeFragment.favoriChanged = true;

		StaticVariables.callHistoryStateChanged = true;
		
		CommonFunctions.log_e("result");
		
		// Reopen the detail screen so the edited contact is shown fresh
		Intent intent = new Intent(context, ContactDetailActivity.class);

		intent.setData(mContactUri);

		intent.putExtra(EXTRA_CONTACT_ID, contactId);

		context.finish();

		context.startActivity(intent);
		
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the URI in use, which on older platforms is the one already resolved by
		// lookupContact.
		outState.putParcelable(EXTRA_CONTACT_URI, mContactUri);
		outState.putString(EXTRA_CONTACT_ID, contactId);
	}

	/**
	 * The index constants must match the positions in PROJECTION; reordering the array without
	 * updating them reads the wrong columns. This query runs directly on the contact URI and
	 * yields the contact's single row.
	 */
	public interface ContactDetailQuery {
		int QUERY_ID = 1;
		@SuppressLint("InlinedApi")
		final static String[] PROJECTION = {
				Contacts._ID,
				Utils.hasHoneycomb() ? Contacts.DISPLAY_NAME_PRIMARY
						: Contacts.DISPLAY_NAME,
				Contacts.STARRED, };
		final static int ID = 0;
		final static int DISPLAY_NAME = 1;
		final static int STARRED = 2;

	}

	/**
	 * Like the other data queries, it reads the contact's data directory and keeps only rows whose
	 * MIME type matches, so one contact can yield many address rows.
	 */
	public interface ContactAddressQuery {
		int QUERY_ID = 2;

		final static String[] PROJECTION = { StructuredPostal._ID,
				StructuredPostal.FORMATTED_ADDRESS,
				StructuredPostal.TYPE, StructuredPostal.LABEL };

		/**
		 * The MIME type is embedded as a quoted literal, so the loader passes no selection
		 * arguments.
		 */
		final static String SELECTION = ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE
				+ "='"
				+ ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "'";

		final static int ID = 0;
		final static int ADDRESS = 1;
		final static int TYPE = 2;
		final static int LABEL = 3;

	}

	/**
	 * Column order TYPE, NUMBER, LABEL matches the constants 0, 1, 2 below.
	 */
	public interface ContactNumbersQuery {
		int QUERY_ID = 3;

		final static String[] PROJECTION = {
				ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.LABEL,

		};

		final static String SELECTION = ContactsContract.CommonDataKinds.Phone.MIMETYPE
				+ "='"
				+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
				+ "'";

		int TYPE = 0;
		int NUMBER = 1;
		int LABEL = 2;
	}

	public interface ContactNoteQuery {
		int QUERY_ID = 4;

		final static String[] PROJECTION = {
				ContactsContract.CommonDataKinds.Note.NOTE,
		};

		final static String SELECTION = ContactsContract.Data.MIMETYPE + "='"
				+ ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'";

		int NOTE = 0;
	}

	public interface ContactEmailQuery {
		int QUERY_ID = 5;

		final static String[] PROJECTION = {
				ContactsContract.CommonDataKinds.Email.DATA,
				ContactsContract.CommonDataKinds.Email.TYPE,
				ContactsContract.CommonDataKinds.Email.LABEL
		};

		final static String SELECTION = ContactsContract.Data.MIMETYPE + "='"
				+ ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
				+ "'";

		int ADDRESS = 0;
		int TYPE = 1;
		int LABEL = 2;
	}

	/**
	 * GROUP_ROW_ID is the group's _id in the Groups table; getGroupNameFor turns these IDs into
	 * titles.
	 */
	public interface ContactGroupQuery {
		int QUERY_ID = 6;
		final static String[] PROJECTION = {
				ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
				ContactsContract.CommonDataKinds.GroupMembership.GROUP_SOURCE_ID };
		final static String SELECTION = ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE
				+ "='"
				+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
				+ "'";

		final static int GROUP_ROW_ID = 0;
		final static int GROUP_SOURCE_ID = 1;

	}
	private boolean mIsTwoPaneLayout;
	/**
	 * Returns null for an ID not listed here. For the five data queries,
	 * Contacts.Data.CONTENT_DIRECTORY appends the "data" path segment to the contact URI, giving
	 * that contact's data rows.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;

		switch (id) {
		case ContactDetailQuery.QUERY_ID:

			loader = new CursorLoader(getActivity(), mContactUri,
					ContactDetailQuery.PROJECTION, null, null, null);
			break;
		case ContactAddressQuery.QUERY_ID:

			Uri uri = Uri.withAppendedPath(mContactUri, Contacts.Data.CONTENT_DIRECTORY);

			loader = new CursorLoader(getActivity(), uri,
					ContactAddressQuery.PROJECTION,
					ContactAddressQuery.SELECTION, null, null);
			break;
		case ContactNumbersQuery.QUERY_ID:

			Uri uriNumber = Uri.withAppendedPath(mContactUri,
					Contacts.Data.CONTENT_DIRECTORY);

			loader = new CursorLoader(getActivity(), uriNumber,
					ContactNumbersQuery.PROJECTION,
					ContactNumbersQuery.SELECTION, null, null);
			break;
		case ContactNoteQuery.QUERY_ID:

			Uri uriNote = Uri.withAppendedPath(mContactUri,
					Contacts.Data.CONTENT_DIRECTORY);

			loader = new CursorLoader(getActivity(), uriNote,
					ContactNoteQuery.PROJECTION, ContactNoteQuery.SELECTION,
					null, null);
			break;
		case ContactEmailQuery.QUERY_ID:

			Uri uriEmail = Uri.withAppendedPath(mContactUri,
					Contacts.Data.CONTENT_DIRECTORY);

			loader = new CursorLoader(getActivity(), uriEmail,
					ContactEmailQuery.PROJECTION, ContactEmailQuery.SELECTION,
					null, null);
			break;

		case ContactGroupQuery.QUERY_ID:
			Uri uriGroup = Uri.withAppendedPath(mContactUri,
					Contacts.Data.CONTENT_DIRECTORY);

			loader = new CursorLoader(getActivity(), uriGroup,
					ContactGroupQuery.PROJECTION, ContactGroupQuery.SELECTION,
					null, null);

			break;

		}

		return loader;
	}


	/**
	 * Dispatches on the loader ID. Each section clears its container before adding rows, so a
	 * reload does not duplicate entries. Nothing is drawn when no contact URI is set.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		if (mContactUri != null) {

			switch (loader.getId()) {

			case ContactDetailQuery.QUERY_ID:

				// False when the contact has no row, for example after deletion; the name, star
				// and photo views then keep their previous state.
				if (data.moveToFirst()) {


					final int starredState = data
							.getInt(ContactDetailQuery.STARRED);

					// STARRED is 1 for favourites. Both star icons and the toggle text follow it,
					// and contactFavValue records it for the next tap.
					if (starredState == 1) {
						contactFavValue = 1;
						textVContactDFav
								.setText(context.getString(R.string.remove_fav_list));

						imageVContactDFav
								.setImageResource(R.drawable.contact_detail_star_red);

						imageVContactDFavProfile
								.setImageResource(R.drawable.contact_detail_star_red);

					} else {
						contactFavValue = 0;

						textVContactDFav
								.setText(context.getString(R.string.add_fav_list));

						imageVContactDFav
								.setImageResource(R.drawable.contact_detail_star_empty);

						imageVContactDFavProfile
								.setImageResource(R.drawable.contact_detail_star_empty);

					}

					final String contactName = data
							.getString(ContactDetailQuery.DISPLAY_NAME);


					// Sets up the default-photo layout from the name first; the loader then
					// receives that layout together with the image view.
					CommonFunctions.setLayoutDefaultPhoto(context,
							layoutCDPhotoDef, textVCDPhotoDef, contactName);


					mImageLoader.loadImageWithLayout(mContactUri,
							imageVContactPhoto, layoutCDPhotoDef);

					textVCDContactName.setText(contactName);

				}
				break;

			case ContactAddressQuery.QUERY_ID:


				// Unlike the other sections, addresses get no header row. The container is made
				// visible only once at least one address is added.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				layoutContactDAdress.removeAllViews();




				if (data.moveToFirst()) {
					do {
						LinearLayout addressLayout = buildAddressLayout(
								data.getInt(ContactAddressQuery.TYPE),
								data.getString(ContactAddressQuery.LABEL),
								data.getString(ContactAddressQuery.ADDRESS));

						layoutContactDAdress.addView(addressLayout,
								layoutParams);
						layoutContactDAdress.setVisibility(View.VISIBLE);
					} while (data.moveToNext());

				}

				break;

			case ContactNumbersQuery.QUERY_ID:



				// Phone rows are first collected as label and number pairs and then rendered as
				// one block. The header is added even when the contact has no numbers.
				ArrayList<MyNameValuePair> valueList = new ArrayList<MyNameValuePair>();

				layoutContactNumber.removeAllViews();

				View phoneHeader = setRowHeaderToLayout(context,
						context.getString(R.string.contact_detail_phone));

				layoutContactNumber.addView(phoneHeader);

				// Starts from the cursor's position before the first row, as a newly delivered
				// cursor is.
				while (data.moveToNext()) {

					layoutContactNumber.setVisibility(View.VISIBLE);


					final String number = data
							.getString(ContactNumbersQuery.NUMBER);
					final int type = data.getInt(ContactNumbersQuery.TYPE);
					CommonFunctions.log_e("type : " + type + " number : "
							+ number);
					String phoneName;
					// TYPE_CUSTOM shows the user's own label, while home, mobile and work map to
					// app strings. Every other type, such as a work fax, shows the "other" string.
					// Example: type 2 (TYPE_MOBILE) displays contact_detail_mobile.
					switch (type) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
						phoneName = data.getString(ContactNumbersQuery.LABEL);
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
						phoneName = context
								.getString(R.string.contact_detail_home);
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						phoneName = context
								.getString(R.string.contact_detail_mobile);
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
						phoneName = context
								.getString(R.string.contact_detail_work);
						break;
					default:
						phoneName = context
								.getString(R.string.contact_detail_other);
						break;
					}

					MyNameValuePair myObject = new MyNameValuePair();

					myObject.setName(phoneName);

					myObject.setValue(number);

					valueList.add(myObject);

				}

				// With no numbers only the header remains, and visibility is not changed here.
				if (valueList.size() > 0) {

					LinearLayout phoneNumberLayout = buildNumberLayout(valueList);

					LinearLayout.LayoutParams layoutParamsPhone = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					layoutContactNumber.addView(phoneNumberLayout,
							layoutParamsPhone);

				}

				break;

			case ContactNoteQuery.QUERY_ID:

				LinearLayout.LayoutParams layoutParamsNote = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				layoutContactDNote.removeAllViews();

				View noteHeaderLayout = setRowHeaderToLayout(context,
						context.getString(R.string.contact_detail_note));

				layoutContactDNote.addView(noteHeaderLayout);

				// Each non-empty note becomes its own block. Null or blank notes are skipped, so a
				// contact with only blank notes leaves just the header.
				if (data.moveToFirst()) {
					do {
						String note = data.getString(ContactNoteQuery.NOTE);

						if (!(note == null || note.equalsIgnoreCase(""))) {

							LinearLayout noteLayout = buildNoteLayout(note);

							layoutContactDNote.addView(noteLayout,
									layoutParamsNote);

							layoutContactDNote.setVisibility(View.VISIBLE);
						}
					} while (data.moveToNext());

				}

				break;

			case ContactEmailQuery.QUERY_ID:

				ArrayList<MyNameValuePair> valueEmailList = new ArrayList<MyNameValuePair>();

				layoutContactDEmail.removeAllViews();

				View email = setRowHeaderToLayout(context,
						context.getString(R.string.contact_detail_email));

				layoutContactDEmail.addView(email);

				while (data.moveToNext()) {

					layoutContactDEmail.setVisibility(View.VISIBLE);


					final String address = data
							.getString(ContactEmailQuery.ADDRESS);
					final int type = data.getInt(ContactEmailQuery.TYPE);

					CommonFunctions.log_e("type : " + type + " address : "
							+ address);
					String emailName;
					// Same label mapping as for phone numbers, applied to the email type
					// constants.
					switch (type) {
					case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
						emailName = data.getString(ContactEmailQuery.LABEL);
						break;
					case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
						emailName = context
								.getString(R.string.contact_detail_home);
						break;
					case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
						emailName = context
								.getString(R.string.contact_detail_mobile);
						break;
					case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
						emailName = context
								.getString(R.string.contact_detail_work);
						break;
					default:
						emailName = context
								.getString(R.string.contact_detail_other);
						break;
					}

					MyNameValuePair myObject = new MyNameValuePair();

					myObject.setName(emailName);

					myObject.setValue(address);

					valueEmailList.add(myObject);

				}
				if (valueEmailList.size() > 0) {

					LinearLayout emailLayout = buildEmailLayout(valueEmailList);

					LinearLayout.LayoutParams layoutParamsEmail = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					layoutContactDEmail.addView(emailLayout, layoutParamsEmail);
				}

				break;

			case ContactGroupQuery.QUERY_ID:

				LinearLayout.LayoutParams layoutParamsGroup = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				layoutContactDGroup.removeAllViews();

				View groupHeader = setRowHeaderToLayout(context,
						context.getString(R.string.contact_detail_groups));

				layoutContactDGroup.addView(groupHeader);

				// Sized by the row count, so each membership row fills exactly one slot at index
				// i.
				String[] groupId = new String[data.getCount()];

				int i = 0;

				if (data.moveToFirst()) {
					do {

						String groupRowId = data
								.getString(ContactGroupQuery.GROUP_ROW_ID);
						String groupSourceId = data
								.getString(ContactGroupQuery.GROUP_SOURCE_ID);

						CommonFunctions
								.log_e("RowId: " + groupRowId + " sourceId : "
										+ groupSourceId);

						groupId[i] = groupRowId;
						i++;

						layoutContactDGroup.setVisibility(View.VISIBLE);

					} while (data.moveToNext());

					if (groupId != null && groupId.length > 0) {

						// All memberships are shown as one comma-joined row rather than one row
						// per group.
						String groupNameString = getGroupNameFor(groupId);



						LinearLayout groupLayout = buildGroupLayout(groupNameString);

						layoutContactDGroup.addView(groupLayout, layoutParamsGroup);
						
					}

				}
				break;
			}
		}

	}

	/**
	 * A geo URI with zero coordinates and a q parameter asks a map app to search for the text that
	 * follows.
	 */
	private static final String GEO_URI_SCHEME_PREFIX = "geo:0,0?q=";

	/**
	 * Inflated without a parent, so the caller's addView supplies default layout params.
	 */
	private View setRowHeaderToLayout(BaseActivity context, String header) {

		View view = context.getLayoutInflater().inflate(
				R.layout.contact_detail_row_header, null, false);

		TextView textVHeader = (TextView) view.findViewById(R.id.textVHeader);

		textVHeader.setText(header);

		return view;

	}

	/**
	 * Returns the titles of the given groups joined with " , ".
	 */
	public String getGroupNameFor(String[] groupId) {

		final Uri GROUPS_URI = Groups.CONTENT_URI;

		String selection = String.format("%s = ?", Groups._ID);

		final int rawContactCount = groupId.length;

		// Starts at 1 because the first clause is already in the string.
		for (int i = 1; i < rawContactCount; i++) {
			selection += " OR " + String.format("%s = ?", Groups._ID);
		}

		String[] projection = { Groups.TITLE };

		Cursor cursor = context.getContentResolver().query(GROUPS_URI,
				projection, selection, groupId, null);

		String groupNameList = "";

		try {
			if (cursor.moveToFirst()) {
				groupNameList += cursor.getString(0);

				while (cursor.moveToNext()) {

					groupNameList += " , " + cursor.getString(0);

				}
			}
		} finally {
			// The finally block closes the cursor even if reading a title throws.
			cursor.close();
		}

		return groupNameList;
	}

	/**
	 * Receives the joined group titles from getGroupNameFor and shows them as a single unlabelled
	 * row.
	 */
	private LinearLayout buildGroupLayout(String groupRowId) {

		LinearLayout groupLayout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.contact_detail_group,
				layoutContactDGroup, false);

		LinearLayout layoutContactDetailGroup = (LinearLayout) groupLayout
				.findViewById(R.id.layoutContactDetailGroup);

		layoutContactDetailGroup.removeAllViews();

		View row = setRowToTable(context, null, groupRowId);
		layoutContactDetailGroup.addView(row);
		return groupLayout;
	}

	/**
	 * One block per note; the row has no label, since setRowToTable hides it when the label is
	 * null.
	 */
	private LinearLayout buildNoteLayout(String note) {

		LinearLayout noteLayout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.contact_detail_note,
				layoutContactDNote, false);

		LinearLayout layoutContactDetailNotes = (LinearLayout) noteLayout
				.findViewById(R.id.layoutContactDetailNote);

		layoutContactDetailNotes.removeAllViews();

		View row = setRowToTable(context, null, note);
		layoutContactDetailNotes.addView(row);

		return noteLayout;

	}

	/**
	 * No cursor references are kept, so there is nothing to release; views keep their last
	 * content.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * One row per pair, each with call and SMS buttons from setRowNumbersToTable, in cursor order.
	 */
	private LinearLayout buildNumberLayout(ArrayList<MyNameValuePair> valueList) {

		LinearLayout numbersLayout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.contact_detail_numbers,
				layoutContactNumber, false);

		LinearLayout layoutContactDetailNumbers = (LinearLayout) numbersLayout
				.findViewById(R.id.layoutContactDetailNumbers);

		layoutContactDetailNumbers.removeAllViews();

		String number;

		for (int i = 0; i < valueList.size(); i++) {
			number = valueList.get(i).getValue();

			View row = setRowNumbersToTable(context, valueList.get(i).getName(),
					number);
			layoutContactDetailNumbers.addView(row);
		}
		return numbersLayout;
	}

	/**
	 * Uses setRowToTable, so email rows carry a label but no action buttons.
	 */
	private LinearLayout buildEmailLayout(ArrayList<MyNameValuePair> valueList) {

		LinearLayout emailLayout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.contact_detail_emails,
				layoutContactDEmail, false);

		LinearLayout layoutContactDetailEmails = (LinearLayout) emailLayout
				.findViewById(R.id.layoutContactDetailEmails);

		layoutContactDetailEmails.removeAllViews();

		for (int i = 0; i < valueList.size(); i++) {

			View row = setRowToTable(context, valueList.get(i).getName(),
					valueList.get(i).getValue());
			layoutContactDetailEmails.addView(row);
		}
		return emailLayout;
	}

	/**
	 * Hides the label when it is null or empty, so the value spans the row alone.
	 */
	public View setRowToTable(Context context, String labelString,
			String valueString ) {

		View row = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.contact_detail_item_row, null);

		TextView label = (TextView) row.findViewById(R.id.textVCDRowType);
		TextView value = (TextView) row.findViewById(R.id.textVCDRowNumber);

		if (labelString == null || labelString.length() == 0) {
			label.setVisibility(View.GONE);
		} else {
			label.setVisibility(View.VISIBLE);
			label.setText(labelString);
		}

		value.setText(valueString);

		return row;

	}

	/**
	 * The call and SMS listeners capture valueString, so each row dials or texts its own number.
	 * The label is set as given, even when null.
	 */
	public View setRowNumbersToTable(final Context context, String labelString,
			final String valueString ) {

		View row = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.contact_details_numbers_row, null);
		TextView label = (TextView) row.findViewById(R.id.textVCDRowType);
		TextView value = (TextView) row.findViewById(R.id.textVCDRowNumber);

		View buttonCDNRowCall = row.findViewById(R.id.buttonCDNRowCall);
		View buttonCDNRowSms = row.findViewById(R.id.buttonCDNRowSms);

		buttonCDNRowCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonFunctions.callNumber(context, valueString);
			}
		});

		buttonCDNRowSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CommonFunctions.smsNumber(context, valueString);

			}
		});

		label.setText(labelString);
		value.setText(valueString);

		return row;

	}

	/**
	 * Type 0 is TYPE_CUSTOM; with no custom label either, the block shows the no_address text and
	 * hides the header and the map button. Otherwise getTypeLabel returns the custom label for
	 * TYPE_CUSTOM or a localized name for the type.
	 */
	private LinearLayout buildAddressLayout(int addressType,
			String addressTypeLabel, final String address) {

		LinearLayout addressLayout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.contact_detail_address,
				layoutContactDAdress, false);

		TextView headerTextView = (TextView) addressLayout
				.findViewById(R.id.contact_detail_header);
		TextView addressTextView = (TextView) addressLayout
				.findViewById(R.id.contact_detail_item);
		ImageButton viewAddressButton = (ImageButton) addressLayout
				.findViewById(R.id.button_view_address);

		if (addressTypeLabel == null && addressType == 0) {
			headerTextView.setVisibility(View.GONE);
			viewAddressButton.setVisibility(View.GONE);
			addressTextView.setText(R.string.no_address);
		} else {
			CharSequence label = StructuredPostal.getTypeLabel(getResources(),
					addressType, addressTypeLabel);
			headerTextView.setText(label);
			addressTextView.setText(address);
			viewAddressButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent viewIntent = new Intent(Intent.ACTION_VIEW,
									constructGeoUri(address));

							// Checks that some app can handle the geo URI before starting it;
							// without a match a toast is shown instead of starting an activity
							// that cannot resolve.
							if (getActivity().getPackageManager()
									.resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
								startActivity(viewIntent);
							} else {
								Toast.makeText(getActivity(),
										R.string.no_intent_found,
										Toast.LENGTH_SHORT).show();
							}

						}
					});
		}
		return addressLayout;
	}

	/**
	 * Uri.encode escapes spaces and punctuation so the whole address is one query value, for
	 * example "1 Main St" gives "geo:0,0?q=1%20Main%20St".
	 */
	private Uri constructGeoUri(String postalAddress) {
		return Uri.parse(GEO_URI_SCHEME_PREFIX + Uri.encode(postalAddress));
	}

	/**
	 * Takes the larger side so the size fits either orientation, for example 1080 by 1920 pixels
	 * gives 1920.
	 */
	private int getLargestScreenDimension() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		final int height = metrics.heightPixels;
		final int width = metrics.widthPixels;
		return height > width ? height : width;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layoutContactDFav:

			// Toggle the contact's starred (favourite) state
			ContentValues values = new ContentValues();
			String[] selectionArgs = { contactId };

			// Writes the opposite of the loaded state, for example contactFavValue 1 writes
			// STARRED 0.
			if (contactFavValue == 1) {
				values.put(ContactsContract.Contacts.STARRED, 0);

			} else {
				values.put(ContactsContract.Contacts.STARRED, 1);
			}

			// Updates the aggregate contact row whose _id equals contactId, so contactId must be
			// set for any row to change.
			context.getContentResolver().update(
					ContactsContract.Contacts.CONTENT_URI, values, "_id= ?",
					selectionArgs);

			HomeFragment.favoriChanged = true;

			// Reloads only the name query, which refreshes both star icons, the toggle text and
			// contactFavValue from the stored value.
			getLoaderManager().restartLoader(
					ContactDetailQuery.QUERY_ID, null, this);
			
			break;

		}

	}
}
