// Stands in for the gateway server's neighborhood member.
package com.cydavik.cc.bl.objects.persistable.neighborhood;

import java.io.Serializable;

public class Neighbor implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shortName;
	private String address;
	private boolean isActive;
	private boolean isSelf;
	private String clusterState;
	private String backupAddress;

	public Neighbor(String shortName, String address, boolean isActive, boolean isSelf,
			String clusterState, String backupAddress) {
		this.shortName = shortName;
		this.address = address;
		this.isActive = isActive;
		this.isSelf = isSelf;
		this.clusterState = clusterState;
		this.backupAddress = backupAddress;
	}

	public String getShortName() {
		return shortName;
	}

	public String getAddress() {
		return address;
	}

	public boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean getIsSelf() {
		return isSelf;
	}

	public String getClusterState() {
		return clusterState;
	}

	public String getBackupAddress() {
		return backupAddress;
	}
}
