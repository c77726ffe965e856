package com.cydavik.ccsg;
import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetInBandInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetOutOfBandInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetWebBrowserInterfaceConnectionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceConnectionUrlCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetWebBrowserInterfaceConnectionIDCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.InterfaceConnectionFailedCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class CCHtml implements Serializable {
	
	private CommandProcessor processor;
    
    private String loginName;

    private CCUserSessionID sessionId = null;
    
    /**
     * The logger is named after the runtime class, so subclasses log under their own name.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    
    /**
     * These flags gate the Active KVM Client path in getConnectionURLWithProperties, and both must
     * be true for it to proceed.
     */
    private boolean browserIE = false;
    private boolean dotnetSupport = false;
    
    /**
     * Get the web browser connection ID of an interface.
     * @param interfaceId
     * @return
     * @throws Exception 
     */
    public Integer getWebBrowserInterfaceConnectionID(int interfaceId)
			throws Exception {
    	
		NodeManager nodeManager = BeanHelper.getNodeManager();

		// Get interface
		InterfacePK interfacePk = nodeManager.getInterfacePK(new Integer(interfaceId));

		// returns connectionID
		GetWebBrowserInterfaceConnectionIDCommand cmd = new GetWebBrowserInterfaceConnectionIDCommand(interfacePk);
		// The connection ID is taken only from a result of the expected type. An error result or
		// any other result type raises an exception that carries its message.
		CommandResult result = processor.execute(sessionId, cmd);
		// This 0 is never returned, because every path that does not set the ID throws.
		Integer conID = 0;
		if (result instanceof GetWebBrowserInterfaceConnectionIDCommandResult) {
			GetWebBrowserInterfaceConnectionIDCommandResult cmdResult = (GetWebBrowserInterfaceConnectionIDCommandResult) result;
			conID = cmdResult.getConnectionID();
		}
		else if (result instanceof ErrorCommandResult) {
		 	throw new Exception("Failed to get WebBrowser Interface ConnectionID:"+((ErrorCommandResult)result).getMessage());
		}
		else {
		 	throw new Exception("Failed to get WebBrowser Interface ConnectionID:"+result.toString());
		}
		return conID;
	}
    
    /**
     * Returns true only when SECURE_CONFIGURATION is exactly "true" and
     * AKC_DOWNLOAD_CERTIFICATE_ENABLED is exactly "false". Both values are compared as exact,
     * case-sensitive strings.
     */
    public boolean needAkcCookie() throws Exception{
    	ConfigManager configManager = BeanHelper.getConfigManager();
    	String secureConfiguration = configManager.getProperty("SECURE_CONFIGURATION");
    	String akcDownloadCertificateEnabled = configManager.getProperty("AKC_DOWNLOAD_CERTIFICATE_ENABLED");
    	if(secureConfiguration.equals("true") && akcDownloadCertificateEnabled.equals("false"))
    		return true;
    	return false;
    }
    
    /**
     * Check to see if the node needs startup properties. 
     * @param interfaceId
     * @return the startup properties that still need a value, or null
     * @throws Exception
     */
    public Collection checkConnectionProperties(int interfaceId)
			throws Exception {
    	
		NodeManager nodeManager = BeanHelper.getNodeManager();

		// Get interface
		InterfacePK interfacePk = nodeManager.getInterfacePK(new Integer(interfaceId));
		Collection defaultStartupParameters = null;
		
		GetInterfaceCommand interfaceCmd = new GetInterfaceCommand(interfacePk);
	
		CommandResult result = processor.execute(sessionId, interfaceCmd);
		if (result instanceof GetInterfaceCommandResult) {
			GetInterfaceCommandResult cmdResult = (GetInterfaceCommandResult) result;
			Interface iInterface = cmdResult.getInterface();

			if (iInterface instanceof InBandInterface) {
				ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		
				ApplicationPK applicationPK = ((ApplicationInterface) iInterface).getApplicationPK();
				
				defaultStartupParameters = (Collection) applicationManager.getApplicationDefaultStartupPropertiesByApplication((ApplicationPK) applicationPK);

				UserPK userPK = new UserPK((String) loginName);
				
				Collection interfaceStartupParameters = applicationManager.getInterfaceStartupPropertiesByApplicationAndUser((InterfacePK) interfacePk, applicationPK, userPK);
				
				InBandInterface ibInterface = ((InBandInterface) iInterface);
				String sName = ibInterface.getServiceAccountName();
				boolean useSA = ibInterface.isServiceAccountSelected();

				if (defaultStartupParameters != null && defaultStartupParameters.size() > 0) {
									
					// Saved entries are removed from the defaults and then added back, so a
					// property that appears in both lists is kept once, as the entry saved for
					// this interface and user.
					defaultStartupParameters.removeAll(interfaceStartupParameters);
					defaultStartupParameters.addAll(interfaceStartupParameters);
					Iterator defaultParamsIterator = defaultStartupParameters.iterator();
					while (defaultParamsIterator.hasNext()) {
						ApplicationStartupProperty property = (ApplicationStartupProperty) defaultParamsIterator.next();
						
						if (logger.isDebugEnabled()) {
							logger.debug("[checkConnectionProperties] default property name=" + property.getPropertyName());
						}
						
						// Drop any property the interface already supplies, so that what is left
						// is only the properties that still need a value from the user.
						if ("targetTCPPort".equals(property.getPropertyName())) {
							if (((InBandInterface) iInterface).getTcpPort() != null) {
								defaultParamsIterator.remove();;
							}
						}
						// When a service account is selected, a non-empty account name counts as
						// supplying the username. Otherwise the interface's own username must be
						// non-empty.
						if ("targetUsername".equals(property.getPropertyName())) {
							if (iInterface instanceof SSHInterface &&
								((!useSA && ((SSHInterface) iInterface).getUsername() != null && ((SSHInterface)iInterface).getUsername().length() > 0) ||
								 (useSA && sName != null && sName.length() > 0))) {
								defaultParamsIterator.remove();
							}
							if (iInterface instanceof RDPInterface &&
								((!useSA && ((RDPInterface) iInterface).getUsername() != null && ((RDPInterface)ibInterface).getUsername().length() > 0) ||
								 (useSA && sName != null && sName.length() > 0))) {
								defaultParamsIterator.remove();
							}
							if (iInterface instanceof TelnetInterface &&
								((!useSA && ((TelnetInterface) iInterface).getUsername() != null && ((TelnetInterface)ibInterface).getUsername().length() > 0) ||
								 (useSA && sName != null && sName.length() > 0))) {
								defaultParamsIterator.remove();
							}
						}
						if ("password".equals(property.getPropertyName())) {
							if (iInterface instanceof SSHInterface &&
								((!useSA && ((SSHInterface) iInterface).getPassword() != null && ((SSHInterface)ibInterface).getPassword().length() > 0) ||
								 (useSA && sName != null && sName.length() > 0))) {
								defaultParamsIterator.remove();
							}
							if (iInterface instanceof RDPInterface &&
								((!useSA && ((RDPInterface) iInterface).getPassword() != null && ((RDPInterface)ibInterface).getPassword().length() > 0) ||
								 (useSA && sName != null && sName.length() > 0))) {
								defaultParamsIterator.remove();
							}
							if (iInterface instanceof TelnetInterface &&
								((!useSA && ((TelnetInterface) iInterface).getPassword() != null && ((TelnetInterface)ibInterface).getPassword().length() > 0) ||
								 (useSA && sName != null && sName.length() > 0))) {
								defaultParamsIterator.remove();
							}
							if (iInterface instanceof VNCInterface &&
								((!useSA && ((VNCInterface) iInterface).getPassword() != null && ((VNCInterface)ibInterface).getPassword().length() > 0) ||
								 (useSA && sName != null))) {
								defaultParamsIterator.remove();
							}
						}
					}
					if (logger.isDebugEnabled()) {
						logger.debug("[checkConnectionProperties] return total properties:" + defaultStartupParameters.size());
					}
				}
			}
		}
		else if (result instanceof ErrorCommandResult) {
		 	throw new Exception("Failed to get interface by pk:"+((ErrorCommandResult)result).getMessage());
		}
		else {
		 	throw new Exception("Failed to get interface by pk:"+result.toString());
		}
		
		// Null when the interface is not in-band or its application has no default properties. An
		// empty collection means every property is already supplied.
		return defaultStartupParameters;
	}
    
    /**
     * Get the connection URL of an interface 
     * @param type  0 - in band connection
     * 				1 - out of band connection
     * @param interfacePk
     * @param conProperties
     * @param pHost
     * @param os
     * @param navApp
     * @param auditMsg
     * @return the connection URL, or null for an unknown type
     * @throws Exception
     */
    public String getConnectionURLWithProperties(int type, InterfacePK interfacePk, ApplicationStartupProperty[] conProperties, String pHost, String os, String navApp, String auditMsg)
			throws Exception {
    	
    	Map startupParams = new HashMap();
    	GetInterfaceConnectionUrlCommand connectCmd = null;
    	Interface iInterface = null;
    	String deviceIP = null;

		if(logger.isDebugEnabled())
			logger.debug("[getConnectionURLWithProperties]Get URL for "+type+";"+interfacePk.getId()+";"+pHost+";"+os+";"+navApp+";"+auditMsg);
	
    	try {
			// Get the interface
			GetInterfaceCommand interfaceCmd = new GetInterfaceCommand(interfacePk);
			CommandResult result = processor.execute(sessionId, interfaceCmd);
			if (result instanceof GetInterfaceCommandResult) {
				GetInterfaceCommandResult cmdResult = (GetInterfaceCommandResult) result;
				iInterface = cmdResult.getInterface();
			}
			else if (result instanceof ErrorCommandResult) {
			 	throw new Exception("Failed to get interface by pk:"+((ErrorCommandResult)result).getMessage());
			}
			else {
			 	throw new Exception("Failed to get interface by pk:"+result.toString());
			}

			// type 0 builds an in-band URL and type 1 an out-of-band URL. Any other value returns
			// null without issuing a connection command.
			if (type == 0) {

				if (iInterface instanceof InBandInterface) {

					ApplicationManager applicationManager = BeanHelper.getApplicationManager();
			
					ApplicationPK applicationPK = ((ApplicationInterface) iInterface).getApplicationPK();
					// default startup parameters of the application
					Collection defaultStartupParameters = applicationManager.getApplicationDefaultStartupPropertiesByApplication(applicationPK);
					// startup parameters saved for this interface and user
					UserPK userPK = new UserPK(loginName);
					Collection interfaceStartupParameters = applicationManager.getInterfaceStartupPropertiesByApplicationAndUser(interfacePk, applicationPK, userPK);
					
					// Values are applied in three layers, each overriding the last: application
					// defaults, then values saved for this user, then values stored on the
					// interface itself.
					if (defaultStartupParameters != null && defaultStartupParameters.size() > 0) {
						defaultStartupParameters.removeAll(interfaceStartupParameters);
						defaultStartupParameters.addAll(interfaceStartupParameters);
						
						Iterator defaultParamsIterator = defaultStartupParameters.iterator();
						while (defaultParamsIterator.hasNext()) {
							ApplicationStartupProperty property = (ApplicationStartupProperty) defaultParamsIterator.next();
							startupParams.put(property.getPropertyName(), property.getPropertyValue());
						}
						
						// These puts run after the defaults are loaded so that stored interface
						// values win over any default with the same name.
						if (((InBandInterface) iInterface).getTcpPort() != null)
							startupParams.put("targetTCPPort", ((InBandInterface) iInterface).getTcpPort().toString());
						if (iInterface instanceof SSHInterface && ((SSHInterface)iInterface).getUsername() != null)
							startupParams.put("targetUsername", ((SSHInterface)iInterface).getUsername());	
						if (iInterface instanceof RDPInterface && ((RDPInterface)iInterface).getUsername() != null)
							startupParams.put("targetUsername", ((RDPInterface)iInterface).getUsername());	
						if (iInterface instanceof TelnetInterface && ((TelnetInterface)iInterface).getUsername() != null)
							startupParams.put("targetUsername", ((TelnetInterface)iInterface).getUsername());
						if (iInterface instanceof SSHInterface  && ((SSHInterface)iInterface).getPassword() != null)
							startupParams.put("password", ((SSHInterface)iInterface).getPassword());	
						if (iInterface instanceof RDPInterface && ((RDPInterface)iInterface).getPassword() != null)
							startupParams.put("password", ((RDPInterface)iInterface).getPassword());	
						if (iInterface instanceof TelnetInterface && ((TelnetInterface)iInterface).getPassword() != null)
							startupParams.put("password", ((TelnetInterface)iInterface).getPassword());
						if (iInterface instanceof VNCInterface && ((VNCInterface)iInterface).getPassword() != null)
							startupParams.put("password", ((VNCInterface)iInterface).getPassword());
						
					}
					
					// rewrite the startup parameters using the ones from the params
					if (conProperties != null && conProperties.length > 0) {
					for (int i=0;i<conProperties.length;i++) {
						if (startupParams.containsKey(conProperties[i].getPropertyName())) {
						startupParams.put(conProperties[i].getPropertyName(), conProperties[i].getPropertyValue());
						}
					}
					}

				}
				// If the interface is not in-band, startupParams is still empty here and the
				// command gets no startup values.
				connectCmd = new GetInBandInterfaceConnectionUrlCommand(interfacePk, pHost, startupParams, os, navApp, auditMsg);
			}
			else if (type == 1) {
				ApplicationPK applicationPK = ((ApplicationInterface) iInterface).getApplicationPK();
				// The browser and .NET checks run before any connection command is issued, so an
				// unsupported client fails without a URL being requested.
				if (applicationPK != null && applicationPK.getId().intValue() == 400) {
					//Active KVM Client
					if(!browserIE) {
						throw new Exception(" Active KVM Client requires Microsoft Internet Explorer Version 6 or later.");
					}
					 if(!dotnetSupport) {
						 throw new Exception(" Active KVM Client requires Microsoft .NET Framework 3.5");
					 }
					 // An empty device IP is treated as failure, since getDeviceIP returns "" for
					 // every lookup it cannot complete.
					 deviceIP = getDeviceIP(iInterface);
					 if(deviceIP.isEmpty()){
						 throw new Exception("Failed to get device IP address");
					 }
				}
				
				// Out-of-band commands always receive the empty startupParams map.
				connectCmd = new GetOutOfBandInterfaceConnectionUrlCommand(interfacePk, pHost, startupParams, os, navApp, auditMsg);
			}
			else
				return null;
	
			result = processor.execute(sessionId, connectCmd);
			if (result instanceof GetInterfaceConnectionUrlCommandResult) {
				GetInterfaceConnectionUrlCommandResult connectResult = (GetInterfaceConnectionUrlCommandResult) result;
				String url = connectResult.getConnectionUrl();
				if(connectResult.getApplication().getName().equals("Active KVM Client")){
					
					ConfigManager configManager = BeanHelper.getConfigManager();
			    	String secureConfiguration = configManager.getProperty("SECURE_CONFIGURATION");
			    	String akcDownloadCertificateEnabled = configManager.getProperty("AKC_DOWNLOAD_CERTIFICATE_ENABLED");
			    	String protocol = "http://";
			    	String akcProtocol =  "http://";
			    	
			    	if(secureConfiguration.equals("true")){
			    		protocol = "https://";
			    	}
			    	
			    	// The deployment link uses https only when secure mode and certificate
			    	// download are both enabled. The inner URL needs only secure mode.
			    	if(secureConfiguration.equals("true") && akcDownloadCertificateEnabled.equals("true")){
			    		akcProtocol = "https://";
			    	}
					 	    	
						String encordUrl = protocol + pHost + url;
				    	try {
				    		// The inner URL is encoded so it travels as a single value of the url
				    		// query parameter.
				    		encordUrl = URLEncoder.encode(encordUrl, "UTF-8");
				    	} catch (UnsupportedEncodingException e) {
						
							e.printStackTrace();
						}
					url=(akcProtocol + pHost + "/CachedApps/akc" + "_" + 
				    	getApplianceId(iInterface) + "/AKCDeploy.application?appid=ccsg&url=" + encordUrl);						
				}
				
				if(logger.isDebugEnabled())
					logger.debug("[getConnectionURLWithProperties]Return URL=" + url);
			
				return url;
			}
			else if (result instanceof InterfaceConnectionFailedCommandResult) {
				// Get the exception 
				String throwString = ((InterfaceConnectionFailedCommandResult) result).getThrowableAsString();
				// The session limit is detected by exact string equality against the localized
				// core message, and is reported with its own user-facing text.
				if (throwString != null && 
					throwString.equals(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.GetInterfaceConnectionURLCommandExecutor.KVM_SESSION_LIMIT_HIT"))) {
					throw new Exception ("Connection Denied: Exceeds the allotted number of sessions for the KVM switch this node is attached to.  If possible, please disconnect an existing session to the same KVM switch!");
				}
				else {
					throw new Exception("Failed to get interface connection URL:"+((ErrorCommandResult)result).getMessage());
				}
			}
			else if (result instanceof ErrorCommandResult) {
				if(logger.isDebugEnabled())
					logger.debug("[getConnectionURLWithProperties]Failed to get interface connection URL:"+((ErrorCommandResult)result).getMessage());
				
			 	throw new Exception("Failed to get interface connection URL:"+((ErrorCommandResult)result).getMessage());
			}
			else {
				if(logger.isDebugEnabled())
					logger.debug("[getConnectionURLWithProperties]Failed to get interface connection URL:"+result.toString());
				
			 	throw new Exception("Failed to get interface connection URL:"+result.toString());
			}
    	}
		catch (Exception err) {
			if (logger.isInfoEnabled()) {
				logger.info("[getConnectionURLWithProperties] get exception. ", err);
			}
			throw err;
		}
	}
    /**
     * Resolves the address of the device behind an interface. Every failed lookup returns ""
     * rather than throwing.
     */
    public String getDeviceIP(Interface iface){
    	
    	if(iface == null){
    		logger.debug("Cannot get device IP");
    		return "";
    	}
    	
    	//get IP from InBandInterface
    	if(iface instanceof InBandInterface) {
    		return ((InBandInterface) iface).getHostAddress();
    	}
    	//get IP from InbandKVMInterface
    	if(iface instanceof InBandKVMInterface){
    		return ((InBandKVMInterface) iface).getHostAddress();
    	}
    	//get IP from the target
    	if(iface instanceof OutOfBandInterface){
    		// For an out-of-band interface the address comes from the appliance that owns the
    		// port, looked up through the port record.
    		try{
	    		PortPK portPk = ((OutOfBandInterface) iface).getPortPK();
	    		GetPortCommand pCmd = new GetPortCommand(portPk);
	    		CommandResult result = processor.execute(sessionId, pCmd);
	    		if (!(result instanceof GetPortCommandResult)){		    		
	    			return "";
	    		}
	    		
	    		GetPortCommandResult cmdResult = (GetPortCommandResult) result;
	    		Port port = cmdResult.getPort();
	    		if(port == null){
	    			return "";
	    		}
	    		
	    		//get the referenced KVM switch from the port
	    		AppliancePK appliancePk = port.getAppliancePK();
	    		if (appliancePk == null){
	    			return "";
	    		}
	    		
	    		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
	    		Appliance appliance = applianceManager.getAppliance(null, appliancePk);
	    		
	    		//if the kvm is a blade chassis
	    		if(appliance != null && appliance instanceof BladeChassis) {
					BladeChassis bChassis = (BladeChassis) appliance;
				
					if (bChassis.getParentAppliancePk() != null) {
						appliance = applianceManager.getAppliance(null, bChassis.getParentAppliancePk());
					}
				}
				// Only appliances that are NetworkManageable yield an address; any other kind
				// gives "".
				if(appliance != null && appliance instanceof NetworkManageable){
					return ((NetworkManageable) appliance).getIpAddress();
				}
				else{
					return "";
				}    		
                
	    		}
			catch (Exception err) {
				if (logger.isInfoEnabled()) {
					logger.info("[getPort] get exception. ", err);
				}
			}
    		return "";
    	}
    	    	
    	return "";
    	
    }

    /**
     * get port connection url
     * @param type  0 - in band connection
     * 				1 - out of band connection
     * @param interfacePk
     * @param pHost
     * @param os
     * @param navApp
     * @param auditMsg
     * @return the connection URL, or null for an unknown type
     * @throws Exception
    */
	public String getConnectionURL(int type, InterfacePK interfacePk, String pHost, String os, String navApp, String auditMsg)
		throws Exception {
			
		// Passing null properties means the stored and default startup values are used without
		// caller overrides.
		return getConnectionURLWithProperties(type, interfacePk, null,  pHost, os, navApp, auditMsg);
				
	}

}
