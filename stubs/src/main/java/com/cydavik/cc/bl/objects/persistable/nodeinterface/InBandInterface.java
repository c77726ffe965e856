// Stands in for the gateway server's in-band interface: an application reaching the node's own
// network address.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public abstract class InBandInterface extends ApplicationInterface {
	private static final long serialVersionUID = 1L;
	private String hostAddress;
	private Integer tcpPort;
	private boolean serviceAccountSelected;
	private String serviceAccountName;

	protected InBandInterface(InterfacePK primaryKey, NodePK nodePK, String interfaceName,
			String typeName, ApplicationPK applicationPK, String hostAddress, Integer tcpPort) {
		super(primaryKey, nodePK, interfaceName, typeName, applicationPK);
		this.hostAddress = hostAddress;
		this.tcpPort = tcpPort;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public Integer getTcpPort() {
		return tcpPort;
	}

	public boolean isServiceAccountSelected() {
		return serviceAccountSelected;
	}

	public String getServiceAccountName() {
		return serviceAccountName;
	}

	/** Makes the interface log in with the named service account. */
	public void setServiceAccount(String serviceAccountName) {
		this.serviceAccountSelected = true;
		this.serviceAccountName = serviceAccountName;
	}
}
