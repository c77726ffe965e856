// Part of the gateway server stand-in: one connection a user opened to an appliance through a
// connection URL.
package com.cydavik.cc.bl.objects.dto.connection;

import com.cydavik.cc.bl.session.objects.CCSessionID;

import java.io.Serializable;
import java.util.Date;

public class CCConnection implements Serializable {
	private static final long serialVersionUID = 1L;
	private CCSessionID sessionID;
	private String username;
	private Integer applianceId;
	private int connectionId;
	private Date startTime;

	public CCConnection(CCSessionID sessionID, String username, Integer applianceId, int connectionId) {
		this.sessionID = sessionID;
		this.username = username;
		this.applianceId = applianceId;
		this.connectionId = connectionId;
		this.startTime = new Date();
	}

	public CCSessionID getSessionID() {
		return sessionID;
	}

	public String getUsername() {
		return username;
	}

	public Integer getApplianceId() {
		return applianceId;
	}

	public int getConnectionId() {
		return connectionId;
	}

	public Date getStartTime() {
		return startTime;
	}
}
