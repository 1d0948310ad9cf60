package com.synerix.grandphone.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;
import com.synerix.grandphone.home.HomeFragment;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailActivity;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailFragment;
import com.synerix.grandphone.phone.contactslist.util.ImageLoader;
import com.synerix.grandphone.phone.contactslist.util.Utils;

import java.util.ArrayList;

/**
 * Shows the starred contacts two to a row. The results go into the static
 * HomeFragment.contactFavList, so this screen replaces the list that other code reads.
 */
public class FavActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	
	
	private static final String ACTIVITY_ID = "FavActivity";
	private ImageLoader mImageLoader;
	private LinearLayout layoutFav;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the ImageLoader is built, because getListItemHeight() and
		// processBitmap() both read context.
		context = this;
		setContentView(R.layout.activity_fav);
		
		setAnaliticsScreen(ACTIVITY_ID);
		
		// Images are requested at the list item height, 80 dp in pixels. processBitmap runs off
		// the main thread, so it may only use context and the passed Uri.
		mImageLoader = new ImageLoader(context, getListItemHeight()) {
            @Override
            protected Bitmap processBitmap(Object data) {
                // This gets called in a background thread and passed the data from
                // ImageLoader.loadImage().
                return CommonFunctions.loadContactPhoto(context, (Uri) data, getImageSize());
            }
        };		

        // Set a placeholder loading image for the image loader
        mImageLoader.setLoadingImage(R.drawable.ic_contact_picture_holo_light);
        
        // Add a cache to the image loader
        mImageLoader.addImageCache(getSupportFragmentManager(), 0.1f);
	
		// Runs last so that mImageLoader exists before any loader result reaches
		// fillFavListLayout().
		initView();
	}
	
	/**
     * Returns the list item height in pixels. This is used as the
     * ImageLoader height/width.
     */
    private int getListItemHeight() {
        int height = CommonFunctions.convertDipToPixel(context, 80);
        return height;
    }
	
	private void initView() {	
		// layoutFav has to be assigned before the loader starts, since onLoadFinished writes rows
		// into it.
		layoutFav = (LinearLayout) findViewById(R.id.layoutFav);
		// restartLoader drops any earlier result for this id and queries again.
		getSupportLoaderManager().restartLoader(ContactsQuery.QUERY_ID, null, this);
		
		View layoutFavContacts = findViewById(R.id.layoutFavContacts);
		layoutFavContacts.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutFavContacts:
			Intent intent = new Intent(context, PhoneActivity.class);
			// Opens the phone screen on its contacts tab, with "FavScreen" set to mark that it
			// came from here.
			intent.putExtra(NumPadActivity.BUNDLE_PHONE_ID, NumPadActivity.CONTACTS);
			intent.putExtra("FavScreen", true);
			startActivity(intent);
			break;

		}
	  }
	
	
	/**
	 * Rebuilds the whole layout from HomeFragment.contactFavList. Old rows are removed first, so a
	 * repeated load does not add duplicates. An empty list leaves the layout empty.
	 */
	private void fillFavListLayout() {
		layoutFav.removeAllViews();
		
		// Favourites are laid out two per row
		for (int i=0; i<HomeFragment.contactFavList.size(); i=i+2) {
			// With an odd count the last row holds one contact. For example, 5 favourites give the
			// rows (0,1), (2,3) and (4).
			if ((i+1) < HomeFragment.contactFavList.size()) {
				
				ContactsModel tempContact1 = HomeFragment.contactFavList.get(i);
				ContactsModel tempContact2 = HomeFragment.contactFavList.get(i+1);
				
				View view = setFavToLayout(tempContact1, tempContact2);
				layoutFav.addView(view);
			}
			else {
				ContactsModel tempContact1 = HomeFragment.contactFavList.get(i);
				View view = setFavToLayout(tempContact1, null);
				layoutFav.addView(view);
			}
			
		
		}
	}

	/**
	 * contactsModel1 must be non-null. When contactsModel2 is null, the second slot keeps its
	 * state from the inflated layout.
	 */
	private View setFavToLayout(
			final ContactsModel contactsModel1,
			final ContactsModel contactsModel2) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so layout parameters from the root of the item XML are not
		// applied.
		View row = layoutInflater.inflate(R.layout.contact_fav_item, null);
		
		LinearLayout linearLFavItem1 = (LinearLayout) row.findViewById(R.id.linearLFavItem1);
		
		TextView textVFavItem = (TextView) row.findViewById(R.id.textVFavItem1);
		ImageView imageVFavItem = (ImageView) row.findViewById(R.id.imageVFavItem1);
		TextView textVFavItemDef1 = (TextView) row.findViewById(R.id.textVFavItemDef1);
		View layoutFavItemDef1 = row.findViewById(R.id.layoutFavItemDef1);
		
		
		//set default photo
		CommonFunctions.setLayoutDefaultPhoto(context, layoutFavItemDef1, textVFavItemDef1, contactsModel1.getName());
		
		mImageLoader.loadImageWithLayout(contactsModel1.getLookupUri(), imageVFavItem, layoutFavItemDef1);
		textVFavItem.setText(contactsModel1.getName());

		linearLFavItem1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The contact id is passed as a String, so the receiver has to read it as a String
				// extra.
				onContactSelected(contactsModel1.getContactUri(), String.valueOf(contactsModel1.getId()));
			}
		});
		
		if (contactsModel2 != null) {
			LinearLayout linearLFavItem2 = (LinearLayout) row.findViewById(R.id.linearLFavItem2);
			linearLFavItem2.setVisibility(View.VISIBLE);
			
			TextView textVFavItem2 = (TextView) row.findViewById(R.id.textVFavItem2);
			ImageView imageVFavItem2 = (ImageView) row.findViewById(R.id.imageVFavItem2);
			TextView textVFavItemDef2 = (TextView) row.findViewById(R.id.textVFavItemDef2);
			View layoutFavItemDef2 = row.findViewById(R.id.layoutFavItemDef2);
			
			//set default photo
			CommonFunctions.setLayoutDefaultPhoto(context, layoutFavItemDef2, textVFavItemDef2, contactsModel2.getName());
			mImageLoader.loadImageWithLayout(contactsModel2.getLookupUri(), imageVFavItem2, layoutFavItemDef2);
			textVFavItem2.setText(contactsModel2.getName());
			
			linearLFavItem2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onContactSelected(contactsModel2.getContactUri(), String.valueOf(contactsModel2.getId()));
				}
			});
		} 
		
		return row;
	}

	
	public void onContactSelected(Uri contactUri, String contactId) {
		Intent intent = new Intent(context, ContactDetailActivity.class);
		intent.setData(contactUri);
		
		//extra
		intent.putExtra(ContactDetailFragment.EXTRA_CONTACT_ID, contactId);
		startActivity(intent);
	}
	
	// start contact query
	public interface ContactsQuery {
		
	    // An identifier for the loader
	    final static int QUERY_ID = 1;

	    // A content URI for the Contacts table
	    final static Uri CONTENT_URI = Contacts.CONTENT_URI;

	    // The search/filter query Uri
	    final static Uri FILTER_URI = Contacts.CONTENT_FILTER_URI;

	    // The selection clause for the CursorLoader query. The search criteria defined here
	    // restrict results to starred contacts that have a display name and are linked to
	    // visible groups.
	    @SuppressLint("InlinedApi")
		final static String SELECTION =
	        (Utils.hasHoneycomb() ? Contacts.DISPLAY_NAME_PRIMARY :
	        Contacts.DISPLAY_NAME) + "<>'' AND " +
	                Contacts.IN_VISIBLE_GROUP + "=1 AND " + Contacts.STARRED + "=1";

	    // The desired sort order for the returned Cursor. In Android 3.0 and later, the primary
	    // sort key allows for localization. In earlier versions. use the display name as the sort
	    // key.
	    @SuppressLint("InlinedApi")
		final static String SORT_ORDER =
	            Utils.hasHoneycomb() ? Contacts.SORT_KEY_PRIMARY : Contacts.DISPLAY_NAME;

	    // The projection for the CursorLoader query. This is a list of columns that the Contacts
	    // Provider should return in the Cursor
	    final static String[] PROJECTION = {

	        // The contact's row id
	        Contacts._ID,

	        // A pointer to the contact that is guaranteed to be more permanent than _ID. Given
	        // a contact's current _ID value and LOOKUP_KEY, the Contacts Provider can generate
	        // a "permanent" contact URI.
	        Contacts.LOOKUP_KEY,

	        // In platform version 3.0 and later, the Contacts table contains
	        // DISPLAY_NAME_PRIMARY, which either contains the contact's displayable name or
	        // some other useful identifier such as an email address. This column isn't
	        // available in earlier versions of Android, so you must use Contacts.DISPLAY_NAME
	        // instead.
	        Utils.hasHoneycomb() ? Contacts.DISPLAY_NAME_PRIMARY : Contacts.DISPLAY_NAME,

	        // In Android version 3.0 and later, the thumbnail image is pointed to by
	        // PHOTO_THUMBNAIL_URI. In earlier versions, there is no direct pointer; instead,
	        // you generate the pointer from the contact's ID value and constants defined in
	        // android.provider.ContactsContract.Contacts.
	        Utils.hasHoneycomb() ? Contacts.PHOTO_THUMBNAIL_URI : Contacts._ID,

	        // The sort order column for the returned Cursor
	        SORT_ORDER,
	    };

	    // The query column numbers which map to each value in the projection
	    final static int ID = 0;
	    /**
	     * These indices must follow the order of PROJECTION. Reordering or inserting columns there
	     * means updating every index here.
	     */
	    final static int LOOKUP_KEY = 1;
	    final static int DISPLAY_NAME = 2;
	    /**
	     * Before Honeycomb this column is Contacts._ID, so the "photo" value is then the contact
	     * id as text.
	     */
	    final static int PHOTO_THUMBNAIL_DATA = 3;
	    final static int SORT_KEY = 4;
	    
	}
	
	@Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		// If this is the loader for finding contacts in the Contacts Provider
        // (the only one supported)
        if (id == ContactsQuery.QUERY_ID) {
            Uri contentUri;

            contentUri = ContactsQuery.CONTENT_URI;

            // Returns a new CursorLoader for querying the Contacts table. No arguments are used
            // for the selection clause. The search criteria are constants. See
            // the ContactsQuery interface.
            return new CursorLoader(context,
            		contentUri,
            		ContactsQuery.PROJECTION,
            		ContactsQuery.SELECTION,
            		null,ContactsQuery.SORT_ORDER);
        }

        CommonFunctions.log_i("onCreateLoader - incorrect ID provided (" + id + ")");
	
	    // Any other loader id produces no loader.
	    return null;
	}
	
	@Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == ContactsQuery.QUERY_ID) {
			// A new list is assigned rather than the old one cleared. Code still holding the old
			// reference keeps the previous favourites.
			HomeFragment.contactFavList = new ArrayList<ContactsModel>();
			while (data.moveToNext()) {				
				final long contactId = data.getLong(ContactsQuery.ID);
			    final String displayName = data.getString(ContactsQuery.DISPLAY_NAME);
			    // Builds a lookup URI from the id and the lookup key. The lookup key is the part
			    // that can still find the contact if its _ID changes.
			    final Uri contactUri = Contacts.getLookupUri(contactId, data.getString(ContactsQuery.LOOKUP_KEY));
			    final String photoUri = data.getString(ContactsQuery.PHOTO_THUMBNAIL_DATA); 
			    
			    ContactsModel contactFav = new ContactsModel();
			    contactFav.setName(displayName);
			    contactFav.setPhotoUri(photoUri);
			    contactFav.setId(contactId);
			    contactFav.setContactUri(contactUri);
			    
			    if (Utils.hasHoneycomb()) {
			    	contactFav.setLookupUri(contactUri);
			    }
			    else {
			    	// Before Honeycomb the lookup URI is resolved to a contact URI. This is one
			    	// provider query per favourite, made on the thread that delivers the results.
			    	contactFav.setLookupUri(Contacts.lookupContact(context.getContentResolver(), contactUri));
			    }
			    
			    HomeFragment.contactFavList.add(contactFav);
			}
			
			// Redraws only after the shared list has been fully rebuilt.
			fillFavListLayout();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Nothing is released here, because the models hold copied values and no reference to the
		// cursor.
		if (loader.getId() == ContactsQuery.QUERY_ID) {
		}
	}
	//end contact query
}
