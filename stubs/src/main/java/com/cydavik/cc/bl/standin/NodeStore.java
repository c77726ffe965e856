// Part of the gateway server stand-in: nodes, interfaces, power, node groups, categories, favorite
// and recent nodes, notes, audit messages and location contacts, with the commands on them.
package com.cydavik.cc.bl.standin;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.AddNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.DeleteNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.GetLocationContactsCommand;
import com.cydavik.cc.bl.command.objects.impl.GetLocationContactsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.GetNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.GetNotesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.GetAllCategoriesCommand;
import com.cydavik.cc.bl.command.objects.impl.category.result.GetAllCategoriesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.AddFavoriteNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.AddRecentNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.ClearRecentNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.DeleteFavoriteNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllInterfacesForNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesWithCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesWithPowerControlInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAuditMessagesForNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetFavoriteNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeByPortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeDetailsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetRecentNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateFavoriteNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllInterfacesForNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesWithCategoryCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesWithPowerControlInterfaceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAuditMessagesForNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetFavoriteNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeDetailsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetRecentNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.SetInterfacesPowerStatusCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupToPowerInterfacesRelationCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupViewDataCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetPowerInterfacesForNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetGroupsForUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupToPowerInterfacesRelationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupViewDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetPowerInterfacesForNodeGroupCommandResult;
import com.cydavik.cc.bl.event.objects.node.AddNodeToFavoritesEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeToRecentEvent;
import com.cydavik.cc.bl.event.objects.node.ClearRecentNodesEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteFavoritesNodesEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateFavoritesNodesEvent;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.node.FavoriteNode;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeDetails;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.node.PowerOperationResult;
import com.cydavik.cc.bl.objects.dto.node.RecentNode;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class NodeStore implements CommandHandler {

	private final ServerState state;
	private final Map<Integer, Node> nodes = new LinkedHashMap<Integer, Node>();
	private final Map<Integer, Interface> interfaces = new LinkedHashMap<Integer, Interface>();
	private final Map<Integer, NodeGroupData> groups = new LinkedHashMap<Integer, NodeGroupData>();
	private final Map<Integer, List<Integer>> groupNodes = new HashMap<Integer, List<Integer>>();
	private final List<Category> categories = new ArrayList<Category>();
	/** Node ids that a user may view, resp. control; absent: every node, resp. every node with a
	 * KVM or power interface. */
	private final Map<String, Set<Integer>> viewable = new HashMap<String, Set<Integer>>();
	private final Map<String, Set<Integer>> controllable = new HashMap<String, Set<Integer>>();
	private final Map<String, List<Integer>> favorites = new HashMap<String, List<Integer>>();
	private final Map<String, List<RecentNode>> recent = new HashMap<String, List<RecentNode>>();
	private final Map<Integer, List<String>> notes = new HashMap<Integer, List<String>>();
	private final Map<Integer, List<String>> auditMessages = new HashMap<Integer, List<String>>();
	private final Map<Integer, LocationContactsDetails> contacts =
			new HashMap<Integer, LocationContactsDetails>();

	NodeStore(ServerState state) {
		this.state = state;
		NodePK web = node(1, "web01");
		add(new SSHInterface(1001, web, "web01-ssh", app(1), "127.0.0.21", 22, "root", "rootpw"));
		add(new OutOfBandInterface(1002, web, "web01-kvm", app(6), new PortPK(101)));
		add(new PowerControlInterface(1003, web, "web01-power", new PortPK(121)));
		NodePK db = node(2, "db01");
		add(new RDPInterface(1011, db, "db01-rdp", app(2), "127.0.0.22", 3389, "Administrator",
				"rdppw"));
		add(new OutOfBandInterface(1012, db, "db01-kvm", app(400), new PortPK(102)));
		add(new TelnetInterface(1013, db, "db01-telnet", app(3), "127.0.0.22", 23, "admin", "telpw"));
		NodePK bladeA = node(3, "blade-a");
		add(new OutOfBandInterface(1021, bladeA, "blade-a-kvm", app(6), new PortPK(111)));
		add(new VNCInterface(1022, bladeA, "blade-a-vnc", app(4), "127.0.0.23", 5900, "vncpw"));
		NodePK bladeB = node(4, "blade-b");
		add(new OutOfBandInterface(1031, bladeB, "blade-b-kvm", app(6), new PortPK(112)));
		add(new WebBrowserInterface(1032, bladeB, "blade-b-web", app(5), "127.0.0.24", 80));
		add(new PowerControlInterface(1041, node(5, "TestPDU"), "TestPDU-power", new PortPK(122)));
		add(new RILOPowerControlInterface(1051, node(6, "testpdu2"), "testpdu2-ilo", "iLO2",
				"127.0.0.26"));
		NodePK pdu10 = node(7, "testpdu10");
		add(new PowerControlInterface(1061, pdu10, "testpdu10-power", null));
		add(new InBandKVMInterface(1062, pdu10, "testpdu10-kvm", app(400), "127.0.0.27"));
		interfaces.get(1062).setStatus(InterfaceStatus.STATUS_DOWN);
		InBandInterface vmSsh = new SSHInterface(1071, node(8, "vm-1"), "vm-1-ssh", app(1),
				"127.0.0.28", 22, null, null);
		vmSsh.setServiceAccount("svc");
		add(vmSsh);
		node(9, "vm-2");

		group(1, "Web servers", 1, 2);
		group(2, "Power strips", 5, 6, 7);
		categories.add(new Category(new CategoryPK(1), "Location", true, false));
		categories.add(new Category(new CategoryPK(2), "Appliance type", false, true));
		categories.add(new Category(new CategoryPK(3), "OS", true, true));

		viewable.put("operator", new TreeSet<Integer>(Arrays.asList(1, 2, 3, 4, 8, 9)));
		controllable.put("operator", new TreeSet<Integer>(Arrays.asList(1, 2)));

		auditMessages.put(1, new ArrayList<String>(Arrays.asList(
				"2026-12-01 09:14 admin connected to web01-ssh",
				"2026-12-01 09:20 admin power cycled web01")));
		auditMessages.put(5, new ArrayList<String>(Arrays.asList(
				"2026-12-02 17:45 operator viewed TestPDU")));
		contacts.put(1, new LocationContactsDetails("Data centre 1, room 101, rack A1", "Ops Team",
				"555-0100", "Network Team", "555-0101"));
		contacts.put(2, new LocationContactsDetails("Data centre 1, room 101, rack A2", "DBA Team",
				"555-0110", null, null));
		notes.put(2, new ArrayList<String>(Arrays.asList("admin: Backups run at 01:00.")));
	}

	private NodePK node(int id, String name) {
		NodePK pk = new NodePK(id);
		nodes.put(id, new Node(pk, name));
		return pk;
	}

	private void add(Interface iface) {
		interfaces.put(iface.getPrimaryKey().getId(), iface);
	}

	private static ApplicationPK app(int id) {
		return new ApplicationPK(id);
	}

	private void group(int id, String name, Integer... nodeIds) {
		groups.put(id, new NodeGroupData(new NodeGroupPK(id), name));
		groupNodes.put(id, Arrays.asList(nodeIds));
	}

	/** The interface with this id, or null. */
	public Interface getInterface(Integer id) {
		return interfaces.get(id);
	}

	/** The node with this id, or null. */
	public Node getNode(Integer id) {
		return nodes.get(id);
	}

	public Class<?>[] commandClasses() {
		return new Class<?>[] { AddNotesCommand.class, DeleteNotesCommand.class, GetNotesCommand.class,
				GetLocationContactsCommand.class, GetAllCategoriesCommand.class,
				GetNodeGroupsForUserCommand.class, GetNodeGroupViewDataCommand.class,
				GetNodeGroupToPowerInterfacesRelationCommand.class,
				GetPowerInterfacesForNodeGroupCommand.class, AddFavoriteNodeCommand.class,
				DeleteFavoriteNodesCommand.class, UpdateFavoriteNodesCommand.class,
				GetFavoriteNodesCommand.class, AddRecentNodeCommand.class, ClearRecentNodesCommand.class,
				GetRecentNodesCommand.class, GetAllNodesCommand.class, GetAllNodesWithCategoryCommand.class,
				GetAllNodesWithPowerControlInterfaceCommand.class, GetAllInterfacesForNodeCommand.class,
				GetAuditMessagesForNodeCommand.class, GetInterfaceCommand.class, GetNodeCommand.class,
				GetNodeByPortPKCommand.class, GetNodeDetailsCommand.class,
				SetInterfacesPowerStatusCommand.class };
	}

	public synchronized CommandResult execute(Command cmd, CCSession session) throws CommandException {
		String user = session.getUsername();
		if (cmd instanceof GetAllNodesCommand)
			return new GetAllNodesCommandResult(viewData(viewable(user)), viewData(controllable(user)));
		if (cmd instanceof GetAllNodesWithCategoryCommand)
			return new GetAllNodesWithCategoryCommandResult(viewData(viewable(user)),
					viewData(controllable(user)));
		if (cmd instanceof GetNodeCommand) {
			GetNodeCommand c = (GetNodeCommand) cmd;
			Node node = nodes.get(id(c.getNodePK()));
			if (node == null)
				return unknownNode(c.getNodePK());
			if (c.isCheckSecurity() && !visible(user, id(c.getNodePK())))
				return new ErrorCommandResult(user + " may not see node " + id(c.getNodePK()));
			return new GetNodeCommandResult(node);
		}
		if (cmd instanceof GetNodeByPortPKCommand)
			return nodeByPort(((GetNodeByPortPKCommand) cmd).getPortPK());
		if (cmd instanceof GetNodeDetailsCommand)
			return nodeDetails(((GetNodeDetailsCommand) cmd).getNodePK());
		if (cmd instanceof GetAllInterfacesForNodeCommand) {
			NodePK pk = ((GetAllInterfacesForNodeCommand) cmd).getNodePK();
			if (!nodes.containsKey(id(pk)))
				return unknownNode(pk);
			return new GetAllInterfacesForNodeCommandResult(interfacesOf(id(pk)));
		}
		if (cmd instanceof GetInterfaceCommand) {
			InterfacePK pk = ((GetInterfaceCommand) cmd).getInterfacePK();
			Interface iface = pk == null ? null : interfaces.get(pk.getId());
			if (iface == null)
				return new ErrorCommandResult("No interface " + pk);
			return new GetInterfaceCommandResult(iface);
		}
		if (cmd instanceof GetAllNodesWithPowerControlInterfaceCommand) {
			List<Node> answer = new ArrayList<Node>();
			for (Integer id : controllable(user))
				if (!powerInterfacesOf(id).isEmpty())
					answer.add(nodes.get(id));
			return new GetAllNodesWithPowerControlInterfaceCommandResult(answer);
		}
		if (cmd instanceof SetInterfacesPowerStatusCommand)
			return setPower((SetInterfacesPowerStatusCommand) cmd, session);
		if (cmd instanceof GetAllCategoriesCommand)
			return categories((GetAllCategoriesCommand) cmd);
		if (cmd instanceof GetNodeGroupsForUserCommand) {
			boolean viewableOnly = ((GetNodeGroupsForUserCommand) cmd).isViewableOnly();
			List<NodeGroupData> answer = new ArrayList<NodeGroupData>();
			for (NodeGroupData group : groups.values())
				if (!viewableOnly || !visibleNodesOf(group.getNodeGroupPK(), user).isEmpty())
					answer.add(group);
			return new GetGroupsForUserCommandResult(answer);
		}
		if (cmd instanceof GetNodeGroupViewDataCommand) {
			NodeGroupPK pk = ((GetNodeGroupViewDataCommand) cmd).getNodeGroupPK();
			if (!groups.containsKey(pk == null ? null : pk.getId()))
				return new ErrorCommandResult("No node group " + pk);
			Collection<NodeViewData> data = viewData(visibleNodesOf(pk, user));
			return new GetNodeGroupViewDataCommandResult(data.toArray(new NodeViewData[data.size()]));
		}
		if (cmd instanceof GetPowerInterfacesForNodeGroupCommand) {
			NodeGroupPK pk = ((GetPowerInterfacesForNodeGroupCommand) cmd).getNodeGroupPK();
			if (!groups.containsKey(pk == null ? null : pk.getId()))
				return new ErrorCommandResult("No node group " + pk);
			return new GetPowerInterfacesForNodeGroupCommandResult(groupPowerDetails(pk, user));
		}
		if (cmd instanceof GetNodeGroupToPowerInterfacesRelationCommand) {
			Map<NodeGroupData, List<InterfaceDetails>> answer =
					new LinkedHashMap<NodeGroupData, List<InterfaceDetails>>();
			for (NodeGroupData group : groups.values()) {
				List<InterfaceDetails> details = groupPowerDetails(group.getNodeGroupPK(), user);
				if (!details.isEmpty())
					answer.put(group, details);
			}
			return new GetNodeGroupToPowerInterfacesRelationCommandResult(answer);
		}
		if (cmd instanceof GetFavoriteNodesCommand || cmd instanceof AddFavoriteNodeCommand
				|| cmd instanceof DeleteFavoriteNodesCommand || cmd instanceof UpdateFavoriteNodesCommand)
			return favorites(cmd, user);
		if (cmd instanceof GetRecentNodesCommand || cmd instanceof AddRecentNodeCommand
				|| cmd instanceof ClearRecentNodesCommand)
			return recent(cmd, user);
		return nodeRecords(cmd, user);
	}

	private CommandResult favorites(Command cmd, String user) {
		List<Integer> list = favorites.get(user);
		if (list == null)
			favorites.put(user, list = new ArrayList<Integer>());
		if (cmd instanceof GetFavoriteNodesCommand) {
			List<FavoriteNode> answer = new ArrayList<FavoriteNode>();
			for (Integer id : list)
				answer.add(new FavoriteNode(new NodePK(id), nodes.get(id).getName()));
			return new GetFavoriteNodesCommandResult(answer);
		}
		if (cmd instanceof AddFavoriteNodeCommand) {
			NodePK pk = ((AddFavoriteNodeCommand) cmd).getNodePK();
			if (!nodes.containsKey(id(pk)))
				return unknownNode(pk);
			if (!list.contains(id(pk)))
				list.add(id(pk));
			state.publish(new AddNodeToFavoritesEvent(pk, new UserPK(user)));
			return new SuccessCommandResult();
		}
		if (cmd instanceof DeleteFavoriteNodesCommand) {
			List<?> pks = ((DeleteFavoriteNodesCommand) cmd).getNodePKs();
			if (pks == null)
				return new ErrorCommandResult("No nodes given");
			for (Object pk : pks)
				list.remove(id((NodePK) pk));
			state.publish(new DeleteFavoritesNodesEvent(new UserPK(user)));
			return new SuccessCommandResult();
		}
		List<?> pks = ((UpdateFavoriteNodesCommand) cmd).getNodePKs();
		if (pks == null)
			return new ErrorCommandResult("No nodes given");
		Set<Integer> ids = new LinkedHashSet<Integer>();
		for (Object pk : pks) {
			if (!nodes.containsKey(id((NodePK) pk)))
				return unknownNode((NodePK) pk);
			ids.add(id((NodePK) pk));
		}
		list.clear();
		list.addAll(ids);
		state.publish(new UpdateFavoritesNodesEvent(new UserPK(user)));
		return new SuccessCommandResult();
	}

	private CommandResult recent(Command cmd, String user) {
		List<RecentNode> list = recent.get(user);
		if (list == null)
			recent.put(user, list = new ArrayList<RecentNode>());
		if (cmd instanceof GetRecentNodesCommand)
			return new GetRecentNodesCommandResult(new ArrayList<RecentNode>(list));
		if (cmd instanceof ClearRecentNodesCommand) {
			list.clear();
			state.publish(new ClearRecentNodesEvent(new UserPK(user)));
			return new SuccessCommandResult();
		}
		AddRecentNodeCommand c = (AddRecentNodeCommand) cmd;
		Node node = nodes.get(id(c.getNodePK()));
		if (node == null)
			return unknownNode(c.getNodePK());
		if (c.getTimeUsed() == null)
			return new ErrorCommandResult("No time given");
		for (int i = list.size() - 1; i >= 0; i--)
			if (list.get(i).getNodePK().equals(node.getPrimaryKey()))
				list.remove(i);
		list.add(0, new RecentNode((NodePK) node.getPrimaryKey(), node.getName(), c.getTimeUsed()));
		list.sort((a, b) -> b.getTimeUsed().compareTo(a.getTimeUsed()));
		state.publish(new AddNodeToRecentEvent(c.getNodePK(), new UserPK(user)));
		return new SuccessCommandResult();
	}

	/** Notes, audit messages and location contacts of a node. */
	private CommandResult nodeRecords(Command cmd, String user) throws CommandException {
		NodePK pk;
		if (cmd instanceof AddNotesCommand)
			pk = ((AddNotesCommand) cmd).getNodePK();
		else if (cmd instanceof DeleteNotesCommand)
			pk = ((DeleteNotesCommand) cmd).getNodePK();
		else if (cmd instanceof GetNotesCommand)
			pk = ((GetNotesCommand) cmd).getNodePK();
		else if (cmd instanceof GetAuditMessagesForNodeCommand)
			pk = ((GetAuditMessagesForNodeCommand) cmd).getNodePK();
		else if (cmd instanceof GetLocationContactsCommand)
			pk = ((GetLocationContactsCommand) cmd).getNodePK();
		else
			throw new CommandException("Unknown command " + cmd.getClass().getName());
		Integer id = id(pk);
		if (!nodes.containsKey(id))
			return unknownNode(pk);
		if (cmd instanceof GetAuditMessagesForNodeCommand)
			return new GetAuditMessagesForNodeCommandResult(copy(auditMessages.get(id)));
		if (cmd instanceof GetLocationContactsCommand) {
			LocationContactsDetails details = contacts.get(id);
			return new GetLocationContactsCommandResult(details == null ? new LocationContactsDetails()
					: details);
		}
		if (cmd instanceof GetNotesCommand)
			return new GetNotesCommandResult(copy(notes.get(id)));
		if (cmd instanceof DeleteNotesCommand) {
			notes.remove(id);
			return new SuccessCommandResult();
		}
		String note = ((AddNotesCommand) cmd).getNote();
		if (note == null || note.trim().length() == 0)
			return new ErrorCommandResult("A note needs text");
		if (!notes.containsKey(id))
			notes.put(id, new ArrayList<String>());
		notes.get(id).add(user + ": " + note);
		return new SuccessCommandResult();
	}

	private CommandResult setPower(SetInterfacesPowerStatusCommand cmd, CCSession session) {
		PowerControlOperation op = cmd.getOperation();
		List<?> pks = cmd.getInterfacePKs();
		if (op == null)
			return new ErrorCommandResult("No power operation given");
		if (pks == null || pks.isEmpty())
			return new ErrorCommandResult("No power interface given");
		List<PowerControlInterface> targets = new ArrayList<PowerControlInterface>();
		for (Object pk : pks) {
			Interface iface = pk instanceof InterfacePK ? interfaces.get(((InterfacePK) pk).getId())
					: null;
			if (!(iface instanceof PowerControlInterface))
				return new ErrorCommandResult(pk + " is not a power interface");
			targets.add((PowerControlInterface) iface);
		}
		InterfaceAvailability powerState = op == PowerControlOperation.POWER_SUSPEND
				? InterfaceAvailability.PAUSED
				: op == PowerControlOperation.POWER_OFF || op == PowerControlOperation.POWER_GRACEFUL_OFF
						? InterfaceAvailability.POWERED_OFF : InterfaceAvailability.POWERED_ON;
		for (PowerControlInterface iface : targets)
			iface.setPowerState(powerState);
		int operationId = state.nextId();
		state.publish(new InterfacePowerOperationEvent(targets.get(0).getNodePK(),
				session.getSecurityContext().getLoginID(), session.getSecurityContext().getLoginInfo(),
				operationId));
		return new SetInterfacesPowerStatusCommandResult(
				new PowerOperationResult(new ArrayList<Object>(pks), null), operationId);
	}

	private CommandResult categories(GetAllCategoriesCommand cmd) {
		Boolean appliance = cmd.getIsApplianceCategory();
		Boolean node = cmd.getIsNodeCategory();
		List<Category> answer = new ArrayList<Category>();
		for (Category category : categories)
			if ((appliance == null || appliance.booleanValue() == category.isApplianceCategory())
					&& (node == null || node.booleanValue() == category.isNodeCategory()))
				answer.add(category);
		return new GetAllCategoriesCommandResult(answer);
	}

	private CommandResult nodeByPort(PortPK port) {
		for (Interface iface : interfaces.values()) {
			PortPK ifacePort = iface instanceof OutOfBandInterface ? ((OutOfBandInterface) iface)
					.getPortPK() : iface instanceof PowerControlInterface
					? ((PowerControlInterface) iface).getPortPK() : null;
			if (port != null && ifacePort != null && ifacePort.getId().equals(port.getId()))
				return new GetNodeCommandResult(nodes.get(iface.getNodePK().getId()));
		}
		return new ErrorCommandResult("No node on port " + port);
	}

	private CommandResult nodeDetails(NodePK pk) {
		Node node = nodes.get(id(pk));
		if (node == null)
			return unknownNode(pk);
		List<InterfaceDetails> details = new ArrayList<InterfaceDetails>();
		for (Interface iface : interfacesOf(id(pk)))
			details.add(details(iface));
		return new GetNodeDetailsCommandResult(new NodeDetails((NodePK) node.getPrimaryKey(),
				node.getName(), details));
	}

	private static InterfaceDetails details(Interface iface) {
		return new InterfaceDetails(iface.getPrimaryKey(), iface.getInterfaceName(),
				iface.getTypeName(), iface.getStatus(), iface instanceof PowerControlInterface
						? ((PowerControlInterface) iface).getPowerState() : null);
	}

	private List<Interface> interfacesOf(Integer nodeId) {
		List<Interface> answer = new ArrayList<Interface>();
		for (Interface iface : interfaces.values())
			if (iface.getNodePK().getId().equals(nodeId))
				answer.add(iface);
		return answer;
	}

	private List<Interface> powerInterfacesOf(Integer nodeId) {
		List<Interface> answer = interfacesOf(nodeId);
		answer.removeIf(iface -> !(iface instanceof PowerControlInterface));
		return answer;
	}

	private List<InterfaceDetails> groupPowerDetails(NodeGroupPK group, String user) {
		List<InterfaceDetails> answer = new ArrayList<InterfaceDetails>();
		for (Integer id : visibleNodesOf(group, user))
			for (Interface iface : powerInterfacesOf(id))
				answer.add(details(iface));
		return answer;
	}

	private Set<Integer> viewable(String user) {
		return viewable.containsKey(user) ? viewable.get(user) : nodes.keySet();
	}

	private Set<Integer> controllable(String user) {
		if (controllable.containsKey(user))
			return controllable.get(user);
		Set<Integer> answer = new TreeSet<Integer>();
		for (Interface iface : interfaces.values())
			if (iface instanceof PowerControlInterface || iface instanceof OutOfBandInterface
					|| iface instanceof InBandKVMInterface)
				answer.add(iface.getNodePK().getId());
		return answer;
	}

	private boolean visible(String user, Integer nodeId) {
		return viewable(user).contains(nodeId) || controllable(user).contains(nodeId);
	}

	private List<Integer> visibleNodesOf(NodeGroupPK group, String user) {
		List<Integer> answer = new ArrayList<Integer>();
		for (Integer id : groupNodes.get(group.getId()))
			if (visible(user, id))
				answer.add(id);
		return answer;
	}

	private Collection<NodeViewData> viewData(Collection<Integer> nodeIds) {
		List<NodeViewData> answer = new ArrayList<NodeViewData>();
		for (Integer id : nodeIds) {
			NodeViewData data = new NodeViewData();
			data.setNodePK(new NodePK(id));
			data.setNodeName(nodes.get(id).getName());
			answer.add(data);
		}
		return answer;
	}

	private static Integer id(NodePK pk) {
		return pk == null ? null : pk.getId();
	}

	private static ErrorCommandResult unknownNode(NodePK pk) {
		return new ErrorCommandResult("No node " + id(pk));
	}

	private static ArrayList<String> copy(List<String> list) {
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}
}
