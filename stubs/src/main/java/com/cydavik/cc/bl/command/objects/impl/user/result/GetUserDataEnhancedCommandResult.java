// Stands in for the gateway server's result carrying user data.
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GetUserDataEnhancedCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private ArrayList<UserData> userData;

	public GetUserDataEnhancedCommandResult(List<UserData> userData) {
		this.userData = new ArrayList<UserData>(userData);
	}

	public Collection<UserData> getUserData() {
		return userData;
	}
}
