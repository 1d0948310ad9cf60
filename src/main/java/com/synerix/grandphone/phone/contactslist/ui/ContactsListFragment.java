package com.synerix.grandphone.phone.contactslist.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;

/**
 * The phone's visible contacts that have a name, by sort key, one row each with name and
 * initials. A tap hands the contact to the host activity.
 */
public class ContactsListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final int QUERY_ID = 1;
	private static final String[] PROJECTION = { Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME_PRIMARY,
			Contacts.SORT_KEY_PRIMARY };
	private static final String SELECTION = Contacts.DISPLAY_NAME_PRIMARY + "<>'' AND " + Contacts.IN_VISIBLE_GROUP
			+ "=1";

	private OnContactsInteractionListener mOnContactSelectedListener;
	private CursorAdapter mAdapter;

	public interface OnContactsInteractionListener {
		void onContactSelected(Uri contactUri, String contactId);

		void onSelectionCleared();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mOnContactSelectedListener = (OnContactsInteractionListener) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity) getActivity()).setAnaliticsScreen("ContactsListFragment");
		mAdapter = new CursorAdapter(getActivity(), null, 0) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				return LayoutInflater.from(context).inflate(R.layout.contact_fav_item, parent, false);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				String name = cursor.getString(2);
				((TextView) view.findViewById(R.id.textVFavItem1)).setText(name);
				CommonFunctions.setLayoutDefaultPhoto(context, view.findViewById(R.id.layoutFavItemDef1),
						(TextView) view.findViewById(R.id.textVFavItemDef1), name);
			}
		};
		setListAdapter(mAdapter);
		getLoaderManager().initLoader(QUERY_ID, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = mAdapter.getCursor();
		cursor.moveToPosition(position);
		Uri uri = Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1));
		mOnContactSelectedListener.onContactSelected(uri, String.valueOf(cursor.getLong(0)));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), Contacts.CONTENT_URI, PROJECTION, SELECTION, null,
				Contacts.SORT_KEY_PRIMARY);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}
}
