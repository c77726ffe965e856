package com.cydavik.ccsg;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.GetLocationContactsCommand;
import com.cydavik.cc.bl.command.objects.impl.GetLocationContactsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetAuditMessagesForNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeByPortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAuditMessagesForNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllAppliancePortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllAppliancePortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.PollVirtualServerByNodeEntityIdCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.RebootVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.PollVirtualServerByNodeEntityIdCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.util.VirtualizationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class CCHtml implements Serializable {

	private CommandProcessor processor;

    private CCUserSessionID sessionId=null;

    protected Logger logger= LoggerFactory.getLogger(this.getClass().getName());

    /* Map to get the NodePK of virtual servers */
    private Map<String, NodePK> mapVirtualServerToNodePk =
    	new HashMap<String, NodePK> (0);

	/**
	 * Get the virtual machine , ESX server and virtual center information by node entityId
	 * @param entityId
	 * @return The VMwareAppliance[0] is virtual machine , VMwareAppliance[1] is ESX , VMwareAppliance[2] is virtual center.
	 * @throws Throwable
	 */
	public VMwareAppliance[] getVMData(String entityId) throws Throwable
	{
		if(logger.isDebugEnabled())
			logger.debug("[getVMData] entityId=" + entityId);
		VMwareAppliance[] vMwareAppliances = null;

		VMwareServerAppliance virtualServer = getVirtualServerByEntityId(entityId);
		Integer virtualCenterId = null;
		Integer esxServerId     = null;
		Integer virtualMachineId = null;

		Map<String, String> tokenizedVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);
		// An id that is missing or not a number stays null instead of failing; each id is parsed
		// separately, so one bad token does not stop the others from being read.
		try{
			String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_VIRTUAL_CENTER_ID");
			virtualCenterId = Integer.parseInt(id);
		}catch(NumberFormatException e){
			//do nothing
		}
		try{
			String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_ESX_ID");
			esxServerId = Integer.parseInt(id);
		}catch(NumberFormatException e){
			//do nothing
		}
		try{
			String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_VIRTUAL_MACHINE_ID");
			virtualMachineId = Integer.parseInt(id);
		}catch(NumberFormatException e){
			//do nothing
		}
		if(logger.isDebugEnabled())
			logger.debug("[getVMData] virtualCenterId=" + virtualCenterId + ";esxServerId=" + esxServerId
			+ ";virtualMachineId=" + virtualMachineId);
		// The array length depends on the server type: 3 entries under a virtual center, 2 under a
		// standalone ESX host, and null when the server is neither, including the empty fallback
		// appliance.
		if(virtualServer instanceof VMwareVirtualCenter){
			VMwareVirtualCenter virtualCenter =  (VMwareVirtualCenter) virtualServer;
			// The ESX server and virtual machine are looked up by id, and either can be null when
			// the id is missing or unknown.
			VMwareESX esxServer = virtualCenter.getESXServerByID(esxServerId);
			VMwareVirtualMachine virtualMachine = virtualCenter.getVirtualMachineByID(esxServerId,virtualMachineId);
			vMwareAppliances = new VMwareAppliance[3];
			vMwareAppliances[0] = virtualMachine;
			vMwareAppliances[1] = esxServer;
			vMwareAppliances[2] = virtualCenter;
			if(logger.isDebugEnabled())
				logger.debug("[getVMData] return=" + virtualMachine + ";" + esxServer
					+ ":" + ((AppliancePK) esxServer.getPrimaryKey()).getId() + ";" + virtualCenter);
		}
		else if(virtualServer instanceof VMwareESX){
			VMwareESX esxServer = (VMwareESX)virtualServer;
			VMwareVirtualMachine virtualMachine = esxServer.getVirtualMachineByID(virtualMachineId);
			vMwareAppliances = new VMwareAppliance[2];
			vMwareAppliances[0] = virtualMachine;
			vMwareAppliances[1] = esxServer;
			if(logger.isDebugEnabled())
				logger.debug("[getVMData] return=" + virtualMachine + ";" + esxServer);
		}
		return vMwareAppliances;
	}

	/**
	 * Get the ESX Server and Virtual Center information by node entityId
	 * @param entityId
	 * @return The vMwareServerAppliances[0] is ESX server, vMwareServerAppliances[1] is virtual center.
	 * @throws Throwable
	 */
	public VMwareServerAppliance[] getVHData(String entityId) throws Throwable
	{
		if(logger.isDebugEnabled())
			logger.debug("[getVHData] entityId=" + entityId);
		VMwareServerAppliance[] vMwareServerAppliances = null;

		VMwareServerAppliance virtualServer = getVirtualServerByEntityId(entityId);
		Integer esxServerId     = null;

		Map<String, String> tokenizedVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);
		try{
			String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_ESX_ID");
			esxServerId = Integer.parseInt(id);
		}catch(NumberFormatException e){
			//do nothing
		}

		if(virtualServer instanceof VMwareVirtualCenter){
			VMwareVirtualCenter virtualCenter =  (VMwareVirtualCenter) virtualServer;
			VMwareESX esxServer = virtualCenter.getESXServerByID(esxServerId);
			vMwareServerAppliances=new VMwareServerAppliance[2];
			// A virtual center in state 0 came from the fallback path rather than a live poll, so
			// the ESX server is set to state 2 to show its data was not polled. This changes the
			// cached ESX object itself, not a copy.
			if ( virtualCenter.getState().intValue() == 0 ) {
				esxServer.setState(2);
			}
			vMwareServerAppliances[0] = esxServer;
			vMwareServerAppliances[1] = virtualCenter;
		}
		else if(virtualServer instanceof VMwareESX){
			VMwareESX esxServer = (VMwareESX)virtualServer;
			vMwareServerAppliances = new VMwareServerAppliance[1];
			vMwareServerAppliances[0] = esxServer;
		}
		return vMwareServerAppliances;
	}

	/**
	 * @param entityId
	 * @return The virtual center appliance
	 * @throws Throwable
	 */
	public VMwareVirtualCenter getCSData(String entityId) throws Throwable
	{
		if(logger.isDebugEnabled())
			logger.debug("[getCSData] entityId=" + entityId);
		VMwareVirtualCenter virtualCenter = null;

		VMwareServerAppliance virtualServer = getVirtualServerByEntityId(entityId);
		if(virtualServer instanceof VMwareVirtualCenter){
			virtualCenter = (VMwareVirtualCenter) virtualServer;
		}
		return virtualCenter;
	}

	/**
	 * Get the VMwareServerAppliance by the entity id.
	 * @param entityId
	 * @throws Throwable
	 */
	public VMwareServerAppliance getVirtualServerByEntityId(String entityId) throws Throwable
	{
		VMwareServerAppliance vs =null;
		try{
			PollVirtualServerByNodeEntityIdCommand vsCmd =
			new PollVirtualServerByNodeEntityIdCommand(entityId);
			CommandResult result = processor.execute(sessionId,vsCmd);
			if(!(result instanceof PollVirtualServerByNodeEntityIdCommandResult)){
				if(result instanceof ErrorCommandResult) {
	        		throw new Exception("Failed to PollVirtualServerByNodeEntityId:"
	        				+((ErrorCommandResult)result).getMessage());
				}
				throw new Exception("Failed to PollVirtualServerByNodeEntityId:"+result.toString());
			}

			PollVirtualServerByNodeEntityIdCommandResult vsResult =
			 	(PollVirtualServerByNodeEntityIdCommandResult) result;
			vs = vsResult.getVmwareServerAppliance();
			if(vs!=null && logger.isDebugEnabled()) {
				logger.debug("[getVirtualServerByEntityId] got VS " + vs.getName()
									+";map num="+vsResult.getApplianceIdToNodePkMap().size());

			}

				// The map keys follow a fixed format: the polled server's own node is stored under
				// "vsId", and every other appliance under "vsId:applianceId", for example "7" and
				// "7:12"; getVirtualApplianceNodeId must be called with the same format. Entries
				// from earlier polls are never removed, so the map keeps growing across calls.
				final int vsId = ((AppliancePK) vs.getPrimaryKey()).getId();
				final Map vsMap = vsResult.getApplianceIdToNodePkMap();
				final Set vsSet = vsMap.entrySet();
				final Iterator i = vsSet.iterator();
				while(i.hasNext()) {
					final Map.Entry me = (Map.Entry)i.next();
					if(((Integer)me.getKey()).intValue() == vsId ) {
						mapVirtualServerToNodePk.put(new String(vsId+""),(NodePK)me.getValue());
					} else {
						mapVirtualServerToNodePk.put( new String(vsId+":" + ((Integer)me.getKey()).intValue()) , (NodePK)me.getValue());
					}
				}

				vs.setState(1);

		}catch (SessionNotFoundException err) {
			sessionId=null;
			throw err;
		}catch (AASAuthenticationException err) {
			sessionId=null;
			throw err;
		}catch (Throwable err) {
		 	if(logger.isInfoEnabled())
	        	logger.info("[getVirtualServerByEntityId] get exception.",err);

				}

		// When the poll yields no appliance or throws anything but a session or authentication
		// error, a fallback appliance is loaded by primary key and marked state 0, while a polled
		// one is marked state 1; getVHData reads state 0 on a virtual center to mark its ESX
		// server state 2.
		if(vs==null){
			if (logger.isDebugEnabled())
				logger.debug("[getVirtualServerByEntityId] Load data from cache.");
			vs=new VMwareServerAppliance();
		Integer virtualCenterId = null;
		Integer esxServerId     = null;
		Map<String, String> tokenizedVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);
		try{
			String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_VIRTUAL_CENTER_ID");
			virtualCenterId = Integer.parseInt(id);
		}catch(NumberFormatException e){
			//do nothing
		}
		try{
			String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_ESX_ID");
			esxServerId = Integer.parseInt(id);
		}catch(NumberFormatException e){
			//do nothing
		}

			// Get the primary key of esx or virtual center
			AppliancePK pk = null;
			// A virtual center id takes precedence over an ESX id, so an entity id carrying both
			// is loaded as its virtual center. With neither id present, the result is an empty
			// VMwareServerAppliance, not null.
			if ( virtualCenterId != null ) {
				pk = new VMwareVirtualCenterPK(virtualCenterId);
			} else if ( esxServerId != null ) {
				pk = new VMwareESXPK( esxServerId );
			}

			if ( pk != null ) {
			GetApplianceCommand applianceCmd = new GetApplianceCommand(pk);
				CommandResult result = processor.execute(sessionId,applianceCmd);
				if(!(result instanceof GetApplianceCommandResult)){
					if(result instanceof ErrorCommandResult) {
	        			throw new Exception("Failed to get the virtual server:"+
	        							((ErrorCommandResult)result).getMessage());
					}
					throw new Exception("Failed to get the virtual server:"+result.toString());
				}

				GetApplianceCommandResult applianceResult = (GetApplianceCommandResult)result;
				vs = (VMwareServerAppliance)applianceResult.getAppliance();
				if ( vs != null )
					vs.setState(0);
			}
		}
		return vs;
	}

	public Integer getVirtualApplianceNodeId(String applianceId) {

		if(logger.isDebugEnabled()) {
    		logger.debug("[getVirtualApplianceNodeId] applianceId=" +
    				applianceId);
    	}

		final NodePK nodePk = (NodePK)mapVirtualServerToNodePk.get(applianceId);
		if(logger.isDebugEnabled()) {
			final Object []keys = mapVirtualServerToNodePk.keySet().toArray();
			for(int i= 0; i< keys.length; i++) {
				logger.debug("key +"+i+"="+keys[i]);
			}
		}
		// Returns null when no poll has yet stored this key.
		if(nodePk == null) return null;

    	if(logger.isDebugEnabled()) {
    		logger.debug("[getVirtualApplianceNodeId] return nodeId=" +
    				nodePk.getId());
    	}
		return nodePk.getId();
	}

	/***
	 * Reboot a virtual host.
	 * @param vhId
	 * @param forced
	 * @throws Exception
	 */
	public void rebootVirtualHost(int vhId, boolean forced) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("[rebootVirtualHost] primaryKey id=" + vhId + ";forced="+forced);
    	}

    	// The id is always wrapped as an ESX primary key, so this overload reboots only ESX hosts.
    	final RebootVirtualServerCommand rebootCmd = new RebootVirtualServerCommand(new VMwareESXPK(new Integer(vhId)),forced);

    	final CommandResult result = this.processor.execute(sessionId,rebootCmd);
		// Anything other than SuccessCommandResult counts as a failure and is thrown as an
		// Exception.
		if(!(result instanceof SuccessCommandResult)){
        	if (result instanceof ErrorCommandResult) {
	        	if(logger.isInfoEnabled())
	        	 	logger.info("[rebootVirtualHost] Failed to reboot Virtual Host:"
	        								+((ErrorCommandResult)result).getMessage());
	        	throw new Exception("Failed to reboot Virtual Host:"
	        							+((ErrorCommandResult)result).getMessage());
        	}

        	if(logger.isInfoEnabled())
        		logger.info("[rebootVirtualHost] Failed to reboot Virtual Host:"+result.toString());
        	throw new Exception("Failed to reboot Virtual Host:"+result.toString());
       	}
	}

	public void rebootVirtualHost(VMwareESXPK vhPk, boolean forced) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("[rebootVirtualHost] primaryKey=" + vhPk.getId() + "-" + vhPk.getSubID() + ";forced="+forced);
    	}
    	final RebootVirtualServerCommand rebootCmd = new RebootVirtualServerCommand(vhPk,forced);
    	final CommandResult result = this.processor.execute(sessionId,rebootCmd);
		if(!(result instanceof SuccessCommandResult)){
        	if (result instanceof ErrorCommandResult) {
	        	if(logger.isInfoEnabled())
	        	 	logger.info("[rebootVirtualHost] Failed to reboot Virtual Host:"
	        								+((ErrorCommandResult)result).getMessage());
	        	throw new Exception("Failed to reboot Virtual Host:"
	        							+((ErrorCommandResult)result).getMessage());
        	}

        	if(logger.isInfoEnabled())
        		logger.info("[rebootVirtualHost] Failed to reboot Virtual Host:"+result.toString());
        	throw new Exception("Failed to reboot Virtual Host:"+result.toString());
       	}
	}

	public ArrayList getBCData(int entityId) throws Throwable {
		ArrayList ports = null;
		if(logger.isDebugEnabled())
			logger.debug("[getBCData] entityId="+ entityId);
		BladeChassisPK chassisPK = new BladeChassisPK(new Integer(entityId));
		try {
			GetAllAppliancePortsCommand cmd = new GetAllAppliancePortsCommand(chassisPK,false,false,false);

			CommandResult result = processor.execute(sessionId,cmd);
			if(!(result instanceof GetAllAppliancePortsCommandResult)){
				if(logger.isDebugEnabled()) {
					logger.debug("[getBCData] get result="+result);
				}
				if(result instanceof ErrorCommandResult) {
        			throw new Exception("Failed to get Blade Chassis Ports:"+
        							((ErrorCommandResult)result).getMessage());
				}
				throw new Exception("Failed to get Blade Chassis Ports:"+result.toString());
			}
			GetAllAppliancePortsCommandResult portsResult = (GetAllAppliancePortsCommandResult)result;
			ports = (ArrayList)portsResult.getPorts();
			if (ports != null && ports.size() > 0 ) {
				if(logger.isDebugEnabled())
					logger.debug("[getBCData]blade chassis "+entityId+" has total " +ports.size() +" blade server.");
				// Each blade port is given its node's id in the target TCP port field and the
				// node's name in the target username field. A port whose node cannot be loaded is
				// left unchanged, and the loop goes on to the next port.
				for( int i =0; i< ports.size() ;i++ ){
					Port bPort = (Port) ports.get(i);
					try {
						GetNodeByPortPKCommand ncmd = new GetNodeByPortPKCommand((PortPK)bPort.getPrimaryKey());
						result = processor.execute(sessionId,ncmd);
						if(result instanceof GetNodeCommandResult ){
							GetNodeCommandResult nResult = (GetNodeCommandResult) result;
							Node bNode = nResult.getNode();
							if( bNode != null ){
								bPort.setTargetTcpPort(((NodePK)bNode.getPrimaryKey()).getId());
								bPort.setTargetUsername(bNode.getName());
							}
						}
						else if ( logger.isDebugEnabled() )
							logger.debug("[getBCData]Failed to get node for port pk=" +bPort.getPrimaryKey());
					} catch (Exception e1) {
						if(logger.isDebugEnabled())
							logger.debug("[getBCData]get exception when get node for port pk="+bPort.getPrimaryKey(),e1);
					}
				}
			} else {
				if(logger.isDebugEnabled()) {
					logger.debug("[getBCData]blade chassis "
					+entityId+" has ports= " + ports
					+";size=" + ((ports!=null)?ports.size():0));
				}
			}
		}catch (SessionNotFoundException err) {
			sessionId=null;
		}catch (AASAuthenticationException err) {
			sessionId=null;
		}catch (Exception err) {
		 	if(logger.isInfoEnabled())
	        	logger.info("[getBCData] get exception. ",err);
		}
		return ports;
	}

	public ArrayList<String> getAuditMessagesForNode(int nodeId) throws Exception {
		ArrayList auditMsg = null;
		try {
			GetAuditMessagesForNodeCommand cmd = new GetAuditMessagesForNodeCommand(new NodePK(new Integer(nodeId)));
			CommandResult result = processor.execute(sessionId,cmd);
			if(!(result instanceof GetAuditMessagesForNodeCommandResult)){
				if(result instanceof ErrorCommandResult) {
        			throw new Exception("Failed to get node AuditMessages:"+
        							((ErrorCommandResult)result).getMessage());
				}
				throw new Exception("Failed to get node AuditMessages:"+ result.toString());
			}
			GetAuditMessagesForNodeCommandResult auditResult = (GetAuditMessagesForNodeCommandResult)result;
			auditMsg = auditResult.getAuditMessagesList();
			if(logger.isDebugEnabled())
				logger.debug("[getAuditMessagesForNode]node "+nodeId+" AuditMessages total="+auditMsg.size());

		}catch (SessionNotFoundException err) {
			sessionId=null;
		}catch (AASAuthenticationException err) {
			sessionId=null;
		}catch (Exception err) {
		 	if(logger.isInfoEnabled())
	        	logger.info("[getAuditMessagesForNode] get exception. ",err);
		}
		// The result is never null: on any failure the caller gets an empty list.
		if( auditMsg == null ) {
			auditMsg = new ArrayList(0);
		}
		return auditMsg;
	}

	public LocationContactsDetails getLocationContactsForNode(int nodeId) throws Exception {
		LocationContactsDetails info = null;
		try {
			GetLocationContactsCommand cmd =
			  new GetLocationContactsCommand((NodePK)(new NodePK(new Integer(nodeId))),null);
			CommandResult result = processor.execute(sessionId,cmd);
			if(!(result instanceof GetLocationContactsCommandResult)){
				if(result instanceof ErrorCommandResult) {
        			throw new Exception("Failed to get node LocationContactsDetails:"+
        							((ErrorCommandResult)result).getMessage());
				}
				throw new Exception("Failed to get node LocationContactsDetails:"+ result.toString());
			}
			GetLocationContactsCommandResult locResult = (GetLocationContactsCommandResult)result;
			info = locResult.getLocationContactsDetails(); 
	       	if(logger.isDebugEnabled())
	       		logger.debug("[getLocationContactsForNode]node "+nodeId+" location="+info.getLocation());
	 	}catch (SessionNotFoundException err) {
    		sessionId=null;
    	}catch (AASAuthenticationException err) {
			sessionId=null;
		}catch (Exception err) {
		 	if(logger.isInfoEnabled())
	        	logger.info("[getLocationContactsForNode] get exception. ",err);
	    }
		// The result is never null: on any failure the caller gets an empty details object.
		if( info == null ) {
			info = new LocationContactsDetails();
		}
		return info;
	}

}
