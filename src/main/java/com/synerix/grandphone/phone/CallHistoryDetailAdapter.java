/*
 * Binds a list of call entries to rows of a detail list, one row per call, showing its direction
 * as a label and icon, its date, its duration and its time of day. getView inflates a row for each
 * position and hands it to initView, which reads the entry at that position and fills the four
 * views, passing the type code to initWithCallType. The list is kept by reference, so count and
 * items follow whatever that list holds at the moment the list view asks.
 */
package com.synerix.grandphone.phone;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;

import java.util.ArrayList;

public class CallHistoryDetailAdapter extends BaseAdapter {

    private final BaseActivity context;
    private final ArrayList<CallHistoryModel> callHistoryModel;

    public CallHistoryDetailAdapter(BaseActivity context, ArrayList<CallHistoryModel> callHistoryModel) {
        super();
        this.context = context;
        this.callHistoryModel = callHistoryModel;
    }

    @Override
    public int getCount() {
        return callHistoryModel.size();
    }

    @Override
    public Object getItem(int position) {
        return callHistoryModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a slot rather than a particular call and
        // changes meaning whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // A new row is inflated on every call, whether or not convertView is given; passing parent
        // with false takes the parent's layout params without attaching, since the list view
        // attaches the row itself.
        rowView = inflater.inflate(R.layout.call_history_detail_row, parent, false);

        initView(rowView, position);

        return rowView;
    }

    private void initView(View rowView, int position) {

        TextView textVCHDRowCallType = (TextView) rowView.findViewById(R.id.textVCHDRowCallType);
        ImageView imageVCHDRowCallType = (ImageView) rowView.findViewById(R.id.imageVCHDRowCallType);


        // The one type code picks both the label and the icon, so the two always agree.
        initWithCallType(callHistoryModel.get(position).getType(), textVCHDRowCallType, imageVCHDRowCallType);

        TextView textVCHDRowDate = (TextView) rowView.findViewById(R.id.textVCHDRowDate);
        textVCHDRowDate.setText(CommonFunctions.dateFormatDetail(context, callHistoryModel.get(position).getDate()));

        TextView textVCHDRowCallDuration = (TextView) rowView.findViewById(R.id.textVCHDRowCallDuration);
        textVCHDRowCallDuration.setText(CommonFunctions.durationFormat(context, callHistoryModel.get(position).getDuration()));

        TextView textVCHDRowTime = (TextView) rowView.findViewById(R.id.textVCHDRowTime);
        // Date and time come from the same Date object and are only formatted differently, so they
        // never disagree.
        textVCHDRowTime.setText(CommonFunctions.dateFormatOnlyTime(callHistoryModel.get(position).getDate()));
    }

    /**
     * Sets the row's label and icon for a call log type code and returns the label, which initView
     * does not use. Example: MISSED_TYPE gives the missed string and sym_call_missed; any code
     * other than outgoing, incoming or missed falls to default, with the cancel label and the
     * generic phone icon.
     */
    private String initWithCallType(int callTypeCode, TextView textVCHDRowCallType, ImageView imageVCHDRowCallType) {
        String callType;
        switch (callTypeCode) {
            case CallLog.Calls.OUTGOING_TYPE:
                callType = context.getString(R.string.call_history_outgoing_type);
                imageVCHDRowCallType.setImageResource(android.R.drawable.sym_call_outgoing);
                break;
            case CallLog.Calls.INCOMING_TYPE:
                callType = context.getString(R.string.call_history_incoming_type);
                imageVCHDRowCallType.setImageResource(android.R.drawable.sym_call_incoming);
                break;
            case CallLog.Calls.MISSED_TYPE:
                callType = context.getString(R.string.call_history_missed_type);
                imageVCHDRowCallType.setImageResource(android.R.drawable.sym_call_missed);
                break;
            default:
                callType = context.getString(R.string.call_history_cancel_type);
                imageVCHDRowCallType.setImageResource(android.R.drawable.ic_menu_call);
                break;
        }

        textVCHDRowCallType.setText(callType);
        return callType;
    }
}
