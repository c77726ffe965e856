// Part of the gateway server stand-in: the appliances and their ports, the applications and their
// startup properties, the users' connections through them, and the VMware servers; runs their
// commands. Appliances and ports leave the store as copies, as they would cross from the server.
package com.cydavik.cc.bl.standin;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceSessionsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceSessionsForUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetInBandInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetOutOfBandInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetWebBrowserInterfaceConnectionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceConnectionUrlCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetWebBrowserInterfaceConnectionIDCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.InterfaceConnectionFailedCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllAppliancePortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllAppliancePortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.ConnectToViClientSummaryPageCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.PollVirtualServerByNodeEntityIdCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.RebootVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.ConnectToViClientSummaryPageCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.PollVirtualServerByNodeEntityIdCommandResult;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.connection.CCConnection;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.KVMSwitch;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.VirtualizationUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class ApplianceStore implements CommandHandler {

	private static final Logger logger = LoggerFactory.getLogger(ApplianceStore.class.getName());

	private static final String SESSION_LIMIT_HIT = "com.cydavik.cc.bl.command.executor.impl.node."
			+ "GetInterfaceConnectionURLCommandExecutor.KVM_SESSION_LIMIT_HIT";

	private final ServerState state;
	/** Appliances by id, except ESX hosts under a virtual center and virtual machines, which sit in their servers. */
	private final Map<Integer, Appliance> appliances = new LinkedHashMap<Integer, Appliance>();
	private final Map<Integer, Port> ports = new LinkedHashMap<Integer, Port>();
	private final Map<Integer, Application> applications = new LinkedHashMap<Integer, Application>();
	/** The URL scheme (in-band) or client path (out-of-band) each application opens, by application id. */
	private final Map<Integer, String> schemes = new HashMap<Integer, String>();
	private final Map<Integer, List<ApplicationStartupProperty>> defaultProperties =
			new HashMap<Integer, List<ApplicationStartupProperty>>();
	/** Startup values users saved, by "interfaceId/applicationId/username". */
	private final Map<String, List<ApplicationStartupProperty>> savedProperties =
			new HashMap<String, List<ApplicationStartupProperty>>();
	/** How many connections at a time an appliance allows, by appliance id. */
	private final Map<Integer, Integer> sessionLimits = new HashMap<Integer, Integer>();
	/** The node key of each virtual machine that is a node. */
	private final Map<VMwareVirtualMachinePK, NodePK> virtualMachineNodes =
			new HashMap<VMwareVirtualMachinePK, NodePK>();
	/**
	 * Open connections by "sessionId/interfaceId": a session that reopens an interface replaces its
	 * connection, and a connection ends with its session.
	 */
	private final Map<String, CCConnection> connections = new LinkedHashMap<String, CCConnection>();

	ApplianceStore(ServerState state) {
		this.state = state;

		addAppliance(new KVMSwitch(new AppliancePK(1), "KVM-Switch-1", "127.0.0.11"));
		sessionLimits.put(1, 2);
		addAppliance(new BladeChassis(new BladeChassisPK(2), "Blade-Chassis-1", new AppliancePK(1)));
		addAppliance(new PowerStrip(new AppliancePK(3), "PDU-1", "127.0.0.13"));
		VMwareVirtualCenter vcenter = new VMwareVirtualCenter(new VMwareVirtualCenterPK(4), "vcenter-1",
				"127.0.0.14");
		VMwareESX esx1 = new VMwareESX(new VMwareESXPK(4, 5), "esx-1", "127.0.0.15");
		esx1.addVirtualMachine(new VMwareVirtualMachine(vmKey(4, 5, 6), "vm-1"));
		vcenter.addESXServer(esx1);
		addAppliance(vcenter);
		VMwareESX esx2 = new VMwareESX(new VMwareESXPK(7), "esx-2", "127.0.0.17");
		esx2.addVirtualMachine(new VMwareVirtualMachine(vmKey(7, null, 8), "vm-2"));
		addAppliance(esx2);
		virtualMachineNodes.put(vmKey(4, 5, 6), new NodePK(8));
		virtualMachineNodes.put(vmKey(7, null, 8), new NodePK(9));

		addPort(new Port(new PortPK(101), new AppliancePK(1), 1));
		addPort(new Port(new PortPK(102), new AppliancePK(1), 2));
		addPort(new BladeServerPort(new BladeServerPortPK(111), new BladeChassisPK(2), 1, 3));
		addPort(new BladeServerPort(new BladeServerPortPK(112), new BladeChassisPK(2), 2, null));
		addPort(new Port(new PortPK(121), new AppliancePK(3), 1));
		addPort(new Port(new PortPK(122), new AppliancePK(3), 2));

		addApplication(1, "SSH", "ssh", "targetTCPPort", "22", "targetUsername", "", "password", "");
		addApplication(2, "RDP", "rdp", "targetTCPPort", "3389", "targetUsername", "", "password", "",
				"domain", "");
		addApplication(3, "Telnet", "telnet", "targetTCPPort", "23", "targetUsername", "", "password", "");
		addApplication(4, "VNC", "vnc", "targetTCPPort", "5900", "password", "");
		addApplication(5, "Web Browser", "http", "targetTCPPort", "80");
		addApplication(6, "Virtual KVM Client", "vkc");
		addApplication(400, "Active KVM Client", "akc");
		savedProperties.put(savedKey(1011, 2, "admin"),
				Arrays.asList(new ApplicationStartupProperty("domain", "CORP")));
	}

	private static VMwareVirtualMachinePK vmKey(Integer serverId, Integer esxId, Integer vmId) {
		VMwareVirtualMachinePK pk = new VMwareVirtualMachinePK(serverId);
		pk.setEsxID(esxId);
		pk.setSubID(vmId);
		return pk;
	}

	private void addAppliance(Appliance appliance) {
		appliances.put(appliance.getPrimaryKey().getId(), appliance);
	}

	private void addPort(Port port) {
		ports.put(port.getPrimaryKey().getId(), port);
	}

	/** An application, its URL scheme, and its default startup properties as name, value pairs. */
	private void addApplication(int id, String name, String scheme, String... defaults) {
		applications.put(id, new Application(new ApplicationPK(id), name));
		schemes.put(id, scheme);
		List<ApplicationStartupProperty> properties = new ArrayList<ApplicationStartupProperty>();
		for (int i = 0; i < defaults.length; i += 2)
			properties.add(new ApplicationStartupProperty(defaults[i], defaults[i + 1]));
		defaultProperties.put(id, properties);
	}

	private static String savedKey(Integer interfaceId, Integer applicationId, String username) {
		return interfaceId + "/" + applicationId + "/" + username;
	}

	public Class<?>[] commandClasses() {
		return new Class<?>[] { GetApplianceCommand.class, GetApplianceSessionsForUserCommand.class,
				GetPortCommand.class, GetAllAppliancePortsCommand.class,
				GetInBandInterfaceConnectionUrlCommand.class, GetOutOfBandInterfaceConnectionUrlCommand.class,
				GetWebBrowserInterfaceConnectionIDCommand.class, PollVirtualServerByNodeEntityIdCommand.class,
				ConnectToViClientSummaryPageCommand.class, RebootVirtualServerCommand.class };
	}

	public synchronized CommandResult execute(Command cmd, CCSession session) throws CommandException {
		if (cmd instanceof GetApplianceCommand) {
			AppliancePK pk = ((GetApplianceCommand) cmd).getAppliancePK();
			Appliance appliance = find(pk);
			return appliance == null ? unknown("appliance", pk) : new GetApplianceCommandResult(copy(appliance));
		}
		if (cmd instanceof GetApplianceSessionsForUserCommand)
			return applianceSessions((GetApplianceSessionsForUserCommand) cmd);
		if (cmd instanceof GetPortCommand) {
			PortPK pk = ((GetPortCommand) cmd).getPortPK();
			Port port = pk == null ? null : ports.get(pk.getId());
			return port == null ? unknown("port", pk) : new GetPortCommandResult(copy(port));
		}
		if (cmd instanceof GetAllAppliancePortsCommand) {
			AppliancePK pk = ((GetAllAppliancePortsCommand) cmd).getAppliancePK();
			if (find(pk) == null)
				return unknown("appliance", pk);
			List<Port> list = new ArrayList<Port>();
			for (Port port : ports.values())
				if (port.getAppliancePK().getId().equals(pk.getId()))
					list.add(copy(port));
			return new GetAllAppliancePortsCommandResult(list);
		}
		if (cmd instanceof GetInterfaceConnectionUrlCommand) {
			GetInterfaceConnectionUrlCommand urlCmd = (GetInterfaceConnectionUrlCommand) cmd;
			Object found = lookUpInterface(urlCmd.getInterfacePK(), session);
			if (!(found instanceof Interface))
				return (CommandResult) found;
			if (found instanceof InBandKVMInterface)
				return inBandKvmUrl((InBandKVMInterface) found, session);
			return cmd instanceof GetInBandInterfaceConnectionUrlCommand ? inBandUrl(urlCmd, found, session)
					: outOfBandUrl(urlCmd, found, session);
		}
		if (cmd instanceof GetWebBrowserInterfaceConnectionIDCommand) {
			InterfacePK pk = ((GetWebBrowserInterfaceConnectionIDCommand) cmd).getInterfacePK();
			Object found = lookUpInterface(pk, session);
			if (!(found instanceof Interface))
				return (CommandResult) found;
			if (!(((Interface) found).getPrimaryKey() instanceof WebBrowserInterfacePK))
				return new ErrorCommandResult("Interface " + pk.getId() + " is not a web browser interface");
			return new GetWebBrowserInterfaceConnectionIDCommandResult(state.nextId());
		}
		if (cmd instanceof PollVirtualServerByNodeEntityIdCommand)
			return poll(((PollVirtualServerByNodeEntityIdCommand) cmd).getEntityId());
		if (cmd instanceof ConnectToViClientSummaryPageCommand)
			return summaryPage((ConnectToViClientSummaryPageCommand) cmd);
		if (cmd instanceof RebootVirtualServerCommand) {
			VMwareESXPK pk = ((RebootVirtualServerCommand) cmd).getEsxPK();
			return find(pk) instanceof VMwareESX ? new SuccessCommandResult() : unknown("ESX host", pk);
		}
		throw new CommandException("Unknown command " + cmd.getClass().getName());
	}

	/** A copy of the appliance with that key, or null when there is none. */
	public Appliance getAppliance(AppliancePK pk) {
		Appliance appliance = find(pk);
		return appliance == null ? null : copy(appliance);
	}

	/** A new list of the application's default startup properties. */
	public ArrayList<ApplicationStartupProperty> getDefaultStartupProperties(ApplicationPK applicationPK) {
		return copies(applicationPK == null ? null : defaultProperties.get(applicationPK.getId()));
	}

	/** A new list of the startup values the user saved for the interface and application. */
	public ArrayList<ApplicationStartupProperty> getSavedStartupProperties(InterfacePK interfacePK,
			ApplicationPK applicationPK, UserPK userPK) {
		if (interfacePK == null || applicationPK == null || userPK == null)
			return new ArrayList<ApplicationStartupProperty>();
		return copies(savedProperties.get(savedKey(interfacePK.getId(), applicationPK.getId(), userPK.getUid())));
	}

	private static ArrayList<ApplicationStartupProperty> copies(List<ApplicationStartupProperty> properties) {
		ArrayList<ApplicationStartupProperty> list = new ArrayList<ApplicationStartupProperty>();
		if (properties != null)
			for (ApplicationStartupProperty p : properties)
				list.add(new ApplicationStartupProperty(p.getPropertyName(), p.getPropertyValue()));
		return list;
	}

	/**
	 * The appliance a key names. A key of a subclass names only that kind of appliance. An ESX key
	 * with a sub id names the host under the virtual center of its id, one without names a
	 * standalone host; a virtual machine key names the machine under its server.
	 */
	private Appliance find(AppliancePK pk) {
		if (pk == null || pk.getId() == null)
			return null;
		Appliance top = appliances.get(pk.getId());
		if (pk instanceof VMwareVirtualMachinePK) {
			VMwareVirtualMachinePK vm = (VMwareVirtualMachinePK) pk;
			if (vm.getEsxID() != null)
				return top instanceof VMwareVirtualCenter
						? ((VMwareVirtualCenter) top).getVirtualMachineByID(vm.getEsxID(), vm.getSubID()) : null;
			return top instanceof VMwareESX ? ((VMwareESX) top).getVirtualMachineByID(vm.getSubID()) : null;
		}
		if (pk instanceof VMwareESXPK && ((VMwareESXPK) pk).getSubID() != null)
			return top instanceof VMwareVirtualCenter
					? ((VMwareVirtualCenter) top).getESXServerByID(((VMwareESXPK) pk).getSubID()) : null;
		return kindOf(pk).isInstance(top) ? top : null;
	}

	private static Class<?> kindOf(AppliancePK pk) {
		if (pk instanceof BladeChassisPK)
			return BladeChassis.class;
		if (pk instanceof VMwareVirtualCenterPK)
			return VMwareVirtualCenter.class;
		if (pk instanceof VMwareESXPK)
			return VMwareESX.class;
		if (pk instanceof VMwareServerAppliancePK)
			return VMwareServerAppliance.class;
		return Appliance.class;
	}

	/** The appliance that manages this one: a blade chassis's parent, else the appliance itself. */
	private Appliance managing(Appliance appliance) {
		if (appliance instanceof BladeChassis) {
			Appliance parent = find(((BladeChassis) appliance).getParentAppliancePk());
			if (parent != null)
				return parent;
		}
		return appliance;
	}

	private static ErrorCommandResult unknown(String what, Object key) {
		return new ErrorCommandResult("No " + what + " " + key);
	}

	private CommandResult applianceSessions(GetApplianceSessionsForUserCommand cmd) {
		Appliance appliance = find(cmd.getAppliancePK());
		if (appliance == null)
			return unknown("appliance", cmd.getAppliancePK());
		Integer applianceId = managing(appliance).getPrimaryKey().getId();
		List<CCConnection> list = new ArrayList<CCConnection>();
		endConnectionsOfClosedSessions();
		for (CCConnection connection : connections.values())
			if (applianceId.equals(connection.getApplianceId())
					&& connection.getUsername().equals(cmd.getUserName()))
				list.add(copy(connection));
		return new GetApplianceSessionsForUserCommandResult(list);
	}

	/** Drops the connections whose session has logged out or ended. */
	private void endConnectionsOfClosedSessions() {
		for (Iterator<CCConnection> i = connections.values().iterator(); i.hasNext();) {
			CCConnection connection = i.next();
			CCSession session = state.getSession(connection.getSessionID());
			if (session == null || !connection.getUsername().equals(session.getUsername()))
				i.remove();
		}
	}

	/** Records a new connection of the session to the interface, replacing its previous one. */
	private CCConnection connect(CCSession session, Interface iface, Integer applianceId) {
		CCConnection connection = new CCConnection(session.getSessionID(), session.getUsername(), applianceId,
				state.nextId());
		connections.put(connectionKey(session, iface), connection);
		return connection;
	}

	private static String connectionKey(CCSession session, Interface iface) {
		return session.getSessionID().getId() + "/" + iface.getPrimaryKey().getId();
	}

	private CommandResult issued(String url, CCConnection connection, Application application) {
		if (logger.isDebugEnabled())
			logger.debug("[connectionUrl] " + connection.getUsername() + " gets " + url);
		state.publish(new CCConnectionEvent(connection));
		return new GetInterfaceConnectionUrlCommandResult(url, copy(application));
	}

	/** The interface with that key, or the error of its lookup. */
	private Object lookUpInterface(InterfacePK pk, CCSession session) throws CommandException {
		CommandResult found = state.nodes.execute(new GetInterfaceCommand(pk), session);
		return found instanceof GetInterfaceCommandResult ? ((GetInterfaceCommandResult) found).getInterface()
				: found;
	}

	/**
	 * scheme://[user@]host[:port]?connectionId=N[&name=value...]: the port and user from the startup
	 * values (else the interface's port, or its service account), and the other non-empty startup
	 * values except the password.
	 */
	private CommandResult inBandUrl(GetInterfaceConnectionUrlCommand cmd, Object found, CCSession session) {
		if (!(found instanceof InBandInterface))
			return new ErrorCommandResult("Interface " + cmd.getInterfacePK().getId() + " is not in-band");
		InBandInterface iface = (InBandInterface) found;
		Application application = application(iface.getApplicationPK());
		if (application == null)
			return unknown("application", iface.getApplicationPK());
		Map<String, String> params = new TreeMap<String, String>(cmd.getStartupParams());
		String port = params.remove("targetTCPPort");
		if (port == null || port.isEmpty())
			port = iface.getTcpPort() == null ? null : iface.getTcpPort().toString();
		if (port != null && !(port.matches("\\d{1,5}") && Integer.parseInt(port) <= 65535))
			return new ErrorCommandResult("Invalid targetTCPPort " + port);
		String user = params.remove("targetUsername");
		if ((user == null || user.isEmpty()) && iface.isServiceAccountSelected())
			user = iface.getServiceAccountName();
		params.remove("password");

		CCConnection connection = connect(session, iface, null);
		StringBuilder url = new StringBuilder(schemes.get(application.getPrimaryKey().getId())).append("://");
		if (user != null && !user.isEmpty())
			url.append(encode(user)).append('@');
		url.append(iface.getHostAddress());
		if (port != null)
			url.append(':').append(port);
		url.append("?connectionId=").append(connection.getConnectionId());
		for (Map.Entry<String, String> param : params.entrySet())
			if (param.getValue() != null && !param.getValue().isEmpty())
				url.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
		return issued(url.toString(), connection, application);
	}

	/**
	 * /client?appliance=A&device=IP&port=N&connectionId=C, a path on the gateway: the client, the
	 * appliance of the port, the address of the appliance that manages it, and the port number.
	 * Refused past the session limit of the managing appliance.
	 */
	private CommandResult outOfBandUrl(GetInterfaceConnectionUrlCommand cmd, Object found, CCSession session) {
		if (!(found instanceof OutOfBandInterface))
			return new ErrorCommandResult("Interface " + cmd.getInterfacePK().getId() + " is not out-of-band");
		OutOfBandInterface iface = (OutOfBandInterface) found;
		Port port = iface.getPortPK() == null ? null : ports.get(iface.getPortPK().getId());
		if (port == null)
			return unknown("port", iface.getPortPK());
		Appliance owner = find(port.getAppliancePK());
		Application application = application(iface.getApplicationPK());
		if (owner == null || application == null)
			return new ErrorCommandResult("Port " + port.getPrimaryKey().getId() + " cannot be reached");
		Appliance device = managing(owner);
		Integer deviceId = device.getPrimaryKey().getId();
		Integer limit = sessionLimits.get(deviceId);

		endConnectionsOfClosedSessions();
		String key = connectionKey(session, iface);
		int open = 0;
		for (Map.Entry<String, CCConnection> entry : connections.entrySet())
			if (deviceId.equals(entry.getValue().getApplianceId()) && !entry.getKey().equals(key))
				open++;
		if (limit != null && open >= limit)
			return new InterfaceConnectionFailedCommandResult(device.getName() + " allows " + limit
					+ " sessions at a time", CommandCenterCoreMessages.getString(SESSION_LIMIT_HIT));
		CCConnection connection = connect(session, iface, deviceId);
		String address = device instanceof NetworkManageable ? ((NetworkManageable) device).getIpAddress() : "";
		String url = "/" + schemes.get(application.getPrimaryKey().getId()) + "?appliance="
				+ owner.getPrimaryKey().getId() + "&device=" + address + "&port=" + port.getPortNumber()
				+ "&connectionId=" + connection.getConnectionId();
		return issued(url, connection, application);
	}

	/**
	 * /client?device=IP&connectionId=C, a path on the gateway like the out-of-band ones: the client
	 * and the interface's own address, with no appliance port. Either URL command opens it.
	 */
	private CommandResult inBandKvmUrl(InBandKVMInterface iface, CCSession session) {
		Application application = application(iface.getApplicationPK());
		if (application == null)
			return unknown("application", iface.getApplicationPK());
		CCConnection connection = connect(session, iface, null);
		String url = "/" + schemes.get(application.getPrimaryKey().getId()) + "?device=" + iface.getHostAddress()
				+ "&connectionId=" + connection.getConnectionId();
		return issued(url, connection, application);
	}

	private Application application(ApplicationPK pk) {
		return pk == null ? null : applications.get(pk.getId());
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The virtual center, or else the standalone ESX host, that the entity id names. */
	private CommandResult poll(String entityId) {
		Map<String, String> tokens = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);
		Integer virtualCenterId = number(tokens.get("VMWARE_VIRTUAL_CENTER_ID"));
		Integer esxId = number(tokens.get("VMWARE_ESX_ID"));
		Appliance server = virtualCenterId != null ? find(new VMwareVirtualCenterPK(virtualCenterId))
				: esxId != null ? find(new VMwareESXPK(esxId)) : null;
		if (server == null)
			return new ErrorCommandResult("No VMware server holds the entity " + entityId);
		Integer serverId = server.getPrimaryKey().getId();
		Map<Integer, NodePK> nodes = new HashMap<Integer, NodePK>();
		for (Map.Entry<VMwareVirtualMachinePK, NodePK> entry : virtualMachineNodes.entrySet())
			if (serverId.equals(entry.getKey().getId()))
				nodes.put(entry.getKey().getSubID(), entry.getValue());
		return new PollVirtualServerByNodeEntityIdCommandResult((VMwareServerAppliance) copy(server), nodes);
	}

	private static Integer number(String text) {
		try {
			return text == null ? null : Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** https://address/ui/summary?vm=name&connectionId=N on the server that holds the machine. */
	private CommandResult summaryPage(ConnectToViClientSummaryPageCommand cmd) {
		Appliance server = find(cmd.getServerPK());
		if (!(server instanceof VMwareServerAppliance))
			return unknown("VMware server", cmd.getServerPK());
		VMwareVirtualMachinePK vmPK = cmd.getVirtualMachinePK();
		Appliance vm = find(vmPK);
		boolean held = vm != null && server.getPrimaryKey().getId().equals(vmPK.getId())
				&& (!(server instanceof VMwareESX)
						|| Objects.equals(((VMwareESXPK) server.getPrimaryKey()).getSubID(), vmPK.getEsxID()));
		if (!held)
			return new ErrorCommandResult("No virtual machine " + vmPK + " on " + server.getName());
		int connectionId = state.nextId();
		String url = "https://" + ((VMwareServerAppliance) server).getIpAddress() + "/ui/summary?vm="
				+ encode(vm.getName()) + "&connectionId=" + connectionId;
		return new ConnectToViClientSummaryPageCommandResult(url, connectionId);
	}

	/** A deep copy, as the object would reach the client from the server. */
	@SuppressWarnings("unchecked")
	private static <T extends Serializable> T copy(T object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot copy " + object, e);
		}
	}
}
