// Stands in for the gateway server's key of a web browser interface.
package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

public class WebBrowserInterfacePK extends InterfacePK {
	private static final long serialVersionUID = 1L;

	public WebBrowserInterfacePK() {
	}

	public WebBrowserInterfacePK(Integer id) {
		super(id);
	}
}
