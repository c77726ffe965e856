package com.cydavik.ccsg;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.AddFavoriteNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.DeleteFavoriteNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesWithCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetFavoriteNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeDetailsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateFavoriteNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesWithCategoryCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetFavoriteNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeDetailsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.SetInterfacesPowerStatusCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupViewDataCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupViewDataCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.node.FavoriteNode;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.dto.node.NodeDetails;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.node.PowerOperationResult;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Wraps node, power and favorite commands for one user session. Every call runs through the
 * processor with the stored session id. Any SessionNotFoundException or AASAuthenticationException
 * sets that id to null, so every later call on this object runs with a null session.
 */
public class CCHtml implements Serializable
{
    private CommandProcessor processor; // command processor
    private CCUserSessionID sessionId = null; // user session id

    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * This method will return all nodes viewable by current user.
     * @return
     */
    public NodeViewData[] getAllNodes () {
    	return getAllNodes(false);
    }

    /**
     * This method will return all nodes viewable by current user.
     * @return
     */
    public NodeViewData[] getAllNodes (boolean withCategory)
    {
        NodeViewData[] nodeList = new NodeViewData[0];

        // A HashSet removes nodes that appear in both the view list and the control list. This
        // depends on NodeViewData's equals and hashCode.
        Collection col = new HashSet();
        ArrayList nodeCol = new ArrayList();

        CommandResult result;

        try {
        	if ( withCategory) {
        		GetAllNodesWithCategoryCommand cmd = new GetAllNodesWithCategoryCommand ();

        		if (this.logger.isDebugEnabled()) {
        			this.logger.debug("[getAllNodes] start running command with category...");
        		}
        		result = (CommandResult)this.processor.execute(this.sessionId, cmd);
        		if (this.logger.isDebugEnabled()) {
        			this.logger.debug("[getAllNodes] finish.");
        		}

        		if (!(result instanceof GetAllNodesWithCategoryCommandResult)) {
        			if (result instanceof ErrorCommandResult) {
        				throw new Exception("Failed to get all node list with category:" +
        						((ErrorCommandResult)result).getMessage());
        			} else {
        				throw new Exception("Failed to get all node list with category:" +
        						result.toString());
        			}
        		}

        		GetAllNodesWithCategoryCommandResult nodesResult =
        			(GetAllNodesWithCategoryCommandResult)result;

        		//get uniq node id, in case one node appear twice in viewable/controlable nodes.
        		col.addAll(nodesResult.getNodesWithViewPermission());
        		col.addAll(nodesResult.getNodesWithControlPermission());

        	} else {
        		GetAllNodesCommand cmd = new GetAllNodesCommand ();

        		if (this.logger.isDebugEnabled()) {
        			this.logger.debug("[getAllNodes] start running command...");
        		}
        		result = (CommandResult)this.processor.execute(this.sessionId, cmd);
        		if (this.logger.isDebugEnabled()) {
        			this.logger.debug("[getAllNodes] finish.");
        		}

        		if (!(result instanceof GetAllNodesCommandResult)) {
        			if (result instanceof ErrorCommandResult) {
        				throw new Exception("Failed to get all node list:" +
        						((ErrorCommandResult)result).getMessage());
        			} else {
        				throw new Exception("Failed to get all node list:" +
        						result.toString());
        			}
        		}

        		GetAllNodesCommandResult nodesResult =
        			(GetAllNodesCommandResult)result;

        		//get uniq node id, in case one node appear twice in viewable/controlable nodes.
        		col.addAll(nodesResult.getViewableNodes());
        		col.addAll(nodesResult.getControllableNodes());
        	}

            // The set has no order, so its contents are copied into a list that can be sorted.
            nodeCol.addAll(col);

            //sort node name
            if (this.logger.isDebugEnabled()) {
                this.logger.debug("[getAllNodes] start sorting...");
            }
            // Sorting happens after deduplication, so the array order depends only on
            // NodeNameComparator.
            Collections.sort(nodeCol, new NodeNameComparator());
            if (this.logger.isDebugEnabled()) {
                this.logger.debug("[getAllNodes] finish sorting.");
            }

            nodeList = new NodeViewData[nodeCol.size()];

            int i = 0;
            for (Iterator ite = nodeCol.iterator(); ite.hasNext(); ) {
                nodeList[i] = (NodeViewData) ite.next();

                i++;
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
            this.sessionId = null;
        } catch (AASAuthenticationException err) { //session has no permission to operation
            this.sessionId = null;
        } catch (Throwable err) { //otherwise, return empty
            if (this.logger.isInfoEnabled()) {
                this.logger.info("[getAllNodes] get exception. ", err);
            }
        }

        if (this.logger.isDebugEnabled()) {
            this.logger.debug("[getAllNodes] total nodes=" + nodeList.length);
        }

        return nodeList;
    }

    /**
     * This method will return nodes viewable by current user for a node group.
     * @return
     */
    public NodeViewData[] getNodesForNodeGroup (NodeGroupPK pk)
    {
        NodeViewData[] nodeList = new NodeViewData[0];

        CommandResult result;

        try {
            GetNodeGroupViewDataCommand cmd = new GetNodeGroupViewDataCommand (pk);

            if (this.logger.isDebugEnabled()) {
                this.logger.debug("[getNodesForNodeGroup(" + pk.getId() +
                        ")] start running command...");
            }
            result = (CommandResult)this.processor.execute(this.sessionId, cmd);
            if (this.logger.isDebugEnabled()) {
                this.logger.debug("[getNodesForNodeGroup] finish.");
            }

            if (!(result instanceof GetNodeGroupViewDataCommandResult)) {
                if (result instanceof ErrorCommandResult) {
                    throw new Exception("Failed to get all node list for a node group " +
                            pk.getId() + ":" +
                            ((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception("Failed to get all node list for a node group " +
                            pk.getId() + ":" +
                            result.toString());
                }
            }

            GetNodeGroupViewDataCommandResult nodesResult =
                (GetNodeGroupViewDataCommandResult)result;

            nodeList = nodesResult.getNodesViewData();
            if (nodeList == null) {
                nodeList = new NodeViewData[0];
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
            this.sessionId = null;
        } catch (AASAuthenticationException err) { //session has no permission to operation
            this.sessionId = null;
        } catch (Throwable err) { //otherwise, return empty
            if (this.logger.isInfoEnabled()) {
                this.logger.info("[getNodesForNodeGroup] get exception. ", err);
            }
        }

        // This runs even after a failure, so nodeList must still hold at least the initial empty
        // array here.
        if (this.logger.isDebugEnabled()) {
            this.logger.debug("[getNodesForNodeGroup] node group " + pk.getId() +
                    " has total nodes=" + nodeList.length);
        }

        return nodeList;
    }

    /**
     * This method will return node view data by given id.
     *
     * @param id: node id
     * @return
     */
    public NodeViewData getNodeById (int id)
    {
        Node node = null;
        NodeViewData nodeData = null;

        CommandResult result;

        try {
            // The true flag is passed the same way in getNodeName, so both lookups ask for the
            // node in the same form.
            GetNodeCommand cmd = new GetNodeCommand (new NodePK(new Integer(id)), true);
            result = (CommandResult)this.processor.execute(this.sessionId, cmd);
            if (!(result instanceof GetNodeCommandResult)) {
                if (result instanceof ErrorCommandResult) {
                    throw new Exception("Failed to get node by id:" +
                            ((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception("Failed to get node by id:" +
                            result.toString());
                }
            }

            GetNodeCommandResult nodeResult =
                (GetNodeCommandResult)result;

            node = nodeResult.getNode();

            if (this.logger.isDebugEnabled()) {
            	this.logger.debug("[getNodeById(" + id + ")] get node: "
            			+ "name=" + node.getName());
            }

            nodeData = new NodeViewData ();
            nodeData.setNodePK((NodePK) node.getPrimaryKey());
            nodeData.setNodeName(node.getName());
        } catch (SessionNotFoundException err) { //session ID is not valid
        	this.sessionId = null;
        } catch (AASAuthenticationException err) { //session has no permission to operation
        	this.sessionId = null;
        } catch (Exception err) { //otherwise, return null
            if (this.logger.isInfoEnabled()) {
            	this.logger.info("[getNodeById(" + id + ")] get exception. ", err);
            }
        }

        return nodeData;
    }

    /**
     * This method will return the node name by given node PK.
     *
     * @param nodeId
     * @return
     */
    public String getNodeName (NodePK nodeId)
    {
    	String nodeName = null;
        CommandResult result;

        try {
            GetNodeCommand cmd = new GetNodeCommand (nodeId, true);
            result = (CommandResult)this.processor.execute(this.sessionId, cmd);
            if (!(result instanceof GetNodeCommandResult)) {
                if (result instanceof ErrorCommandResult) {
                    throw new Exception("Failed to get node:" +
                            ((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception("Failed to get node:" +
                            result.toString());
                }
            }

            GetNodeCommandResult nodeResult =
                (GetNodeCommandResult)result;

            Node node = nodeResult.getNode();
            nodeName = node.getName();

            if (this.logger.isDebugEnabled()) {
            	this.logger.debug("[getNodeName]get node name=" + nodeName);
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
        	this.sessionId = null;
        } catch (AASAuthenticationException err) { //session has no permission to operation
        	this.sessionId = null;
        } catch (Exception err) { //otherwise, return null
            if (this.logger.isDebugEnabled()) {
            	this.logger.debug("[getNodeName] get exception. ", err);
            }
        }

        return nodeName;
    }

    /**
     * This method will return node details by given node id.
     *
     * @param nodeId
     * @return
     */
    public NodeDetails getNodeDetails (String nodeId)
    {
        return getNodeDetails (new NodePK (new Integer (nodeId)));
    }

    /**
     * This method will return node details by given node PK.
     *
     * @param nodeId
     * @return
     */
    public NodeDetails getNodeDetails (NodePK nodeId)
    {
        NodeDetails nodeDetails = null;

        CommandResult result;

        try {
            GetNodeDetailsCommand cmd = new GetNodeDetailsCommand (nodeId);
            result = (CommandResult)this.processor.execute(this.sessionId, cmd);
            if (!(result instanceof GetNodeDetailsCommandResult)) {
                if (result instanceof ErrorCommandResult) {
                    throw new Exception("Failed to get node details:" +
                            ((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception("Failed to get node details:" +
                            result.toString());
                }
            }

            GetNodeDetailsCommandResult nodeResult =
                (GetNodeDetailsCommandResult)result;

            nodeDetails = nodeResult.getNodeDetails();

            // The cast assumes the interface collection is an ArrayList, because Collections.sort
            // needs a List. Any other collection type throws ClassCastException, which the catch
            // below logs.
            ArrayList interfaceCol = (ArrayList)nodeDetails.getInterfacesDetails();

            //sort interfaces by name
            Collections.sort(interfaceCol, new NodeNameComparator());
            // The sorted list is the same object that was read, so setting it back just keeps the
            // details consistent if the getter returned a copy-free reference.
            nodeDetails.setInterfacesDetails(interfaceCol);

            if (this.logger.isDebugEnabled()) {
            	this.logger.debug("getNodeDetails]node details=" + nodeDetails);
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
        	this.sessionId = null;
        } catch (AASAuthenticationException err) { //session has no permission to operation
        	this.sessionId = null;
        } catch (Exception err) { //otherwise, return what was fetched so far
            if (this.logger.isInfoEnabled()) {
            	this.logger.info("[getNodeDetails] get exception. ", err);
            }
        }

        return nodeDetails;
    }

    /**
     * This method will power on/off, cycle, graceful off or suspend a node.
     *
     * @param nodeId
     * @param operation
     * @return
     */
    public SetInterfacesPowerStatusCommandResult powerControlNode (String nodeId, int operation) throws Exception {
        // An interval of 0 is passed when no interval is given.
        return powerControlNode ( nodeId, operation, 0 );
    }

    /**
     * This method will power on/off, cycle, graceful off or suspend a node.
     *
     * @param nodeId
     * @param operation
     * @param interval
     * @return
     */
    public SetInterfacesPowerStatusCommandResult powerControlNode (String nodeId, int operation, int interval) throws Exception {
        // This relies on getNodeDetails, which returns null rather than throwing when the lookup
        // fails.
        NodeDetails nodeDetails = getNodeDetails (nodeId);

        Collection col = nodeDetails.getInterfacesDetails();

        //power all power interface
        ArrayList pInterfacePKs = new ArrayList();
        for (Iterator ite = col.iterator(); ite.hasNext(); ) {
            InterfaceDetails obj = (InterfaceDetails) ite.next();
            if (obj.getPk() instanceof PowerControlInterfacePK) {
                pInterfacePKs.add(obj.getPk());
            }
        }

        if (this.logger.isDebugEnabled()) {
        	this.logger.debug("[powerControlNode]power control " + pInterfacePKs.size() +
        			" interfaces=" + pInterfacePKs);
        }

        return powerControlInterfaces (pInterfacePKs, operation, interval);
    }

    /**
     * This method will power on/off, cycle, graceful off or suspend interfaces of a node.
     *
     * @param interfacePKs
     * @param operation
     * @param interval
     * @return
     */
    public SetInterfacesPowerStatusCommandResult powerControlInterfaces (List interfacePKs,
            int operation, int interval) throws Exception  {

        SetInterfacesPowerStatusCommandResult cmdResult = null;

        CommandResult result;

        PowerControlOperation op = null;
        if (operation == 1) {
            op = PowerControlOperation.POWER_ON;
        } else if (operation == 2) {
            op = PowerControlOperation.POWER_OFF;
        } else if (operation == 3) {
            op = PowerControlOperation.POWER_CYCLE;
        } else if (operation == 4) {
            op = PowerControlOperation.POWER_GRACEFUL_OFF;
        } else if (operation == 5) {
            op = PowerControlOperation.POWER_SUSPEND;
        }

        try {

            SetInterfacesPowerStatusCommand cmd = new SetInterfacesPowerStatusCommand (
                    interfacePKs, op, new Integer(interval));
            result = (CommandResult)this.processor.execute(this.sessionId, cmd);
            // A plain success carries no operation id, so it is wrapped in a
            // SetInterfacesPowerStatusCommandResult built from the requested keys with -1 as the
            // id. Callers can check for -1 to tell this case from a tracked operation.
            if (result instanceof SuccessCommandResult) {
                if (this.logger.isDebugEnabled()) {
                	this.logger.debug("[CCHtml.powerControlInterfaces]power control successed, total interfaces number=" + interfacePKs.size());
                }
                PowerOperationResult pResult = new PowerOperationResult (interfacePKs, null);
                cmdResult = new SetInterfacesPowerStatusCommandResult(pResult, -1);
            } else {
                // Any other result must be the typed power result; anything else is turned into an
                // exception so the handler below logs and rethrows it.
                if (!(result instanceof SetInterfacesPowerStatusCommandResult)) {
                    if (result instanceof ErrorCommandResult) {
                        throw new Exception("Failed to set power status:" +
                                ((ErrorCommandResult)result).getMessage());
                    } else {
                        throw new Exception("Failed to set power status:" +
                                result.toString());
                    }
                }

                cmdResult = (SetInterfacesPowerStatusCommandResult)result;

                if (this.logger.isDebugEnabled()) {
                	this.logger.debug("[CCHtml.powerControlInterfaces]power control return powerOperationId=" + cmdResult.getPowerOperationId());
                }
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
        	this.sessionId = null;
        } catch (AASAuthenticationException err) { //session has no permission to operation
        	this.sessionId = null;
        } catch (Exception err) { //otherwise, log and rethrow
            if (this.logger.isInfoEnabled()) {
            	this.logger.info("[powerControlInterfaces] get exception. ", err);
            }

            throw err;
        }

        return cmdResult;
    }

    /**
     * This method will return all favorite nodes viewable by current user.
     *
     * @return
     */
    public FavoriteNode[] getFavoriteNodes ()
    {
        FavoriteNode[] nodeList = new FavoriteNode[0];
        Collection col = null;

        CommandResult result;

        try {
            GetFavoriteNodesCommand cmd = new GetFavoriteNodesCommand ();
            result = (CommandResult)this.processor.execute(this.sessionId, cmd);
            if (!(result instanceof GetFavoriteNodesCommandResult)) {
                if (result instanceof ErrorCommandResult) {
                    throw new Exception("Failed to get favorite node list:" +
                            ((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception("Failed to get favorite node list:" +
                            result.toString());
                }
            }

            GetFavoriteNodesCommandResult nodesResult =
                (GetFavoriteNodesCommandResult)result;

            col = nodesResult.getFavoriteNodes();
            if (col == null) {
                // This early return still passes through no debug count line. The empty array is
                // returned directly.
                return nodeList;
            }

            nodeList = new FavoriteNode[col.size()];

            int i = 0;
            for (Iterator ite = col.iterator(); ite.hasNext(); ) {
                nodeList[i] = (FavoriteNode) ite.next();

                i++;
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
        	this.sessionId = null;
        } catch (AASAuthenticationException err) { //session has no permission to operation
        	this.sessionId = null;
        } catch (Exception err) { //otherwise, return empty
            if (this.logger.isInfoEnabled()) {
            	this.logger.info("[getFavoriteNodes] get exception. ", err);
            }
        }

        if (this.logger.isDebugEnabled()) {
        	this.logger.debug("[getFavoriteNodes] total " + nodeList.length);
        }

        return nodeList;
    }

    /**
     * This method is used to add a node to favorite list. If an exception happens,
     * it will throw out.
     *
     * @param nodePk
     * @throws Exception
     */
    public void addFavoriteNode (NodePK nodePk) throws Exception
    {
        CommandResult result;

        try {
            AddFavoriteNodeCommand cmd = new AddFavoriteNodeCommand (nodePk);
            result = (CommandResult)this.processor.execute(this.sessionId, cmd);
            // Only a SuccessCommandResult counts as done. An error result's message, or any other
            // result's text, becomes the exception message.
            if (!(result instanceof SuccessCommandResult)) {
                if (result instanceof ErrorCommandResult) {
                    throw new Exception(((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception(result.toString());
                }
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
            this.sessionId = null;
            throw err;
        } catch (AASAuthenticationException err) { //session has no permission to operation
            this.sessionId = null;
            throw err;
        } catch (Exception err) { //otherwise, log and rethrow

            if (this.logger.isInfoEnabled()) {
            	this.logger.info("[addFavoriteNode] get exception. ", err);
            }

            throw err;
        }

        if (this.logger.isDebugEnabled()) {
        	this.logger.debug("[addFavoriteNode] added nodeId=" + nodePk.getId());
        }
    }

    /**
     * This method is used to delete a node from the favorite list. If an exception happens,
     * it will throw out.
     *
     * @param nodePk
     * @throws Exception
     */
    public void deleteFavoriteNode(NodePK nodePk) throws Exception
    {
        CommandResult result;

        try {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("[CCHtml]Delete favorite node: "
						+ nodePk.getId());
			}

			// The delete command takes a list, so the single key is wrapped in a one-element list.
			ArrayList nodePks = new ArrayList(1);
			nodePks.add(nodePk);

			DeleteFavoriteNodesCommand cmd = new DeleteFavoriteNodesCommand(
					nodePks);
			result = (CommandResult) this.processor.execute(this.sessionId, cmd);

			if (!(result instanceof SuccessCommandResult)) {
				if (result instanceof ErrorCommandResult) {
					throw new Exception(((ErrorCommandResult) result)
							.getMessage());
				} else {
					throw new Exception(result.toString());
				}
			}
		} catch (SessionNotFoundException err) { // session ID is not valid
			this.sessionId = null;
			throw err;
		} catch (AASAuthenticationException err) { // session has no permission
			// to operation
			this.sessionId = null;
			throw err;
		} catch (Exception err) { // otherwise, log and rethrow

			if (this.logger.isInfoEnabled()) {
				this.logger.info("[deleteFavoriteNode] get exception. ", err);
			}

			throw err;
        }

        if (this.logger.isDebugEnabled()) {
            this.logger.debug("[deleteFavoriteNode] deleted nodeId=" + nodePk.getId());
        }
    }

    /**
     * This method is used to change the favorite list. If an exception happens,
     * it will throw out.
     *
     * @param nodePks
     * @throws Exception
     */
    public void updateFavoriteNodes (NodePK[] nodePks) throws Exception
    {
        CommandResult result;

        try {
            if (this.logger.isDebugEnabled()) {
            	this.logger.debug("[CCHtml]Update favorite nodes: total " + nodePks.length);
            }

            ArrayList nodePksList = new ArrayList ();
            for (int i = 0; i < nodePks.length; i++) {
            	nodePksList.add(nodePks[i]);
            }

            UpdateFavoriteNodesCommand cmd = new UpdateFavoriteNodesCommand (nodePksList);
            result = (CommandResult)this.processor.execute(this.sessionId, cmd);
            // The same success rule applies as in addFavoriteNode: nothing short of
            // SuccessCommandResult is accepted.
            if (!(result instanceof SuccessCommandResult)) {
                if (result instanceof ErrorCommandResult) {
                    throw new Exception(((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception(result.toString());
                }
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
            this.sessionId = null;
            throw err;
        } catch (AASAuthenticationException err) { //session has no permission to operation
            this.sessionId = null;
            throw err;
        } catch (Exception err) { //otherwise, log and rethrow

            if (this.logger.isInfoEnabled()) {
            	this.logger.info("[updateFavoriteNodes] get exception. ", err);
            }

            throw err;
        }

        if (this.logger.isDebugEnabled()) {
            this.logger.debug("[updateFavoriteNodes] total " + nodePks.length);
        }
    }
}
