// Stands in for the gateway server's neighborhood: the gateways that work together.
package com.cydavik.cc.bl.objects.dto.neighborhood;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Neighborhood implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList members;
	private boolean disconnectSessions;

	public Neighborhood() {
	}

	/** A fresh copy of the members, or null. */
	public List getMembers() {
		return members == null ? null : new ArrayList(members);
	}

	public void setMembers(List members) {
		this.members = members == null ? null : new ArrayList(members);
	}

	public boolean getDisconnectSessions() {
		return disconnectSessions;
	}
}
