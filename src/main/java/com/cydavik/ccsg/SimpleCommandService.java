package com.cydavik.ccsg;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.GetAllCategoriesCommand;
import com.cydavik.cc.bl.command.objects.impl.category.result.GetAllCategoriesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.AddCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.DeleteCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetAllCustomViewsCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetCustomViewByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetDefaultCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.UpdateCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetAllCustomViewsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetCustomViewByNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetCustomViewCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetDefaultCustomViewCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllInterfacesForNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesWithPowerControlInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllInterfacesForNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesWithPowerControlInterfaceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.SetInterfacesPowerStatusCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupToPowerInterfacesRelationCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetPowerInterfacesForNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetGroupsForUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupToPowerInterfacesRelationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetPowerInterfacesForNodeGroupCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;


/**
 * Command Manager Service Bean
 * Wraps command invocations for categories, custom views, node groups and power control
 *
 */
public class SimpleCommandService implements Serializable {

    /**
     * Every custom view command in this class passes this constant, so all view operations act on
     * node views, never appliance views. getDefaultView ignores its own applianceView argument in
     * favour of this value.
     */
    static final boolean isApplianceView = false;

    /**
     *  Context used to invoke commands
     */
    protected CCHtml cchtml = null;

	/**
	 * This class is Serializable so it can be stored with the session; cchtml and logger are
	 * non-transient and get serialized along with it.
	 */
	private static final long serialVersionUID = 6053403481188791729L;

	/**
	 * Every command is invoked through this context, and the current login name is taken from it.
	 * A null context makes each call fail with NullPointerException.
	 */
	public SimpleCommandService(CCHtml context) {
        cchtml = context;
	}

    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public Object echo (Object obj) {
		return obj;
	}

    /**
     * Retrieve the list of Categories
     * @throws CommandException 
     */
	public List getAllCategoryList() throws CommandException {
    	// Null for both filters is passed to the command as "no restriction"; what that selects is
    	// up to GetAllCategoriesCommand.
    	return getAllCategoryList(null, null);
    }
    
    /**
     * Retrieve the list of Categories
     * @throws CommandException 
     */
    @SuppressWarnings("unchecked")
	protected List getAllCategoryList(Boolean isApplianceCategory, Boolean isNodeCategory) throws CommandException {

    	logger.info("getAllCategoryList - isApplianceCategory=" + isApplianceCategory + 
    			"   isNodeCategory=" + isNodeCategory);

    	//get all the categories we care about
        GetAllCategoriesCommand cmd = new GetAllCategoriesCommand(isApplianceCategory, isNodeCategory);
        CommandResult cmdRes = cchtml.invokeCommand(cmd);
    	// This cast assumes the command always returns a GetAllCategoriesCommandResult. An error
    	// result would throw ClassCastException here instead of a CommandException.
    	return (List) ((GetAllCategoriesCommandResult) cmdRes).getCategories();
    }
    
    /**
     * Retrieve the list of NodeGroups
     * @throws CommandException 
     */
    @SuppressWarnings("unchecked")
	protected List getAllNodeGroupList() throws CommandException {
    	logger.debug("Begin getAllNodeGroupList()");
    	List<NodeGroupData> nodeGroups = new ArrayList<NodeGroupData>();
    	
    	// A command that throws reaches the caller as in the other lookups; any other exception is
    	// only printed, and the list stays empty.
    	try {			
			GetNodeGroupsForUserCommand cmd = new GetNodeGroupsForUserCommand(true);
			CommandResult cmdRes = cchtml.invokeCommand(cmd);
			
			// Any result of another type, such as an error result, also leaves the list empty,
			// with nothing logged.
			if (cmdRes instanceof GetGroupsForUserCommandResult) {
				Collection groups = ((GetGroupsForUserCommandResult) cmdRes).getGroupsData();
				if (groups != null) {
					int i = 0;
					for (Iterator ite = groups.iterator(); ite.hasNext();) {
						NodeGroupData nGroup = (NodeGroupData) ite.next();
						logger.debug("Node Group " + i + ":" + nGroup.getName());
						nodeGroups.add(nGroup);
						i++;
					}
				} else {
					logger.debug("getAllNodeGroupList() returns empty groups:"+ ((GetGroupsForUserCommandResult) cmdRes).getGroupsData());
				}
			}
    	} catch(CommandException e) {
    		throw e;
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	return nodeGroups; 
    }
    
    /**
     * Wrapper method for Custom View Manager operation
     * @throws CommandException 
     */
	public List getAllCustomViews() throws CommandException {
    	// Passing false means only node views are listed.
    	return getAllCustomViews(false);
    };

    /**
     * Retrieve the list of custom views
     * @param applianceView whether to retrieve Appliance View
     * @throws CommandException 
     */
    @SuppressWarnings("unchecked")
	protected List getAllCustomViews(boolean applianceView) throws CommandException {
    	logger.info("getAllCustomViews - applianceView=" + applianceView);
    	//get all the views for the user we care about    	
    	UserPK userPk = new UserPK(cchtml.getLoginName());
    	GetAllCustomViewsCommand cmd = new GetAllCustomViewsCommand(userPk, applianceView);
        CommandResult cmdRes = cchtml.invokeCommand(cmd);
		logger.debug("getAllCustomViews - CommandResult=" + cmdRes);
    	// Like getAllCategoryList, this casts without a type check, so an error result surfaces as
    	// ClassCastException.
    	return (List) ((GetAllCustomViewsCommandResult) cmdRes).getCustomViews();
    };
    
    
    /**
     * Retieve the custom view
     * @param aPK custom view id
     * @return CategoryCustomView object
     * @throws CommandException 
     */
	public Object getCustomView(
			String aPK) throws CommandException {

    	logger.info("getCustomView - aPK=" + aPK);
    	// Integer.decode accepts decimal, "0x"/"#" hexadecimal and leading-zero octal, so "010"
    	// resolves to id 8. A null id throws NullPointerException, and text that is not a number
    	// throws NumberFormatException.
    	CategoryCustomViewPK viewPk = new CategoryCustomViewPK(Integer.decode(aPK));
    	UserPK userPk = new UserPK(cchtml.getLoginName());    	
    	GetCustomViewCommand cmd = new GetCustomViewCommand(userPk, viewPk, isApplianceView);
        
    	CommandResult cmdRes = cchtml.invokeCommand(cmd);
    	
		logger.debug("getCustomView - CommandResult=" + cmdRes);
		if (cmdRes instanceof GetCustomViewCommandResult) {
			CategoryCustomView aView = ((GetCustomViewCommandResult) cmdRes).getCustomView();
			// A matching result type with a null view is reported as an exception. Any other
			// result type falls through and returns null, so callers must handle both outcomes.
			if (aView == null)
				throw new CommandException("Custom View not found!");
			logger.debug("getCustomView - CommandResult=" + aView.getViewName() +
					";size=" + aView.getViewElements().size() + ";group=" + aView.getIsGroupView() + ";onDemand="
					+ aView.getIsDownloadOnDemand());
			return aView;
		}
		
		return null;
    };
    
    /**
     * Retrieve the custom view for the specified name
     * @param name
     * @return View object
     * @throws CommandException
     */
	public Object getViewByName(
			String name) throws CommandException {

    	logger.info("getViewByName - name=" + name);

    	//get the view with this name for the user    	
    	UserPK userPk = new UserPK(cchtml.getLoginName());
    	GetCustomViewByNameCommand cmd = new GetCustomViewByNameCommand(userPk, name, isApplianceView);
        
    	CommandResult cmdRes = cchtml.invokeCommand(cmd);
		logger.debug("getViewByName - CommandResult=" + cmdRes);

		if (cmdRes instanceof GetCustomViewByNameCommandResult) {
			CategoryCustomView aView = ((GetCustomViewByNameCommandResult) cmdRes).getView();
			if (aView == null)
				throw new CommandException("Custom View not found!");
			logger.debug("getViewByName - CommandResult=" + aView.getViewName() +
					";size=" + aView.getViewElements().size() + ";group=" + aView.getIsGroupView() + ";onDemand="
					+ aView.getIsDownloadOnDemand());
			return aView;
		}

		return null;
    };    
    
    /**
     * Add a new custom view
     * @param o CategoryCustomView object
     * @return CategoryCustomView as stored (with an assigned id)
     * @throws CommandException 
     */
	public Object addCustomView(
			Object o) throws CommandException {

    	UserPK userPk = new UserPK(cchtml.getLoginName());
    	CategoryCustomView view = (CategoryCustomView) o;
    	logger.debug("addCustomView - view=" + view.getViewName() +  ";group=" + view.getIsGroupView() 
    			+ ";onDemand=" + view.getIsDownloadOnDemand());
    	// The view's own appliance flag is forced to match the flag passed to the command, so both
    	// always agree; with isApplianceView false, every view added here is a node view.
    	view.setIsApplianceView(isApplianceView);
    	AddCustomViewCommand cmd = new AddCustomViewCommand(userPk, view, isApplianceView);
        
    	CommandResult cmdRes = cchtml.invokeCommand(cmd);
		logger.debug("addCustomView - CommandResult=" + cmdRes);

		if (cmdRes instanceof SuccessCommandResult) {
			// The add command returns only success, not the stored view, so the view is read back
			// by name to get the object with its assigned id. This relies on view names being
			// unique per user; if the read-back finds nothing, getViewByName throws "Custom View
			// not found!" even though the add succeeded.
			return getViewByName(view.getViewName());
		}

		throw new CommandException("Add CustomView failed!  " + cmdRes);
    };

    /**
     * Delete the specified custom view
     * @param o CategoryCustomView object to delete
     * @return true if successful
     * @throws CommandException 
     */
	public Boolean deleteCustomView(
			Object o) throws CommandException {

    	UserPK userPk = new UserPK(cchtml.getLoginName());
    	CategoryCustomViewPK viewPk = (CategoryCustomViewPK) ((CategoryCustomView) o).getPrimaryKey();
    	logger.info("deleteCustomView - aPK=" + viewPk.getId());
    	DeleteCustomViewCommand cmd = new DeleteCustomViewCommand(userPk, viewPk, isApplianceView);
        // The view name is set in addition to the key; the key alone decides which view is
        // deleted, and the name is only passed along to the command.
        cmd.setViewName(((CategoryCustomView) o).getViewName());
    	CommandResult cmdRes = cchtml.invokeCommand(cmd);
		logger.debug("deleteCustomView - CommandResult=" + cmdRes);

		// Any non-success result, including an error result, returns false instead of throwing.
		return cmdRes instanceof SuccessCommandResult;
    };

    /**
     * Update the custom view. 
     * @return the passed custom view
     * @throws CommandException 
     */
	public Object updateCustomView(
			Object o) throws CommandException {

    	UserPK userPk = new UserPK(cchtml.getLoginName());
    	CommandResult cmdRes = null;
    	
    	// When the object is not a CategoryCustomView, no command is sent and cmdRes stays null,
    	// so the check below throws with "null" in the message. A null argument throws
    	// NullPointerException in the else branch.
    	if (o instanceof CategoryCustomView) {
    		CategoryCustomView view = (CategoryCustomView) o;
    		logger.debug("updateCustomView - view=" + view.getViewName() +  ";size=" + view.getViewElements().size() 
    				+ ";group=" + view.getIsGroupView() + ";onDemand=" + view.getIsDownloadOnDemand());
    		UpdateCustomViewCommand cmd = new UpdateCustomViewCommand(userPk, view, isApplianceView);
    		cmdRes = cchtml.invokeCommand(cmd);
    	}
    	else
    		logger.debug("Can't update CustomView: object type is " + o.getClass().getName());
    	
		logger.debug("updateCustomView - CommandResult=" + cmdRes);
		
		if (cmdRes instanceof SuccessCommandResult) {
			return o;
		} 

		throw new CommandException("Update CustomView failed!  " + cmdRes);
    };
    

    /**
     * Set default custom view
     * @return true if successful
     * @throws CommandException 
     */
	public Boolean setDefaultCustomView(
			Object o) throws CommandException {
    	
    	logger.info("setDefaultCustomView - o=" + o);
    	UserPK userPk = new UserPK(cchtml.getLoginName());    	
    	CategoryCustomView view = (CategoryCustomView) o;
    	// This sets the flag on the caller's object before the command runs, so the object stays
    	// marked as default even if the update fails and false is returned.
    	view.setIsDefault(true);
    	UpdateCustomViewCommand cmd = new UpdateCustomViewCommand(userPk, view, isApplianceView);
        
    	CommandResult cmdRes = cchtml.invokeCommand(cmd);
		logger.debug("setDefaultCustomView - CommandResult=" + cmdRes);
		return cmdRes instanceof SuccessCommandResult;
    };
    
    
    /**
     * Get default View Template
     * @param applianceView only logged; the node view is always requested
     * @return View object
     * @throws CommandException
     */
	public Object getDefaultView(
			Boolean applianceView) throws CommandException {

    	logger.info("getDefaultView - applianceView=" + applianceView);

    	//get the view for the user we care about    	
    	UserPK userPk = new UserPK(cchtml.getLoginName());
    	// The applianceView argument is not used here; isApplianceView is always passed instead.
    	GetDefaultCustomViewCommand cmd = 
			new GetDefaultCustomViewCommand(userPk, isApplianceView);
    	
        CommandResult cmdRes = cchtml.invokeCommand(cmd);
		logger.debug("getDefaultView - CommandResult=" + cmdRes);

		if (cmdRes instanceof GetDefaultCustomViewCommandResult) {
			return ((GetDefaultCustomViewCommandResult) cmdRes).getView();
		}

		return null;
    };   
    
    
    /**
     * Retrieve NodeGroup to power interfaces details
     * @return map of node group -> power interface details
     * @throws CommandException 
     */
	@SuppressWarnings("unchecked")
	protected Map getNodeGroupToPowerInterfacesRelation() throws CommandException
    {
    	logger.info("getNodeGroupToPowerInterfacesRelation");
        GetNodeGroupToPowerInterfacesRelationCommand cmd = new GetNodeGroupToPowerInterfacesRelationCommand();
        CommandResult cmdRes = cchtml.invokeCommand(cmd);
		logger.debug("getNodeGroupToPowerInterfacesRelation - CommandResult=" + cmdRes);
    	
    	if (cmdRes instanceof GetNodeGroupToPowerInterfacesRelationCommandResult) {
    		return (Map) ((GetNodeGroupToPowerInterfacesRelationCommandResult) cmdRes).getNodeGroupPkToPowerInterfacesDetails();
    	}
    	
    	return null;    	
    }

    
    /**
     * Retrieve all NodeGroups having power interfaces
     * @return list of node group keys of the relation map
     * @throws CommandException 
     */
	@SuppressWarnings("unchecked")
	public List getAllNodeGroupDataWithPowerInterfaces() throws CommandException
    {
    	logger.info("getAllNodeGroupDataWithPowerInterfaces");
    	
    	Map nodeGrp2InterfaceDetails = getNodeGroupToPowerInterfacesRelation();
      	if (nodeGrp2InterfaceDetails != null ) {
      		logger.debug("getAllNodeGroupDataWithPowerInterfaces - nodeGrp2InterfaceDetails=" + nodeGrp2InterfaceDetails);
      		// Only the keys of the relation map are returned; the per-group interface details are
      		// dropped. Null is returned when the relation command yields an unexpected result
      		// type, not an empty list.
      		return new ArrayList(nodeGrp2InterfaceDetails.keySet());
      	}
      	
      	return null;
    }

    
    
    /**
     * Retrieve list of all power control interfaces found in all Nodes in the specified NodeGroup
     * @param nodeGroupPK NodeGroupPK object
     * @return list of power interface details
     * @throws CommandException 
     */
	@SuppressWarnings("unchecked")
	public List getPowerInterfacesForNodeGroup(Object nodeGroupPK) throws CommandException
    {
    	logger.info("getPowerInterfacesForNodeGroup -  nodeGroupPK=" + nodeGroupPK);
    	
    	NodeGroupPK ngPK = (NodeGroupPK) nodeGroupPK;
    	GetPowerInterfacesForNodeGroupCommand cmd = new GetPowerInterfacesForNodeGroupCommand(ngPK);
        CommandResult cmdRes = cchtml.invokeCommand(cmd);
		logger.debug("getPowerInterfacesForNodeGroup - CommandResult=" + cmdRes);
		
    	if (cmdRes instanceof GetPowerInterfacesForNodeGroupCommandResult) {
    		Collection result = (Collection) ((GetPowerInterfacesForNodeGroupCommandResult) cmdRes).getPowerInterfacesDetailes();
    		// A List result is returned as it is, so callers share the collection held by the
    		// command result. Any other Collection is copied into a new ArrayList. A null
    		// collection would make the copy throw NullPointerException.
    		if (result instanceof List)
    			return (List) result;
    		else {
    			return new ArrayList(result);
    		}
    	}    	    	
    	
    	return null;
    }

    
    /**
     * Retrieve Node object by its key
     * @param htmlNodePK NodePK object
     * @return Node object
     * @throws CommandException 
     */
   	public Object getNode(Object htmlNodePK) throws CommandException
   	{
    	logger.info("getNode -  htmlNodePK=" + htmlNodePK);
    	
   		// This asks the node command to apply its security check for the current login.
   		boolean checkSecurity = true;
   		NodePK nodePK = (NodePK) htmlNodePK;
   		GetNodeCommand cmd = new GetNodeCommand(nodePK, checkSecurity);
        CommandResult cmdRes = cchtml.invokeCommand(cmd);
		logger.debug("getNode - CommandResult=" + cmdRes);
		
    	if (cmdRes instanceof GetNodeCommandResult) {
    		return ((GetNodeCommandResult) cmdRes).getNode();    		
    	}    	    	
    	
    	return null;
    }
    
	/**
	 * Returns a list of the nodes with power control
	 * interface
	 * 
	 * @throws CommandException
	 */
    @SuppressWarnings("unchecked")
	public List getAllNodesWithPowerControlInterface() throws CommandException {
    	logger.info("getAllNodesWithPowerControlInterface");
    	
    	GetAllNodesWithPowerControlInterfaceCommand cmd = new GetAllNodesWithPowerControlInterfaceCommand();
        CommandResult cmdRes = cchtml.invokeCommand(cmd);
    	
    	if (cmdRes instanceof GetAllNodesWithPowerControlInterfaceCommandResult) {
    		GetAllNodesWithPowerControlInterfaceCommandResult realResult = (GetAllNodesWithPowerControlInterfaceCommandResult) cmdRes;    		
    		return (List) realResult.getNodes();
    	}    	    	
    	
    	return null;
    }

    
    /**
     * Retrieve list of all power control interfaces of the specified Node
     * @param aNodePK NodePK object
     * @return list of PowerControlInterface objects
     * @throws CommandException 
     */
	@SuppressWarnings( { "unchecked", "boxing" })
	public List getAllPowerControlInterfaceForNode(Object aNodePK)  throws CommandException {
    
    	logger.info("getAllPowerControlInterfaceForNode -  aNodePK=" + aNodePK);

    	NodePK nodePK = (NodePK) aNodePK;
    	GetAllInterfacesForNodeCommand cmd = new GetAllInterfacesForNodeCommand(nodePK);
        CommandResult cmdRes = cchtml.invokeCommand(cmd);
		logger.debug("getAllPowerControlInterfaceForNode - CommandResult=" + cmdRes);
		
    	if (cmdRes instanceof GetAllInterfacesForNodeCommandResult) {
    		// The interfaces are copied first so the filtering below never changes the command
    		// result's collection. Only PowerControlInterface instances are kept, so an empty list
    		// is a valid answer, while null means the command returned an unexpected result type.
    		List allInterfaces = new ArrayList(((GetAllInterfacesForNodeCommandResult) cmdRes).getInterfaces());
    		List answer = new ArrayList();
    		for (int i=0;i<allInterfaces.size();i++) {
    			Object obj = allInterfaces.get(i);
    			if (obj instanceof PowerControlInterface) {
    				answer.add(obj);
    				if (obj instanceof RILOPowerControlInterface)
    					logger.debug("RILOPowerControlInterface - type=" + ((RILOPowerControlInterface) obj).getRiloeType());
    			}
    		}
    		return answer;
    	}    	    	
    	
    	return null;    	
    }

    /**
     * Control power to a a specified list of power control interfaces
     * @param  interfacePKs list of PK of interface, not integer ID.
     * @param  oper Power on, Off, or power cycle operation
     * @param  sequenceInterval power sequence interval
     * @return ID of the command executing power operation on interfaces, or -1 on plain success
     */
	@SuppressWarnings("unchecked")
	public Integer performPowerInterfaceOperation(
			List interfacePKs, 
			Object oper, 
			Integer sequenceInterval) 
	throws CommandException
    {
    	
    	logger.info("performPowerInterfaceOperation -  interfacePKs=" + interfacePKs + "  oper=" + oper + "   sequenceInterval=" + sequenceInterval);

    	PowerControlOperation op = (PowerControlOperation) oper;
 	   	SetInterfacesPowerStatusCommand cmd = new SetInterfacesPowerStatusCommand(interfacePKs, op, sequenceInterval);
	    
		CommandResult result = cchtml.invokeCommand(cmd);
		logger.debug("performPowerInterfaceOperation - CommandResult=" + result);
		
		// A plain SuccessCommandResult carries no operation id, so -1 is returned to tell callers
		// there is nothing to track. Any other result that is not a
		// SetInterfacesPowerStatusCommandResult is turned into a CommandException, using the error
		// message when the result is an ErrorCommandResult and the result's own text otherwise.
		if (result instanceof SuccessCommandResult)
			return new Integer(-1);
		else if (!(result instanceof SetInterfacesPowerStatusCommandResult)) {
			if(result instanceof ErrorCommandResult)
				throw new CommandException("Failed to set power status:" + ((ErrorCommandResult) result).getMessage() );
			else
				throw new CommandException("Failed to set power status:" + result.toString() );
		}
				
		// By this point the result is known to be a SetInterfacesPowerStatusCommandResult, so this
		// cast cannot fail.
		SetInterfacesPowerStatusCommandResult cmdResult = (SetInterfacesPowerStatusCommandResult) result;
		logger.debug("performPowerInterfaceOperation - result id=" + cmdResult.getPowerOperationId());

		return cmdResult.getPowerOperationId();
    }
}
