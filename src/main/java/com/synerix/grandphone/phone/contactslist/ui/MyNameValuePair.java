package com.synerix.grandphone.phone.contactslist.ui;

/**
 * A label and its value, such as a number type and the number.
 */
public class MyNameValuePair {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
