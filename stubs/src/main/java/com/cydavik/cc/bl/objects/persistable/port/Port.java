// Stands in for the gateway server's port of an appliance (a KVM port, a blade slot, an outlet).
// The target fields carry what a view shows beside the port; getBCData fills them with the id and
// name of the port's node.
package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.io.Serializable;

public class Port implements Serializable {
	private static final long serialVersionUID = 1L;
	private PortPK primaryKey;
	private AppliancePK appliancePK;
	private int portNumber;
	private Integer targetTcpPort;
	private String targetUsername;

	public Port(PortPK primaryKey, AppliancePK appliancePK, int portNumber) {
		this.primaryKey = primaryKey;
		this.appliancePK = appliancePK;
		this.portNumber = portNumber;
	}

	public PortPK getPrimaryKey() {
		return primaryKey;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public Integer getTargetTcpPort() {
		return targetTcpPort;
	}

	public void setTargetTcpPort(Integer targetTcpPort) {
		this.targetTcpPort = targetTcpPort;
	}

	public String getTargetUsername() {
		return targetUsername;
	}

	public void setTargetUsername(String targetUsername) {
		this.targetUsername = targetUsername;
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + primaryKey + " #" + portNumber + " on " + appliancePK + "]";
	}
}
