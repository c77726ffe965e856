// Stands in for the gateway server's result of GetLocationContactsCommand.
package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;

public class GetLocationContactsCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private LocationContactsDetails locationContactsDetails;

	public GetLocationContactsCommandResult(LocationContactsDetails locationContactsDetails) {
		this.locationContactsDetails = locationContactsDetails;
	}

	public LocationContactsDetails getLocationContactsDetails() {
		return locationContactsDetails;
	}
}
