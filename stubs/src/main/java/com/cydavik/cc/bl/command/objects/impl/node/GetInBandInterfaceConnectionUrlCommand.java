// Stands in for the gateway server's command for the URL that opens an in-band connection.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

import java.util.Map;

public class GetInBandInterfaceConnectionUrlCommand extends GetInterfaceConnectionUrlCommand {
	private static final long serialVersionUID = 1L;

	public GetInBandInterfaceConnectionUrlCommand(InterfacePK interfacePK, String host,
			Map<String, String> startupParams, String os, String navApp, String auditMsg) {
		super(interfacePK, host, startupParams, os, navApp, auditMsg);
	}
}
