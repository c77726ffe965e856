package com.cydavik.ccsg;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.AddRecentNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.ClearRecentNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetRecentNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetWebBrowserInterfaceConnectionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetRecentNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetWebBrowserInterfaceConnectionIDCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.ConnectToViClientSummaryPageCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.ConnectToViClientSummaryPageCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.node.RecentNode;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.VirtualizationUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This is a facade class that delegates to the command processor handle the required command
 */
public class CCHtml implements Serializable {
    private CommandProcessor processor;

    private CCUserSessionID sessionId = null;

    protected Logger logger = LoggerFactory.getLogger(getClass().getName());

    /**
     * Returns an empty array instead of throwing on any failure, so callers cannot tell an error
     * from having no recent nodes. A session or authentication failure also drops the stored
     * session id.
     */
    public RecentNode[] getRecentNodes() {
        // This is the value returned when the result has no collection or any exception is caught.
        RecentNode[] nodeList = new RecentNode[0];
        try {

            GetRecentNodesCommand cmd = new GetRecentNodesCommand();
            CommandResult result = processor.execute( sessionId, cmd );

            if( result instanceof GetRecentNodesCommandResult ) {
                GetRecentNodesCommandResult nodesResult = (GetRecentNodesCommandResult) result;
                Collection col = nodesResult.getRecentNodes();
                // A null collection is treated the same as an empty one and gives a zero-length
                // array.
                if (col == null)
                	return nodeList;

                // The array is sized from the collection first, so the loop fills every slot in
                // iteration order.
                nodeList = new RecentNode[col.size()];
                int i = 0;
                 Iterator ite = col.iterator();
                    while(ite.hasNext())
                    {
                      nodeList[i] = (RecentNode)ite.next();
                      i++;
                    }
            }
            else
            // got errorResult, throw exception
            if( result instanceof ErrorCommandResult ) {
                throw new Exception( "Failed to get recent node list:" + ((ErrorCommandResult) result).getMessage() );
            }
            else
            throw new Exception( "Failed to get recent node list:" + result.toString() );
        }
        catch( SessionNotFoundException err )
        {
            // Clearing the session id makes every later call on this facade pass a null session
            // until a new one is set.
            sessionId = null;
        }
        catch ( AASAuthenticationException err )
        {
            sessionId = null;
        }
        catch( Exception err )
        {
            if (logger.isInfoEnabled())
            logger.info("[getRecentNodes] get exception. ", err);
        }
        if (logger.isDebugEnabled())
            logger.debug("[getRecentNodes] total " + nodeList.length );
        return nodeList;
    }

    /**
     * Unlike getRecentNodes, this rethrows every failure after logging it. A session or
     * authentication failure also clears the stored session id.
     */
    public void addRecentNode( NodePK nodePk ) throws Exception {
        try {
            if (logger.isDebugEnabled())
                logger.debug("[CCHtml]Add recent node: " + nodePk.getId() );

            // The current time is sent as the moment the node was used.
            AddRecentNodeCommand cmd = new AddRecentNodeCommand( nodePk, new Date() );
            CommandResult result = processor.execute( sessionId, cmd );

            // if we got successResult as a return, don't throw anything
            if( result instanceof SuccessCommandResult ) {

            }
            else
            // got errorResult, throw exception
            if( result instanceof ErrorCommandResult ) {
                throw new Exception( ((ErrorCommandResult) result).getMessage() );
            }
            else
            throw new Exception( result.toString() );
        }
        catch( SessionNotFoundException err )
        {
            // The session id is cleared before rethrowing, so the caller still sees the original
            // exception type.
            sessionId = null;
            throw err;
        }
        catch ( AASAuthenticationException err )
        {
            sessionId = null;
            throw err;
        }
        catch( Exception err )
        {
            if (logger.isInfoEnabled())
           logger.info("[addRecentNode] get exception. ", err);
            // The SessionNotFoundException and AASAuthenticationException cases are handled above,
            // so they are rethrown without this info log.
            throw err;
        }
        if (logger.isDebugEnabled())
            logger.debug("[addRecentNode] added nodeId=" + nodePk.getId() );
    }

    /**
     * Follows the same result and exception rules as addRecentNode.
     */
    public void clearAllRecentNodes() throws Exception
    {
        try {
            if (logger.isDebugEnabled())
                logger.debug("[CCHtml]clear all recent nodes." );

            ClearRecentNodesCommand cmd = new ClearRecentNodesCommand();
            CommandResult result = processor.execute( sessionId, cmd );

            // if we got successResult as a return, don't throw anything
            if( result instanceof SuccessCommandResult ) {

            }
            else
            // got errorResult, throw exception
            if( result instanceof ErrorCommandResult ) {
                throw new Exception( ((ErrorCommandResult) result).getMessage() );
            }
            else
            throw new Exception( result.toString() );
        }
        catch( SessionNotFoundException err )
        {
            sessionId = null;
            throw err;
        }
        catch ( AASAuthenticationException err )
        {
            sessionId = null;
            throw err;
        }
        catch( Exception err )
        {
            if (logger.isInfoEnabled())
          logger.info("[clearAllRecentNodes] get exception. ", err);
            throw err;
        }
        if (logger.isDebugEnabled())
            logger.debug("[clearAllRecentNodes] clear all Recent Nodes");
    }

    /**
     * Unlike the recent-node methods, this does not catch anything, so session failures leave the
     * stored session id unchanged.
     */
    public String getApplianceName(AppliancePK appliancePk) throws Exception {

        // get the Appliance
        GetApplianceCommand applianceCmd = new GetApplianceCommand(appliancePk);
        CommandResult result = processor.execute(sessionId, applianceCmd);

        if (result instanceof GetApplianceCommandResult) {
            GetApplianceCommandResult applianceResult = (GetApplianceCommandResult) result;
            return applianceResult.getAppliance().getName();
        } else if (result instanceof ErrorCommandResult) {
            throw new Exception("Failed to get appliance:" + ((ErrorCommandResult) result).getMessage());
        } else {
            throw new Exception("Failed to get appliance:" + result.toString());
        }
    }

    /**
     * The id is always looked up as a blade chassis. If the result is a BladeChassis, the name of
     * its parent appliance is returned instead.
     */
    public String getManagingDeviceName(int id) throws Exception{
    	
    	GetApplianceCommand applianceCmd = new GetApplianceCommand(
    			new BladeChassisPK(new Integer(id)));
    	
    	CommandResult result = processor.execute(sessionId, applianceCmd);
    	
    	if (result instanceof GetApplianceCommandResult) {
            GetApplianceCommandResult applianceResult = (GetApplianceCommandResult) result;
            Appliance appliance = applianceResult.getAppliance();
            // An empty string is returned when no appliance object comes back.
            String name = "";
            if(appliance instanceof BladeChassis){
            	// This is the second lookup, for the appliance that manages the chassis.
            	applianceCmd = new GetApplianceCommand(((BladeChassis) appliance).getParentAppliancePk());
            	result = processor.execute(sessionId, applianceCmd);
            	// If the parent lookup gives any other result type, no exception is thrown, and
            	// the chassis itself is kept and its name is returned.
            	if(result instanceof GetApplianceCommandResult){
            		applianceResult = (GetApplianceCommandResult) result;
            		appliance = applianceResult.getAppliance();
            	}	
            }
            if(appliance != null)
            	name = appliance.getName(); 
            
            return name;
        } else if (result instanceof ErrorCommandResult) {
            throw new Exception("Failed to get appliance:" + ((ErrorCommandResult) result).getMessage());
        } else {
            throw new Exception("Failed to get appliance:" + result.toString());
        }
    }
    
    /**
     * The id is always wrapped as a BladeServerPortPK, whatever kind of port it refers to.
     */
    public Port getPortById(int portId) throws Exception{
    	GetPortCommand cmd = new GetPortCommand(new BladeServerPortPK(new Integer(portId)));
    	CommandResult result = processor.execute(sessionId,cmd);
    	if(result instanceof GetPortCommandResult){
    		GetPortCommandResult cmdResult = (GetPortCommandResult)result;
    		Port aPort = cmdResult.getPort();
    		if (logger.isDebugEnabled())
    			logger.debug("[getPortById] got port for id=" + portId + ": portNumber=" + aPort.getPortNumber() );
    		return aPort;
    	}else if(result instanceof ErrorCommandResult){
    		throw new Exception("Failed to get port by id:" + ((ErrorCommandResult) result).getMessage());
    	}else{
    		throw new Exception("Failed to get port by id:" + result.toString());
    	}
    }
    
    /**
     * Returns 0 when the interface is missing, is not out-of-band, or its port is not a
     * BladeServerPort. Errors from the port lookup are thrown.
     */
    public int getBladeSlotNumber(int interfaceId) throws Exception {

        Interface bInterface = getInterfaceById(interfaceId);

        int slotNumber = 0;

        if (bInterface != null && bInterface instanceof OutOfBandInterface) {
            GetPortCommand cmd = new GetPortCommand(((OutOfBandInterface) bInterface).getPortPK());
            CommandResult result = processor.execute(sessionId, cmd);

            if (result instanceof GetPortCommandResult) {
                GetPortCommandResult cmdResult = (GetPortCommandResult) result;
                Port aPort = cmdResult.getPort();
                if (logger.isDebugEnabled())
                    logger.debug("[getBladeSlotNumber] got port for interfaceId=" + interfaceId + ": portNumber=" + aPort.getPortNumber() + ";port=" + aPort);
                if(aPort instanceof BladeServerPort){
                    Integer slotNumberObj = ((BladeServerPort) aPort).getSlotNumber();
                    // A positive stored slot number wins. Otherwise the port number is used: slot
                    // null or 0 with port number 3 gives 3.
                    if(slotNumberObj != null && slotNumberObj.intValue()>0)
                        slotNumber = slotNumberObj;
                    else
                        slotNumber = aPort.getPortNumber();
                    if (logger.isDebugEnabled())
                		logger.debug("[getBladeSlotNumber] it is blade server and its slotnumber is " + slotNumber );
                }
            } else if (result instanceof ErrorCommandResult) {
                throw new Exception("Failed to get port by id:" + ((ErrorCommandResult) result).getMessage());
            } else {
                throw new Exception("Failed to get port by id:" + result.toString());
            }
        }

        return slotNumber;
    }

    /**
     * The concrete key type comes from NodeManager, so one integer id can map to any interface
     * kind.
     */
    public Interface getInterfaceById(int interfaceId) throws Exception{
    	NodeManager nodeManager = BeanHelper.getNodeManager();
    	InterfacePK interfacePk = nodeManager.getInterfacePK(interfaceId);
    	
    	GetInterfaceCommand interfaceCmd = new GetInterfaceCommand(interfacePk);
    	CommandResult result = processor.execute(sessionId,interfaceCmd);
    	
    	if(result instanceof GetInterfaceCommandResult){
    		GetInterfaceCommandResult cmdResult = (GetInterfaceCommandResult)result;
    		Interface aInterface = cmdResult.getInterface();
    		if (logger.isDebugEnabled())
    			logger.debug("[getInterfaceById] got interface for id=" + interfaceId );
    		return aInterface;
    	}else if(result instanceof ErrorCommandResult){
    		throw new Exception("Failed to get interface by id:" + ((ErrorCommandResult) result).getMessage());
    	}else{
    		throw new Exception("Failed to get interface by id:" + result.toString());
    	}
    }
    
    /**
     * The id is always treated as a web browser interface key.
     */
    public int getWebInterfaceConnectionID(int interfaceId) throws Exception{
        WebBrowserInterfacePK interfacePk = new WebBrowserInterfacePK(new Integer(interfaceId));

        GetWebBrowserInterfaceConnectionIDCommand interfaceCmd = new GetWebBrowserInterfaceConnectionIDCommand(interfacePk);
        CommandResult result = processor.execute(sessionId,interfaceCmd);

        if(result instanceof GetWebBrowserInterfaceConnectionIDCommandResult){
            GetWebBrowserInterfaceConnectionIDCommandResult cmdResult = (GetWebBrowserInterfaceConnectionIDCommandResult)result;
            int cid =  cmdResult.getConnectionID();
            if (logger.isDebugEnabled())
                logger.debug("[getWebInterfaceConnectionID] returns id=" + cid );
            return cid;
        }else if(result instanceof ErrorCommandResult){
            throw new Exception("Failed to get WebInterfaceConnectionID:" + ((ErrorCommandResult) result).getMessage());
        }else{
            throw new Exception("Failed to get WebInterfaceConnectionID:" + result.toString());
        }


    }
    /**
     * @return virtualization summary url
     */
    public String getVMSummary( String entityId, String host, String os, String browser ) throws Throwable {
		if (logger.isDebugEnabled())
		    logger.debug("[getVMSummary] for entityId= " + entityId + ";" + host + ";" + os + ";" + browser );
		String summaryUrl = "";

		VMwareVirtualCenterPK pk = null;
        VMwareVirtualMachinePK vmPk = null;
        Integer virtualCenterId = null;
        Integer esxServerId = null;
        Integer virtualMachineId = null;

        // The token map is read with the three fixed keys below. A missing key gives a null
        // string.
        Map<String, String> tokenizedVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);

        try
        {
		    // Each id is parsed on its own. A missing or non-numeric value, including null, throws
		    // NumberFormatException, which is ignored and leaves that id null.
		    String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_VIRTUAL_CENTER_ID");
            virtualCenterId = Integer.parseInt(id);
        }
        catch (NumberFormatException ignored) {}
        try
        {
            String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_ESX_ID");
            esxServerId = Integer.parseInt(id);
        }
        catch (NumberFormatException ignored) {}
        try
        {
            String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_VIRTUAL_MACHINE_ID");
            virtualMachineId = Integer.parseInt(id);
        }
        catch (NumberFormatException ignored) {}
		// When a virtual center id is present, it is the parent key for both the server and the
		// VM, and the ESX id is attached to the VM key.
		if (virtualCenterId != null)
        {
            pk = new VMwareVirtualCenterPK(virtualCenterId);
            vmPk = new VMwareVirtualMachinePK(virtualCenterId);

            vmPk.setEsxID(esxServerId);
		}
        else {
            new VMwareESXPK(esxServerId);
            // Without a virtual center id, the VM key is built under the ESX server id.
            vmPk = new VMwareVirtualMachinePK(esxServerId);
		}
        // The virtual machine id is set as the sub-id in both branches and may be null.
        vmPk.setSubID(virtualMachineId);
        if (logger.isDebugEnabled())
            logger.debug("[getVMSummary] virtualCenterId=" + virtualCenterId + ";esxServerId=" +
                esxServerId + ";virtualMachineId=" + virtualMachineId + ";VMwareServerAppliancePK=" + pk.getId() + ";" + vmPk.getId() );

		try {
			ConnectToViClientSummaryPageCommand vsCmd = new ConnectToViClientSummaryPageCommand(
                    pk, vmPk, host, os, browser );
			CommandResult result = processor.execute(sessionId,vsCmd);

			// got a errorResult, throw exception
            if( result instanceof ConnectToViClientSummaryPageCommandResult ) {
               ConnectToViClientSummaryPageCommandResult vsResult = (ConnectToViClientSummaryPageCommandResult) result;
               summaryUrl = vsResult.getUrl();
			   if (logger.isDebugEnabled())
			       logger.debug("[getVMSummary] return summary url " + summaryUrl + ";" + vsResult.getConnectionId() );
            }
            else
			if( result instanceof ErrorCommandResult ) {
				throw new Exception( "Failed to get virtualization summary:" + ((ErrorCommandResult) result).getMessage() );
			}
			else
			{
                throw new Exception( "Failed to get virtualization summary:" + result.toString() );
            }
		}
		catch( SessionNotFoundException err )
        {
            sessionId = null;
            throw err;
        }
        catch ( AASAuthenticationException err )
        {
            sessionId = null;
            throw err;
        }
        catch (Throwable err) {
            if (logger.isInfoEnabled())
			   logger.info("[getVMSummary] get exception. ", err);
            throw err;
		}

		if (logger.isDebugEnabled())
            logger.debug("[getVMSummary] return summary url " + summaryUrl );
		return summaryUrl;
	}

    /**
     * This does the same as the entityId form, but the caller supplies the server and VM keys
     * directly.
     */
    public String getVMSummary(VMwareServerAppliancePK vsPk, VMwareVirtualMachinePK vmPk, String host, String os, String browser) throws Throwable {
        if (logger.isDebugEnabled())
            logger.debug("[getVMSummary] for vsPk= " + vsPk.getId() +";vmPk=" + vmPk.getId() + ";" + host + ";" + os + ";" + browser );
        String summaryUrl = "";
        try {
            ConnectToViClientSummaryPageCommand vsCmd = new ConnectToViClientSummaryPageCommand(
                    vsPk, vmPk, host, os, browser );
            CommandResult result = processor.execute(sessionId,vsCmd);

            // got a errorResult, throw exception
            if( result instanceof ConnectToViClientSummaryPageCommandResult ) {
               ConnectToViClientSummaryPageCommandResult vsResult = (ConnectToViClientSummaryPageCommandResult) result;
               summaryUrl = vsResult.getUrl();
               if (logger.isDebugEnabled())
                   logger.debug("[getVMSummary] return summary url " + summaryUrl + ";" + vsResult.getConnectionId() );
            }
            else
            if( result instanceof ErrorCommandResult ) {
                throw new Exception( "Failed to get virtualization summary:" + ((ErrorCommandResult) result).getMessage() );
            }
            else
            {
                throw new Exception( "Failed to get virtualization summary:" + result.toString() );
            }
        }
        catch( SessionNotFoundException err )
        {
            sessionId = null;
            throw err;
        }
        catch ( AASAuthenticationException err )
        {
            sessionId = null;
            throw err;
        }
        catch (Throwable err) {
            if (logger.isInfoEnabled())
               logger.info("[getVMSummary] get exception. ", err);
            throw err;
        }

        if (logger.isDebugEnabled())
            logger.debug("[getVMSummary] return summary url " + summaryUrl );
        return summaryUrl;
    }

    
    /**
     * The string id is converted with new Integer(String), so a non-numeric value throws
     * NumberFormatException before any lookup.
     */
    public String getConnectionURL(int type, String interfaceId, String host, String os, String browser, String auditMsg ) throws Exception {
    	return getConnectionURL(type, new Integer(interfaceId), host, os, browser, auditMsg);
    }
    
	public String getConnectionURL(int type, int interfaceId, String host, String os, String browser, String auditMsg ) throws Exception {
		return getConnectionURL( type, new Integer( interfaceId ), host, os, browser, auditMsg );
    }

	/**
	 * This resolves the concrete interface key through NodeManager and passes the caller's type
	 * through unchanged.
	 */
	public String getConnectionURL(int type, Integer interfaceId, String host, String os, String browser, String auditMsg ) throws Exception {
		NodeManager nodeManager = BeanHelper.getNodeManager();
        InterfacePK interfacePk = nodeManager.getInterfacePK(interfaceId);
        return getConnectionURL( type, interfacePk, host, os, browser, auditMsg);
    }

    /**
     * Shortcut to getConnectionURL, where we don't know what type of connection
     * it is.  This function calls nodeManager to retrieve the type.
     */
    public String getConnectionURL( int interfaceId, String host, String os, String browser ) throws Exception {
        return getConnectionURL(interfaceId, host, os, browser, null);
    }
    
    /**
     * The connection type is derived from the key class, not supplied by the caller.
     */
    public String getConnectionURL( int interfaceId, String host, String os, String browser, String auditMsg ) throws Exception {
        NodeManager nodeManager = BeanHelper.getNodeManager();
        InterfacePK interfacePk = nodeManager.getInterfacePK(new Integer(interfaceId));
        // out-of-band interfaces get type 1, power control interfaces keep -1, all others get 0
        int type = -1;
        if (interfacePk instanceof OutOfBandInterfacePK) {
            type = 1;
        } else if (!(interfacePk instanceof PowerControlInterfacePK)) {
            type = 0;
        }
        
        return getConnectionURL(type, interfacePk, host, os, browser, auditMsg);
    }

    
    /**
     * Uses the same type derivation as getConnectionURL, but also forwards the startup properties.
     */
    public String  getConnectionURLWithProperties(int interfaceId, ApplicationStartupProperty[] conProperties, String host, String os, String browser, String auditMsg ) throws Exception {
        NodeManager nodeManager = BeanHelper.getNodeManager();
        InterfacePK interfacePk = nodeManager.getInterfacePK(new Integer(interfaceId));
        // out-of-band interfaces get type 1, power control interfaces keep -1, all others get 0
        int type = -1;
        if (interfacePk instanceof OutOfBandInterfacePK) {
            type = 1;
        } else if (!(interfacePk instanceof PowerControlInterfacePK)) {
            type = 0;
        }
        
        return getConnectionURLWithProperties(type, interfacePk, conProperties, host, os, browser, auditMsg);        
}

}
