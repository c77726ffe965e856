// Stands in for the gateway server's command base for the URL that opens a connection to an
// interface. The stand-in reads only the interface and the application's startup values, not the
// browser's host, system, browser or audit message.
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

import java.util.HashMap;
import java.util.Map;

public abstract class GetInterfaceConnectionUrlCommand extends Command {
	private static final long serialVersionUID = 1L;
	private InterfacePK interfacePK;
	private HashMap<String, String> startupParams;

	protected GetInterfaceConnectionUrlCommand(InterfacePK interfacePK, String host,
			Map<String, String> startupParams, String os, String navApp, String auditMsg) {
		this.interfacePK = interfacePK;
		this.startupParams = startupParams == null ? new HashMap<String, String>()
				: new HashMap<String, String>(startupParams);
	}

	public InterfacePK getInterfacePK() {
		return interfacePK;
	}

	/** Startup property name to value. */
	public Map<String, String> getStartupParams() {
		return new HashMap<String, String>(startupParams);
	}
}
