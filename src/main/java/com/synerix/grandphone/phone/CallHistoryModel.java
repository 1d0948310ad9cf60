package com.synerix.grandphone.phone;

import android.net.Uri;

import java.util.Date;

/**
 * One call log row; callHistorySize counts the adjacent calls merged into it, and contactId 0 means the
 * number has not been looked up yet.
 */
public class CallHistoryModel {
	private String number;
	private int type;
	private Date date;
	private String name;
	private String id;
	private long duration;
	private int callHistorySize = 1;
	private long contactId;
	private int starred;
	private Uri contactUri;
	private Uri imageURL;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getCallHistorySize() {
		return callHistorySize;
	}

	public void setCallHistorySize(int callHistorySize) {
		this.callHistorySize = callHistorySize;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public int getStarred() {
		return starred;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

	public Uri getContactUri() {
		return contactUri;
	}

	public void setContactUri(Uri contactUri) {
		this.contactUri = contactUri;
	}

	public Uri getImageURL() {
		return imageURL;
	}

	public void setImageURL(Uri imageURL) {
		this.imageURL = imageURL;
	}
}
