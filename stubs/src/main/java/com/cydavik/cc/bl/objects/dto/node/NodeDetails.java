// Stands in for the gateway server's node details: the node and a summary of its interfaces.
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class NodeDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private NodePK nodePK;
	private String nodeName;
	private ArrayList interfacesDetails;

	public NodeDetails(NodePK nodePK, String nodeName, Collection interfacesDetails) {
		this.nodePK = nodePK;
		this.nodeName = nodeName;
		setInterfacesDetails(interfacesDetails);
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public String getNodeName() {
		return nodeName;
	}

	/** A fresh ArrayList of InterfaceDetails. */
	public Collection getInterfacesDetails() {
		return new ArrayList(interfacesDetails);
	}

	public void setInterfacesDetails(Collection interfacesDetails) {
		this.interfacesDetails = new ArrayList(interfacesDetails);
	}
}
