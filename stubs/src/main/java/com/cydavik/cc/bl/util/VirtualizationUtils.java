// Stands in for the gateway server's virtualization helpers. A virtual node's entity id is a list of
// KEY=VALUE tokens separated by ';', e.g.
// "VMWARE_VIRTUAL_CENTER_ID=4;VMWARE_ESX_ID=5;VMWARE_VIRTUAL_MACHINE_ID=6"; a missing key is absent.
package com.cydavik.cc.bl.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class VirtualizationUtils {

	/** The entity id's tokens by key; empty for a null id. Tokens without '=' are skipped. */
	public static Map<String, String> tokenizeVirtualNodeEntityId(String entityId) {
		Map<String, String> tokens = new LinkedHashMap<String, String>();
		if (entityId == null)
			return tokens;
		for (String token : entityId.split(";")) {
			int eq = token.indexOf('=');
			if (eq > 0)
				tokens.put(token.substring(0, eq).trim(), token.substring(eq + 1).trim());
		}
		return tokens;
	}
}
