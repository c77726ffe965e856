// Stands in for the gateway server's web browser interface: the node's own web page.
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;

public class WebBrowserInterface extends InBandInterface {
	private static final long serialVersionUID = 1L;

	public WebBrowserInterface(Integer id, NodePK nodePK, String interfaceName,
			ApplicationPK applicationPK, String hostAddress, Integer tcpPort) {
		super(new WebBrowserInterfacePK(id), nodePK, interfaceName, "Web Browser", applicationPK,
				hostAddress, tcpPort);
	}
}
