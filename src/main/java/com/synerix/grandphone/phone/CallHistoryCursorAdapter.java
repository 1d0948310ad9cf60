package com.synerix.grandphone.phone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerix.grandphone.R;

import java.util.Random;

/**
 * Cursor-backed row adapter. Flags 0 means no content observer or auto-requery is registered.
 */
@SuppressWarnings("deprecation")
public class CallHistoryCursorAdapter extends CursorAdapter implements View.OnClickListener
{
    private final LayoutInflater mInflater;
    private Context context;
    private Handler handler;

    public CallHistoryCursorAdapter(Context context, Cursor cursor)
    {
        super(context, cursor, 0);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the _ID of the last matching contact. With no match, the random starting value is
     * returned unchanged.
     */
    public static int getContactIDFromNumber(String contactNumber,Context mContext) 
    {
    	Random rand = new Random(); 
		int phoneContactID = rand.nextInt();

		Cursor contactLookupCursor = mContext.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
		Uri.encode(contactNumber)),new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
				null,null,null);

		while(contactLookupCursor.moveToNext()){
			phoneContactID = contactLookupCursor.getInt(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
		}
		contactLookupCursor.close();
       return phoneContactID;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor)
    {
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent)
    {
        // attachToRoot is false because the list attaches the row itself.
        final View view = mInflater.inflate(R.layout.call_history_row, parent, false);
        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.textVCHRowName = (TextView)view.findViewById(R.id.textVCHRowName);
        viewHolder.textVCHRowSpeCount = (TextView)view.findViewById(R.id.textVCHRowSpeCount);
        viewHolder.textVCHRowTime  = (TextView)view.findViewById(R.id.textVCHRowTime);
        viewHolder.imageVCHDetail = (ImageView)view.findViewById(R.id.imageVCHDetail);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public Cursor swapCursor(final Cursor cursor)
    {
        return super.swapCursor(cursor);
    }

	private class ViewHolder {
		ImageView imageVCHRow;
		ImageView imageVCHDetail;
		TextView textVCHRowName;
		TextView textVCHRowSpeCount;
		TextView textVCHRowTime;
	}

	/**
	 * The clicked view's tag must be an Integer position into StaticVariables.callHistoryModels.
	 * Otherwise the cast or unboxing throws.
	 */
	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.imageVCHDetail) 
		{
			Intent callDetailsIntent = new Intent(context, CallHistoryDetailActivity.class);
			callDetailsIntent.putExtra("callPosition", ((Integer)v.getTag()).intValue());
			context.startActivity(callDetailsIntent);
		}
	}
}
