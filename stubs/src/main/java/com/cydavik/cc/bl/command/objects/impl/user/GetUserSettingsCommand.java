// Stands in for the gateway server's command that reads named settings of a user.
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;

import java.util.ArrayList;
import java.util.List;

public class GetUserSettingsCommand extends Command {
	private static final long serialVersionUID = 1L;
	private String ownerUsername;
	private ArrayList<String> settingsNames = new ArrayList<String>();

	public GetUserSettingsCommand() {
	}

	public String getOwnerUsername() {
		return ownerUsername;
	}

	public void setOwnerUsername(String ownerUsername) {
		this.ownerUsername = ownerUsername;
	}

	public List<String> getSettingsNames() {
		return settingsNames;
	}

	public void setSettingsNames(List<String> settingsNames) {
		this.settingsNames = new ArrayList<String>(settingsNames);
	}
}
