// Stands in for the gateway server's location and contacts of a node.
package com.cydavik.cc.bl.objects.dto;

import java.io.Serializable;

public class LocationContactsDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private String location;
	private String primaryContact;
	private String primaryContactPhone;
	private String secondaryContact;
	private String secondaryContactPhone;

	/** Nothing recorded. */
	public LocationContactsDetails() {
	}

	public LocationContactsDetails(String location, String primaryContact,
			String primaryContactPhone, String secondaryContact, String secondaryContactPhone) {
		this.location = location;
		this.primaryContact = primaryContact;
		this.primaryContactPhone = primaryContactPhone;
		this.secondaryContact = secondaryContact;
		this.secondaryContactPhone = secondaryContactPhone;
	}

	public String getLocation() {
		return location;
	}

	public String getPrimaryContact() {
		return primaryContact;
	}

	public String getPrimaryContactPhone() {
		return primaryContactPhone;
	}

	public String getSecondaryContact() {
		return secondaryContact;
	}

	public String getSecondaryContactPhone() {
		return secondaryContactPhone;
	}
}
