package com.galronor.recharge;

/** A contact of the phone book: name and phone number. */
public class ContactBean {

	private String name;
	private String phoneNo;

	public void setName(final String name) {
		this.name = name;
	}

	public void setPhoneNo(final String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
