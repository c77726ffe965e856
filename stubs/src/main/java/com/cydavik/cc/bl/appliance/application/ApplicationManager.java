// Stands in for the gateway server's application manager: the startup properties of applications.
package com.cydavik.cc.bl.appliance.application;

import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.standin.ServerState;

import java.util.Collection;

public class ApplicationManager {

	/** A new list of the application's default startup properties (empty when it has none). */
	public Collection<ApplicationStartupProperty> getApplicationDefaultStartupPropertiesByApplication(
			ApplicationPK applicationPK) {
		return ServerState.get().appliances.getDefaultStartupProperties(applicationPK);
	}

	/** A new list of the startup values the user saved for the interface and application. */
	public Collection<ApplicationStartupProperty> getInterfaceStartupPropertiesByApplicationAndUser(
			InterfacePK interfacePK, ApplicationPK applicationPK, UserPK userPK) {
		return ServerState.get().appliances.getSavedStartupProperties(interfacePK, applicationPK, userPK);
	}
}
