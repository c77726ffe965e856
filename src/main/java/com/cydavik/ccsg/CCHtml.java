/*
 * Serves one browser user of the HTML client. Each public method is called on a per-user instance,
 * turns its arguments into a Command, and runs it through the shared CommandProcessor under the
 * stored sessionId. It then checks the concrete result type and turns an ErrorCommandResult or an
 * unexpected result into an exception or an empty default. One of the two authenticate methods or
 * authenticateBySessionID must run first: they create or adopt a session and fill the login name,
 * command permissions, security context, chat id and event listener that the other methods read.
 * Many methods set sessionId to null when the processor throws SessionNotFoundException or
 * AASAuthenticationException, after which hasPermission returns false and getCCHtmlEvents stops
 * the listener. Node lists, favorites, custom views, power control, connection URLs,
 * virtualization data, notes and chat all follow this command pattern, some through a lazily built
 * SimpleCommandService.
 */
package com.cydavik.ccsg;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.AddNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.DeleteNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.GetLocationContactsCommand;
import com.cydavik.cc.bl.command.objects.impl.GetLocationContactsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.GetNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.GetNotesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceSessionsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceSessionsForUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.GetAllCategoriesCommand;
import com.cydavik.cc.bl.command.objects.impl.category.result.GetAllCategoriesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.GetServerInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetServerInfoCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.GetConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetCustomMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetCustomMessageCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.AddCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetAllCustomViewsCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetCustomViewByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.GetDefaultCustomViewCommand;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetAllCustomViewsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetCustomViewByNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetCustomViewCommandResult;
import com.cydavik.cc.bl.command.objects.impl.customview.result.GetDefaultCustomViewCommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.GetNeighborhoodCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.result.GetNeighborhoodCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.AddFavoriteNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.AddRecentNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.ClearRecentNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.DeleteFavoriteNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesWithCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllUsersConnectedToNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAuditMessagesForNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetFavoriteNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInBandInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeByPortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeDetailsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetOutOfBandInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetRecentNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetWebBrowserInterfaceConnectionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateFavoriteNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesWithCategoryCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllUsersConnectedToNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAuditMessagesForNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetFavoriteNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceConnectionUrlCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeDetailsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetRecentNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetWebBrowserInterfaceConnectionIDCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.InterfaceConnectionFailedCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.SetInterfacesPowerStatusCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupViewDataCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetGroupsForUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupViewDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.CloseChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllAppliancePortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortChatOwnerCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.OpenChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.UpdateChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllAppliancePortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortChatOwnerCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADUserDataCommand;
import com.cydavik.cc.bl.command.objects.impl.user.ChangeMyProfileCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAuditEnabledForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserCommandPermissionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserDataEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginWithSessionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.command.objects.impl.user.UpdateUserPasswordCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAuditEnabledForUserResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserCommandPermissionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserDataEnhancedCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserSettingsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginWithSessionIDCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.ConnectToViClientSummaryPageCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.PollVirtualServerByNodeEntityIdCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.RebootVirtualServerCommand;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.ConnectToViClientSummaryPageCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.result.PollVirtualServerByNodeEntityIdCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeToFavoritesEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeToRecentEvent;
import com.cydavik.cc.bl.event.objects.node.ClearRecentNodesEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteFavoritesNodesEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationEvent;
import com.cydavik.cc.bl.event.objects.node.NodeEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateFavoritesNodesEvent;
import com.cydavik.cc.bl.event.objects.notification.ClientNotificationEvent;
import com.cydavik.cc.bl.event.objects.security.ADSynchronizationFinishedEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.dto.node.FavoriteNode;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.dto.node.NodeDetails;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.node.PowerOperationResult;
import com.cydavik.cc.bl.objects.dto.node.RecentNode;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.objects.notification.Notification;
import com.cydavik.cc.bl.objects.notification.NotificationLevel;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareAppliance;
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
import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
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
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.AuditTrailMessage;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.session.objects.ServletCCRequestContext;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.VirtualizationUtils;
import com.metaparadigm.jsonrpc.JSONRPCBridge;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Holds the state of one login at a time. Authenticating again with other credentials, or with
 * another session id, logs the earlier session out before any login state is replaced, so the
 * fields describe the most recent login.
 */
public class CCHtml implements Serializable {

	/**
	 * Property name matched against ApplicationStartupProperty names. An in-band interface that
	 * has its own TCP port supplies this value itself, so checkConnectionProperties drops it from
	 * the list the client must fill, and getConnectionURLWithProperties writes the interface port
	 * over it.
	 */
	private static final String TARGET_TCP_PORT_PROPERTY = "targetTCPPort";
	/**
	 * Property name for the target login name. Only SSH, RDP and Telnet interfaces fill it from
	 * their own username, or count as filling it when a non-empty service account name is
	 * selected.
	 */
	private static final String TARGET_USERNAME_PROPERTY = "targetUsername";
	/**
	 * Property name for the target password. SSH, RDP, Telnet and VNC interfaces can supply it, so
	 * both connection methods treat it the same way as the username property.
	 */
	private static final String PASSWORD_PROPERTY = "password";
	/**
	 * Compared with the application name returned with a connection URL. On a match,
	 * getConnectionURLWithProperties replaces the plain URL with a deploy link built from the
	 * three path constants below.
	 */
	private static final String AKC = "Active KVM Client";
	/**
	 * Joined with the appliance id, as in AKC_CACHE_PATH + AKC_PATH + "_" + id. Appliance 7 yields
	 * "/CachedApps/akc_7".
	 */
	private static final String AKC_PATH = "/akc";
	/**
	 * Query-string part of the deploy link. The URL-encoded connection URL is appended straight
	 * after "url=", so this constant must keep ending with that parameter name.
	 */
	private static final String AKC_DEPLOY = "/AKCDeploy.application?appid=ccsg&url=";
	/**
	 * First path segment of the deploy link, placed directly after the host.
	 */
	private static final String AKC_CACHE_PATH = "/CachedApps";

	/**
	 * Fixed id for Java serialization. Changing it makes instances serialized with the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 123454321L;

	/**
	 * Looked up once in the constructor. It is used to create sessions, attach request contexts,
	 * and check whether a session still has a security context.
	 */
	private SessionManager sessionManager;
	/**
	 * Runs every command in this class. Each call passes the current sessionId, so a null
	 * sessionId reaches the processor unchanged when no login is active.
	 */
	private CommandProcessor processor;
	/**
	 * User name taken from the login result, not the name typed by the user. It builds each UserPK
	 * and is the key that getCCHtmlEvents compares events against.
	 */
	private String loginName;
	/**
	 * Two slots holding the username and password of the last successful authenticate. A later
	 * authenticate with the same pair reuses the live session instead of logging in again;
	 * creating a new session blanks both slots first.
	 */
	private String[] neighborPass = new String[2];
	/**
	 * Encrypted "yhm=<username>;mm=<password>" text built after a successful password login. The
	 * client can hand it back to authenticate(req, pass, localeName) to log in again without
	 * re-entering credentials.
	 */
	private String secPass = null;
	/**
	 * Remote address of the request that called authenticate. Used in log lines and in the audit
	 * record written by saveAccessAudit.
	 */
	private String clientIP;
	/**
	 * Null means no usable session. Most command methods clear it on session or authorization
	 * failures, and hasPermission, getNeighborhood and getCCHtmlEvents test it before doing
	 * anything.
	 */
	private CCUserSessionID sessionId = null;
	/**
	 * Session object fetched right after a new session is created. logout falls back to it when
	 * the session manager lookup throws.
	 */
	private CCSession ccSession = null;
	/**
	 * Created on the first successful login and reused afterwards. Logout and getCCHtmlEvents
	 * unsubscribe it, and the next login subscribes it again.
	 */
	private CCHtmlEventListener eventListener = null;
	/**
	 * Identifies this user in chat commands. It is built from the login name, remote address and
	 * register time, either at login or lazily by getChatID.
	 */
	private CCChatID chatId = null;
	/**
	 * Copied from the session after login, together with loginInfo and loginID. logout uses it as
	 * a second attempt when looking the session up again fails.
	 */
	private CCSecurityContext securityContext = null;
	private CCLoginInfo loginInfo = null;
	private CCLoginID loginID = null;
	/**
	 * Class names of the commands this user may run. hasPermission tests membership, and login or
	 * a security change event replaces the whole collection.
	 */
	private Collection commandPermissions = new HashSet();
	/**
	 * Locale parsed from the client's locale string at login. It is passed to the login command
	 * and used to load the HTML resource bundle.
	 */
	private Locale locale = null;
	/**
	 * Built on first use by getCommandService and kept for the life of this object. It receives
	 * this instance so it can run commands under the same session.
	 */
	protected SimpleCommandService jsonSvc = null;
	protected Logger logger = LoggerFactory.getLogger(this.getClass()
			.getName());
	/**
	 * Whether node access must be recorded for this user. Refreshed on every login and whenever
	 * permissions are reloaded.
	 */
	private boolean accessAuditable = false; // do not audit the server access
											// by default
	private ResourceBundle htmlResources = null;
	/**
	 * Maps a polled virtual server to node keys. The key is the server id alone for the server's
	 * own node, or "serverId:applianceId" for appliances under it. Entries are added by
	 * getVirtualServerByEntityId and read by getVirtualApplianceNodeId, and they are never removed
	 * here.
	 */
	private Map<String, NodePK> mapVirtualServerToNodePk = new HashMap<String, NodePK>(0); // keep all active server info
	/**
	 * Last neighborhood stored by getNeighborhood after filtering to active members.
	 * isCCInNeighborhood counts its members.
	 */
	private Neighborhood savedNeighborhood = null; // keep the latest NB bundle info
	/**
	 * Set from the user-agent header during authenticate. It is one of the two conditions
	 * getConnectionURLWithProperties checks before building an out-of-band connection for
	 * application id 400.
	 */
	private boolean browserIE = false; // client browser is IE or not
	/**
	 * Set only when browserIE is already true and the user-agent mentions ".NET CLR 3.5". It is
	 * the second condition for application id 400 connections.
	 */
	private boolean dotnetSupport = false; // host Windows system has .NET
	

	/**
	 * Fails at construction if BeanHelper cannot supply the session manager or command processor,
	 * so a usable instance always has both.
	 */
	public CCHtml() throws Exception {
		sessionManager = BeanHelper.getSessionManager();
		processor = BeanHelper.getCommandProcessor();
	}

	/**
	 * Exposes only the string form of the session id; null tells the client that no session is
	 * active.
	 */
	public String getCCSessionID() {
		if (sessionId != null)
			return sessionId.getId();
		else
			return null;
	}

	/**
	 * Returns "" rather than null so the client can show it without a null check.
	 */
	public String getLoginName() {
		if (loginName != null)
			return loginName;
		else
			return "";
	}

	/**
	 * Returns "" when no encrypted credential was built, which happens when login failed,
	 * encryption failed, or login used authenticateBySessionID.
	 */
	public String getSecPass() {
		if (secPass != null)
			return secPass;
		else
			return "";
	}

	/**
	 * Returns the array held in the field itself, so a caller that writes into it changes the
	 * credentials that authenticate compares on its next call.
	 */
	public String[] getNeighborPass() {
		return neighborPass;
	}

	/**
	 * True only after getNeighborhood has stored a neighborhood with more than one member. Since
	 * getNeighborhood keeps only active members, this counts active ones; before any call it stays
	 * false.
	 */
	public boolean isCCInNeighborhood() {
		boolean isCCBundle = false; // single CC mode
		if (savedNeighborhood != null) {
			if ((savedNeighborhood.getMembers().size() > 1))
				isCCBundle = true; // support multiple CC mode
		}

		return isCCBundle;
	}

	/**
	 * Reads the configuration flag on each call instead of caching it, so a change on the server
	 * takes effect at once.
	 */
	public boolean getPowerControlWarningEnabled() throws Exception {
		boolean warningEnabled = true;

		try {
			String pcFlag = BeanHelper.getConfigManager().getProperty(
					"POWER_WARNING_MSG_ENABLED");
			// Only the text "false", in any case, disables the warning. A missing property (null)
			// or any other text keeps it enabled.
			if ("false".equalsIgnoreCase(pcFlag))
				warningEnabled = false;

			if (logger.isDebugEnabled())
				logger.debug("[getPowerControlWarningEnabled] return "
						+ warningEnabled);

			return warningEnabled;
		} catch (Exception err) {
			if (logger.isInfoEnabled())
				logger.info(
						"[getPowerControlWarningEnabled] get exception. ", err);
			throw err;
		}
	}

	public String[] getPowerControlWarningMsg() throws Exception {
		String[] warningMsg = new String[2];

		try {
			if (logger.isDebugEnabled())
				logger.debug("[getPowerControlWarningMsg] return "
						+ warningMsg);

			return warningMsg;
		} catch (Exception err) {
			if (logger.isInfoEnabled())
				logger.info("[getPowerControlWarningMsg] get exception. ", err);
			throw err;
		}
	}

	public boolean getAccessAuditable() {
		return this.accessAuditable;
	}

	/**
	 * Resolves the numeric interface id to an interface, then writes a NODE_ACCESSED audit entry
	 * with login name, client IP, interface name and the user's answer, tied to the interface's
	 * node. A failed lookup throws from getInterfaceById before anything is logged.
	 */
	public void saveAccessAudit(int interfaceId, String answer) throws Exception {
		Interface accessedInterface = this.getInterfaceById(interfaceId);
		String interfaceName = accessedInterface.getInterfaceName();

		// save the user access information in the audit trail
		AuditTrailLogger al = LoggerFactory.getAuditTrailLogger();
		// The order of the four values in the Object array is the order of the message code's
		// parameters; changing it changes the audit text.
		al.info(new AuditTrailMessage(MessageCode.NODE_ACCESSED, new Object[] {
				loginName, clientIP, interfaceName, answer }, accessedInterface
				.getNodePK()));
	}

	/**
	 * Returns the configured access-audit text. Configuration errors are logged and rethrown
	 * rather than hidden.
	 */
	public String getAuditWarning() throws Exception {
		try {
			String msg = BeanHelper.getConfigManager().getProperty(
					"NODE_ACCESS_AUDIT_MESSAGE");

			if (logger.isDebugEnabled())
				logger.debug("[getAuditWarning] return audit message=" + msg);

			// A missing property is turned into "" so the client always receives a string.
			if (msg == null)
				msg = "";
			return msg;
		} catch (Exception err) {
			if (logger.isInfoEnabled())
				logger.info("[getAuditWarning] get exception. ", err);
			throw err;
		}
	}

	/**
	 * Called when the html client finishes loading.
	 */
	public void clientFinishLoadIn() {
		if (logger.isInfoEnabled())
			logger.info("[clientFinishLoadIn] user " + loginName + "@"
					+ clientIP + "-" + getCCSessionID()
					+ " html client loading is done.");
	}

	/**
	 * Passes the command straight to the processor. Unlike the other methods here, it does not
	 * inspect the result or clear sessionId on failure; the caller gets the raw result or
	 * exception.
	 */
	public CommandResult invokeCommand(Command cmd) throws CommandException {
		return processor.execute(sessionId, cmd);
	}

	/**
	 * Registers CCSGSerializer on the JSON-RPC bridge stored in the HTTP session under
	 * "JSONRPCBridge". authenticate calls it before login so that later JSON-RPC calls use that
	 * serializer.
	 */
	public void registerSerializer(HttpServletRequest req) throws Exception {
		HttpSession session = req.getSession();
		JSONRPCBridge json_bridge = (JSONRPCBridge) session
				.getAttribute("JSONRPCBridge");
		// If no bridge is stored in the HTTP session yet, nothing is registered and no error is
		// raised.
		if (json_bridge != null) {
			json_bridge.registerSerializer(new CCSGSerializer());
		}
	}

	/**
	 * Lazily creates the helper that the list, view and power-interface methods below delegate to.
	 * Every call after the first reuses the same instance.
	 */
	protected SimpleCommandService getCommandService() {
		if (this.jsonSvc == null)
			this.jsonSvc = new SimpleCommandService(this);
		return this.jsonSvc;
	}
	
	/**
	 * The following short methods delegate directly to SimpleCommandService. They add at most a
	 * debug log line, and command failures propagate as CommandException.
	 */
	public List getAllCategoryList() throws CommandException {
		return getCommandService().getAllCategoryList();
	}

	public List getAllNodeGroupList() throws CommandException {
		return getCommandService().getAllNodeGroupList();
	}

	public List getAllCustomViews() throws CommandException {
		return getCommandService().getAllCustomViews();
	}
	
	public Object getCustomView(String aPK) throws CommandException {
		return getCommandService().getCustomView(aPK);
	}
	
	public Object getViewByName(String aName) throws CommandException {
		return getCommandService().getViewByName(aName);
	}	
	
	public Object addCustomView(Object o) throws CommandException {
		if (logger.isDebugEnabled())
			logger.debug("[addCustomView] view=" + o);

		return getCommandService().addCustomView(o);
	}

	public Boolean deleteCustomView(Object o) throws CommandException {
		if (logger.isDebugEnabled())
			logger.debug("[deleteCustomView] view=" + o);

		return getCommandService().deleteCustomView(o);
	}

	public Object updateCustomView(Object o) throws CommandException {
		if (logger.isDebugEnabled())
			logger.debug("[updateCustomView] view=" + o);

		return getCommandService().updateCustomView(o);
	}

	/**
	 * Declared to throw Exception rather than CommandException, so callers must handle the broader
	 * type here.
	 */
	public Object setDefaultCustomView(Object o) throws Exception {
		return getCommandService().setDefaultCustomView(o);
	}
	
	/**
	 * The Boolean argument is passed on unchanged; it tells the service whether the appliance view
	 * or the node view default is wanted.
	 */
	public Object getDefaultView(Boolean applianceView) throws CommandException {
		return getCommandService().getDefaultView(applianceView);
	}
	
	public Object getNode(Object nodePK) throws CommandException{
		return getCommandService().getNode(nodePK);
	}
	
	/**
	 * This and the following power-interface methods are the data sources for the power-control
	 * screens; they too only delegate.
	 */
	public List getAllNodesWithPowerControlInterface() throws CommandException{
		return getCommandService().getAllNodesWithPowerControlInterface();
	}
	public List getAllPowerControlInterfaceForNode(Object pk) throws CommandException{
		return getCommandService().getAllPowerControlInterfaceForNode(pk);
	}
	/**
	 * Converts the client's PowerControlOperation into the integer code that
	 * powerControlInterfaces expects, runs the operation, and returns the server's power operation
	 * id for progress tracking.
	 */
	public Integer performPowerInterfaceOperation(List interfacePKs, Object oper, Integer sequenceInterval) throws Exception{
        if (logger.isDebugEnabled()) {
            logger.debug("Got here!  operation: "+oper+"  seq:"+sequenceInterval);
        }
        // Comparison is by reference, so oper must be one of the PowerControlOperation constants;
        // any other object leaves 0, which powerControlInterfaces turns into a null operation.
        // Example: POWER_CYCLE gives 3, and powerControlInterfaces maps 3 back to POWER_CYCLE.
        int operation = 0;
        if(oper == PowerControlOperation.POWER_ON) {
            operation = 1;
        } else if(oper == PowerControlOperation.POWER_OFF) {
            operation = 2;
        } else if(oper == PowerControlOperation.POWER_CYCLE) {
            operation = 3;
        } else if(oper == PowerControlOperation.POWER_GRACEFUL_OFF) {
            operation = 4;
        } else if(oper == PowerControlOperation.POWER_SUSPEND) {
            operation = 5;
        }
        // The id is the one the server assigned, or -1 when the server replied with a plain
        // SuccessCommandResult and powerControlInterfaces built the result itself.
        SetInterfacesPowerStatusCommandResult result = powerControlInterfaces(interfacePKs, operation, sequenceInterval);
        return result.getPowerOperationId();
	}
	public List getAllNodeGroupDataWithPowerInterfaces() throws CommandException{
		return getCommandService().getAllNodeGroupDataWithPowerInterfaces();
	}
	public List getPowerInterfacesForNodeGroup(Object nodeGroupPK) throws CommandException{
		return getCommandService().getPowerInterfacesForNodeGroup(nodeGroupPK);
	}

	/**
	 * Runs when the garbage collector reclaims this object; any session still held is logged out
	 * so the server does not keep it alive. super.finalize runs in the finally block even if
	 * logout throws.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			if (this.logger.isDebugEnabled())
				this.logger.debug("[finalize] CCHtml for user " + loginName
						+ " sessionId=" + this.sessionId);
			// forceLogout goes through logout(sessionId, null), so the HTTP session is left alone
			// here.
			if (this.sessionId != null)
				forceLogout();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Drains the listener's queue and returns only the events this client should see: its own
	 * logout, its own AD synchronization, warning and failure notifications, its own security
	 * change, its own favorites, recent and power events, new nodes it can resolve through
	 * getNodeName, its own console connections, and every event of any other type. Returns null
	 * when no listener exists, when the session is gone, or when the queue is empty.
	 */
	public Collection getCCHtmlEvents() {
		// Ensures permissions are reloaded at most once per call, even if several security events
		// for this user arrive in the same batch; later ones are dropped.
		boolean userSecurityChanged = false;

		// Before the first successful login no listener exists, and null tells the client there is
		// nothing to poll.
		if (eventListener == null)
			return null;

		ArrayList returnedEvents = new ArrayList();
		try {
			// Once the session is gone, the subscription is dropped so events stop piling up for a
			// dead client; the next login subscribes again.
			if (sessionId == null) {
				eventListener.unSubscribe();
				return null;
			}

			// Events are handled in queue order; the returned list keeps that order for the ones
			// that pass the filters below.
			CCEvent[] events = eventListener.getEvents();
			if (events == null)
				return null;

			for (int i = 0; i < events.length; i++) {
				if (logger.isDebugEnabled()) {
					logger.debug("[getCCHtmlEvents] event " + i + " name="
							+ events[i].getClass().getName());
				}

				// A logout event for this user name is forwarded only when this instance's own
				// session has lost its security context. A logout of another session under the
				// same name, while ours is alive, is dropped.
				if (events[i] instanceof LogoutEvent) {
					if (((LogoutEvent) events[i]).getLoginId().getUsername()
							.equals(loginName)) {
						CCSecurityContext mySecurityContext = null;
						CCSession mySession = null;

						// A failed lookup is swallowed and treated the same as a session without a
						// security context, meaning the session is gone.
						try {
							mySession = sessionManager.getSession(sessionId);
						} catch (Exception ignore) {
						}

						if (mySession != null)
							mySecurityContext = mySession.getSecurityContext();

						// Clearing sessionId here makes the next getCCHtmlEvents call unsubscribe
						// and return null, and makes hasPermission return false.
						if (mySecurityContext == null) {
							// it is removed from the session, timeout or kick
							sessionId = null; // the user session ID becomes
												// invalid
							returnedEvents.add(events[i]);
						}
					}
				} else if (events[i] instanceof ADSynchronizationFinishedEvent) {
					// Forwarded so the client that received "NeedSynch" from login learns when its
					// synchronization has finished.
					if (((ADSynchronizationFinishedEvent) events[i])
							.getUserName().equals(loginName)) {
						if (logger.isDebugEnabled()) {
							logger
									.debug("[getCCHtmlEvents] AD user "
											+ loginName
											+ "synchronization is done.");
						}

						returnedEvents.add(events[i]);
					}
				} else if (events[i] instanceof ClientNotificationEvent) {
					// A notification event without a payload is dropped, and so is any level other
					// than WARN or FAILURE.
					Notification cNotification = ((ClientNotificationEvent) events[i])
							.getNotification();
					if (cNotification != null) {
						// only pass WARN and FAILURE notifications to the client
						NotificationLevel level = cNotification.getLevel();
						if (level.equals(NotificationLevel.LEVEL_WARN)
								|| level.equals(NotificationLevel.LEVEL_FAILURE)) {
							if (logger.isDebugEnabled()) {
								logger
										.debug("[getCCHtmlEvents] get ClientNotificationEvent level="
												+ level
												+ " msg="
												+ cNotification.getMessage());
							}

							returnedEvents.add(events[i]);
						}
					}
				} else if (events[i] instanceof CCSecurityUpdatedEvent) {
					// A security update that names this user triggers a permission reload before
					// the event is forwarded, so the client can re-query hasPermission right after
					// seeing it.
					if (!userSecurityChanged
							&& ((CCSecurityUpdatedEvent) events[i])
									.containsUsername(loginName)) {
						// the user profile got changed, update the client
						// with the command permissions
						userSecurityChanged = true;

						if (logger.isDebugEnabled())
							logger
									.debug("[getCCHtmlEvents] user "
											+ loginName
											+ " group profile get changed.");

						// Replaces commandPermissions and recomputes accessAuditable; if it
						// throws, the outer catch ends processing of the remaining events.
						getUserCommandPermissions();
						returnedEvents.add(events[i]);
					}
				} else if (events[i] instanceof AddNodeToFavoritesEvent) {
					// return only favorites changes of this user
					if (((AddNodeToFavoritesEvent) events[i]).getUsername()
							.getUid().equals(loginName))
						returnedEvents.add(events[i]);
				} else if (events[i] instanceof DeleteFavoritesNodesEvent) {
					// Favorites and recent-node events carry the owner's user id, and only events
					// whose uid equals this login name are forwarded, so one user's list changes
					// never reach another user.
					if (((DeleteFavoritesNodesEvent) events[i]).getUsername()
							.getUid().equals(loginName))
						returnedEvents.add(events[i]);
				} else if (events[i] instanceof UpdateFavoritesNodesEvent) {
					if (((UpdateFavoritesNodesEvent) events[i]).getUsername()
							.getUid().equals(loginName))
						returnedEvents.add(events[i]);
				} else if (events[i] instanceof AddNodeToRecentEvent) {
					if (((AddNodeToRecentEvent) events[i]).getUsername()
							.getUid().equals(loginName))
						returnedEvents.add(events[i]);
				} else if (events[i] instanceof ClearRecentNodesEvent) {
					if (((ClearRecentNodesEvent) events[i]).getUsername()
							.getUid().equals(loginName))
						returnedEvents.add(events[i]);
				} else if (events[i] instanceof AddNodeEvent) {
					// return added nodes that this client can resolve
					if (getNodeName(((NodeEvent) events[i]).getNodePK()) != null)
						returnedEvents.add(events[i]);
				} else if (events[i] instanceof InterfacePowerOperationEvent) {
					// Both the user name and the full login info must match, so a power operation
					// started from another session of the same user is not forwarded here.
					if (((InterfacePowerOperationEvent) events[i]).getLoginID()
							.getUsername().equals(loginName)
							&& ((InterfacePowerOperationEvent) events[i])
									.getLoginInfo().equals(loginInfo))
						returnedEvents.add(events[i]);
				} else if (events[i] instanceof CCConnectionEvent) {
					// event caused by console connection, return if it is own
					// connection
					if (sessionId != null) {
						// Compares the string ids of the connection's session and this session;
						// only the connection's own events reach the client.
						if (((CCUserSessionID) ((CCConnectionEvent) events[i])
								.getConnection().getSessionID()).getId()
								.equals(sessionId.getId())) {
							if (logger.isDebugEnabled())
								logger
										.debug("[getCCHtmlEvents] it is own connection, return to client.");

							returnedEvents.add(events[i]);
						}
					}
				} else {
					// Any event type not handled above is forwarded unfiltered.
					returnedEvents.add(events[i]);
				}
			}
		} catch (Exception err) {
			// Any exception ends the loop; events already collected are still returned below
			// instead of being lost.
			if (logger.isInfoEnabled())
				logger.info("[getCCHtmlEvents] get exception. ", err);
		}

		if (logger.isDebugEnabled())
			logger.debug("[getCCHtmlEvents] return total event number="
					+ returnedEvents.size());
		return returnedEvents;
	}

	/**
	 * Formats the current server time with the date pattern from the SGHtml bundle for the
	 * client's locale. A missing bundle or key throws MissingResourceException, which is unchecked
	 * and not caught here.
	 */
	public String getServerTime(String localeName) {
		String language = "en";
		String country = "us";

		// locale sample: en-us
		if (localeName != null) {
			// Splits at the first hyphen. "en-us" gives language "en" and country "us"; "fr" gives
			// language "fr" with the default country "us"; "zh-hant-tw" gives "zh" and "hant-tw".
			int len = localeName.indexOf("-");
			if (len >= 0) {
				language = localeName.substring(0, len);
				country = localeName.substring(localeName.indexOf("-") + 1);
			} else {
				language = localeName;
			}
		}

		// The date pattern is read per call, so each client gets the format of its own locale, not
		// the one cached at login.
		Locale curLocale = new Locale(language, country);
		ResourceBundle theResources = ResourceBundle.getBundle(
				"com.cydavik.ccsg.SGHtml", curLocale);

		Format formatter = new SimpleDateFormat(theResources
				.getString("com.cydavik.ccsg.SGHtml.dateformat"));
		String serverTime = formatter.format(new Date());

		if (logger.isDebugEnabled())
			logger
					.debug("[getServerTime] for " + localeName + ":"
							+ serverTime);

		return serverTime;
	}

	/**
	 * Returns "" on any failure. Session and authorization errors also clear sessionId; other
	 * errors are only logged.
	 */
	public String getServerVersion() {
		String version = "";

		try {
			GetServerInfoCommand cmd = new GetServerInfoCommand();
			// A null sessionId is passed as is; whatever the processor does with it ends in one of
			// the catch branches below.
			CommandResult result = processor.execute(sessionId, cmd);

			if (result instanceof GetServerInfoCommandResult) {
				GetServerInfoCommandResult cmdResult = (GetServerInfoCommandResult) result;
				version = cmdResult.getServerVersion();
			} else {
				if (result instanceof ErrorCommandResult)
					throw new Exception("Failed to get server info:"
						+ ((ErrorCommandResult) result).getMessage());
				else
					throw new Exception("Failed to get server info:"
							+ result.toString());
			}

			if (logger.isDebugEnabled())
				logger.debug("[getServerVersion] version=" + version);
		} catch (SessionNotFoundException err) {
			// Marks the client as logged out without logging; the other catch branch below only
			// logs.
			sessionId = null;
		} catch (AASAuthenticationException err) {
			sessionId = null;
		} catch (Exception err) {
			if (logger.isInfoEnabled())
				logger.info("[getServerVersion] get exception. ", err);
		}

		return version;
	}

	/**
	 * Fetches custom message key 2. When the message is enabled, its text is wrapped in a span
	 * carrying the configured font, otherwise "" is returned. Failures also give "".
	 */
	public String getMessageOfDay() {
		String msg = "";

		try {
			// Key 2 selects this message; getRSA uses key 1 for a different message with the same
			// result shape.
			GetCustomMessageCommand cmd = new GetCustomMessageCommand(
					new CustomMessagePK(new Integer(2)));
			CommandResult result = processor.execute(sessionId, cmd);

			if (result instanceof GetCustomMessageCommandResult) {
				GetCustomMessageCommandResult cmdResult = (GetCustomMessageCommandResult) result;
				if (cmdResult.getConfiguration().getIsMessageEnabled()) {
					String txt = cmdResult.getConfiguration().getMessageText();
					// Example: font "Arial", size 12 and text "Hi" give "<span
					// style='font-family:Arial;font-size:12px;'>Hi</span>". The text is inserted
					// as stored, without escaping.
					msg = "<span style='font-family:"
							+ cmdResult.getConfiguration().getMessageFontName()
							+ ";font-size:"
							+ cmdResult.getConfiguration().getMessageFontSize()
							+ "px;'>" + txt + "</span>";
				}
			} else {
				if (result instanceof ErrorCommandResult)
					throw new Exception("Failed to get message of the day:"
						+ ((ErrorCommandResult) result).getMessage());
				else
					throw new Exception("Failed to get message of the day:"
							+ result.toString());
			}

			if (msg == null)
				msg = "";

			if (logger.isDebugEnabled())
				logger.debug("[getMessageOfDay] MsgOfDay=" + msg);
		} catch (SessionNotFoundException err) {
			sessionId = null;
		} catch (AASAuthenticationException err) {
			sessionId = null;
		} catch (Exception err) {
			if (logger.isInfoEnabled())
				logger.info("[getMessageOfDay] get exception. ", err);
		}

		return msg;
	}

	
	/**
	 * Fetches custom message key 1 and returns its raw text without HTML wrapping. A disabled
	 * message, null text or any failure gives "".
	 */
	public String getRSA () {
		String msg="";
		try {
        	GetCustomMessageCommand cmd = new GetCustomMessageCommand(new CustomMessagePK(new Integer(1)));
  			
        	CommandResult result = processor.execute(sessionId, cmd);
        	        
			if (!(result instanceof GetCustomMessageCommandResult)) {
				if( result instanceof ErrorCommandResult ){
    				if( logger.isDebugEnabled() ){
						logger.debug("[getRSA] Failed to get RSA:"+((ErrorCommandResult)result).getMessage());
					}
    				throw new Exception("Failed to get RSA:"+((ErrorCommandResult)result).getMessage());
    			}
    			else {
    				if( logger.isDebugEnabled() ){
						logger.debug("[getRSA] Failed to get RSA:"+result.toString());
					}
    				throw new Exception("Failed to get RSA:"+result.toString());
    			}
        	}
      		else {
      			GetCustomMessageCommandResult cmdResult = (GetCustomMessageCommandResult)result;
      			if (cmdResult.getConfiguration().getIsMessageEnabled()){
      				// Only an enabled message contributes text; a disabled one keeps msg at "".
      				msg=cmdResult.getConfiguration().getMessageText();
      			}
      			
      			if (msg==null){
      				msg="";
          		}
      			if( logger.isDebugEnabled() ){
          			logger.debug("[getRSA] rsa="+msg);
          		}
      		}
		}
		catch (SessionNotFoundException err) {
			sessionId = null;
		}
		catch (AASAuthenticationException err) {
			sessionId = null;
		}
		catch (Exception err) {
			if( logger.isInfoEnabled() ){
				logger.info("[getRSA] get exception. ",err);
			}
		}
		
		return msg;
	}
	/**
	 * Reports whether the strong-password rule applies. The default is true, so any failure to
	 * read the setting reports the stricter rule.
	 */
	public boolean isStrongPasswdEnabled () {
		// Starting from true means every error path below still returns true.
		boolean strongPass=true;
		
		try {
			ArrayList<String> keys = new ArrayList<String>( 1 );
			keys.add( "STRONG_PASSWORD_CHECK" );
			
			GetConfigurationCommand cmd = new GetConfigurationCommand(keys);
        	CommandResult result = processor.execute(sessionId, cmd);
        	        
			if (!(result instanceof GetConfigurationCommandResult)) {
				if( result instanceof ErrorCommandResult ){
    				if( logger.isDebugEnabled() ){
						logger.debug("[isStrongPasswdEnabled] Failed to get System configuration:"+((ErrorCommandResult)result).getMessage());
					}
    				throw new Exception("Failed to get System configuration:"+((ErrorCommandResult)result).getMessage());
    			}
    			else {
    				if( logger.isDebugEnabled() ){
						logger.debug("[isStrongPasswdEnabled] Failed to get System configuration:"+result.toString());
					}
    				throw new Exception("Failed to get System configuration:"+result.toString());
    			}
        	}
      		else {
      			GetConfigurationCommandResult cmdResult = (GetConfigurationCommandResult)result;
      			// A missing key makes val null; the resulting NullPointerException is caught by
      			// the general handler, so the method still returns true.
      			String val=(String)cmdResult.getConfigurationParameters().get( "STRONG_PASSWORD_CHECK" );
      			// Only "false", in any case, turns the rule off; any other stored value keeps it
      			// on.
      			if (val.equalsIgnoreCase("false")){
      				strongPass=false;
      			}      		
       		}
		}
		catch (SessionNotFoundException err) {
			sessionId = null;
		}
		catch (AASAuthenticationException err) {
			sessionId = null;
		}
		catch (Exception err) {
			if( logger.isInfoEnabled() ){
				logger.info("[isStrongPasswdEnabled] get exception. ",err);
			}
		}
		if( logger.isDebugEnabled() ){
			logger.debug("[isStrongPasswdEnabled] return  "+ strongPass );
		}
		return strongPass;
	}
	
	/**
	 * Logs in with a session id issued elsewhere, instead of a password. On success it sets up the
	 * same login state as authenticate. It returns a status string: the failure text, "NeedSynch",
	 * "ChangePassword:<reason>", "Success" or "Success:<warning>". Unlike authenticate, it does
	 * not set clientIP, neighborPass or secPass, and does not register the serializer.
	 */
	public String authenticateBySessionID(HttpServletRequest req, String userSessionID,String localeName) throws Exception{
		if( logger.isDebugEnabled() ){
			logger.debug("[authenticateBySessionID]  userSessionID="+userSessionID);
		}
		// A session held under a different id is logged out first. Matching ids are compared
		// ignoring case, and a matching session is kept and logged in again.
		if( sessionId != null ){
			 if ( !sessionId.getId().equalsIgnoreCase( userSessionID ) ) { 
				if( logger.isDebugEnabled() ){
					logger.debug("[authenticateBySessionID] already has active session for user "+loginName+", first logout sessionId="+sessionId);
				}
				// Passes null for the request, so the HTTP session survives the switch to the new
				// session id.
				logout(sessionId, null);
			 }
		}
		
		String returnString=null;
		
		try {
			String language ="en";
			String country="us";
			if (localeName != null) {
				int len=localeName.indexOf("-");
				if (len >= 0){
					language=localeName.substring(0,len);
					country=localeName.substring(localeName.indexOf("-")+1);
				}
				else {
					language=localeName;
				}
			}
			
			// Parsed with the same rule as getServerTime; the locale is stored in the field
			// because htmlResources is loaded from it later.
			locale = new Locale(language, country);

        	LoginWithSessionIDCommand cmd = new LoginWithSessionIDCommand(userSessionID,locale);
  			// sessionId is set before the command runs because the login must execute under the
  			// session it is validating; every failure path below sets it back to null.
  			sessionId = CCUserSessionID.buildSessionIDFromString( userSessionID );
        	CommandResult result = processor.execute(sessionId, cmd);
        	        
			// An unexpected result is returned to the client as text instead of being thrown; only
			// exceptions from the processor or later steps are rethrown.
			if (!(result instanceof LoginWithSessionIDCommandResult)) {
				sessionId=null;
				if( result instanceof ErrorCommandResult ){
					return ((ErrorCommandResult)result).getMessage();
    			}
    			else {
    				return result.toString();
    			}
        	}
      		else {
      			// The result is read through LoginCommandResult because it carries the failure
      			// reason, exception, login id and session data that both login paths use.
      			if (((LoginCommandResult)result).getFailedLoginReason() != null){
      				String reason = ((LoginCommandResult)result).getFailedLoginReason();
      			    if( logger.isDebugEnabled() ){
              			logger.debug("[authenticateBySessionID] "+userSessionID+" fail to login:"+reason);
              		}
	                sessionId = null;
      				return reason;
      			}
      			else if (((LoginCommandResult)result).getFailedLoginException() != null){
      				String reason = ((LoginCommandResult)result).getFailedLoginException().getMessage();
      			    if( logger.isDebugEnabled() ){
              			logger.debug("[authenticateBySessionID] "+userSessionID+" fail to login:"+reason);
              		}
                    sessionId = null;
      				return reason;
      			}
          		if( logger.isDebugEnabled() ){
          			logger.debug("[authenticateBySessionID]Login warning msg:"+((LoginCommandResult)result).getWarningMsg());
          		}
      			// The listener is subscribed before the AD branch so events such as
      			// synchronization completion are not missed.
      			if( eventListener == null ){
			   	    eventListener = new CCHtmlEventListener();			   	
			    }
			    eventListener.subscribe(); 
      			loginName=((LoginCommandResult)result).getLoginId().getUsername();
      			
      			if( logger.isDebugEnabled() ){
              			logger.debug("[authenticateBySessionID] "+loginName+"@"+clientIP+"-"+getCCSessionID()+" authenticate successfully from html client.");
      			}
      			
      		  
      			// When the user needs a first AD synchronization, it is started right away and
      			// "NeedSynch" is returned. Permissions, security context, chat id and resources
      			// are not set on this path, so the client must wait for the synchronization event
      			// and log in again.
      			if( ((LoginCommandResult)result).isAdInitialSynchNeeded() ){
    				SynchronizeADUserDataCommand synchCmd = new SynchronizeADUserDataCommand(new UserPK(loginName), sessionId);				
    				if ( logger.isDebugEnabled() ){
    					logger.debug( "[authenticateBySessionID] start synchronize AD user "+loginName);
    				}
    				CommandResult synchResult = processor.execute( sessionId, synchCmd);
    				if ( !(synchResult instanceof SuccessCommandResult) && logger.isDebugEnabled() ) {
    					logger.debug( "[authenticateBySessionID] synchronize AD user "+loginName+" failed");
    				} 
    				
    				if( eventListener == null ){
    				   	    eventListener = new CCHtmlEventListener();	 				   	
    				}
    			    eventListener.subscribe();
    			    
    			    // The synchronization result is only logged; "NeedSynch" is returned even when
    			    // the command did not report success.
    			    return "NeedSynch";
    			}
      			
      			
      			// Permissions delivered with the login session avoid a second command; when they
      			// are absent or empty, they are fetched by getUserCommandPermissions, which also
      			// sets accessAuditable.
      			if ( ((LoginCommandResult)result).getLoginSession() != null ){
      				UserLoginSession loginSession = ((LoginCommandResult)result).getLoginSession();
      				commandPermissions = loginSession.getCommandPermissions();
      			}
      			// The else branch exists because getUserCommandPermissions already computes
      			// accessAuditable, so only the branch that skips it asks separately.
      			if ( commandPermissions==null || commandPermissions.size()==0  ){
      				getUserCommandPermissions();
              	}
      			else {
      				accessAuditable = getAuditEnabledForUser();
      			}
	      			
      			if( logger.isDebugEnabled() ){
	      			if ( commandPermissions != null ){
	      				logger.debug("[authenticateBySessionID] commandPermissions size="+commandPermissions.size());
	      				Iterator comIter=commandPermissions.iterator();
	      				StringBuffer comList=new StringBuffer("User "+loginName+" has permission with following command list:\n");
	      				while (comIter.hasNext()){
	      					comList.append(comIter.next()).append("\n");
	      				}
	      				logger.debug("[authenticateBySessionID] " + comList);
	      			}		      			
	                logger.debug("[authenticateBySessionID] accessAuditable = " + accessAuditable);
              	}
	                
	                
              	// Read from the session manager, not the login result; a session that vanished
              	// between login and here throws, and the outer catch rethrows it.
              	securityContext = sessionManager.getSession( sessionId ).getSecurityContext();
				loginInfo = securityContext.getLoginInfo();
				loginID = securityContext.getLoginID();
				// Building the chat id eagerly here means getChatID returns it without touching
				// the session manager later.
				chatId = new CCChatID( loginName, loginInfo.getRemoteAddr(), loginInfo.getRegisterTime() );
				htmlResources = ResourceBundle.getBundle("com.cydavik.ccsg.SGHtml", locale);
				String reason = ((LoginCommandResult)result).getUserChangePasswordCause();
				// "CHANGE_PASS_NOT_REQUIRED" and null both mean no change is needed; any other
				// cause reaches the client prefixed with "ChangePassword:" and takes priority over
				// the warning message.
				if (reason != null && !"CHANGE_PASS_NOT_REQUIRED".equals(reason)) {
					if ( logger.isDebugEnabled() ) {
						logger.debug( "[authenticateBySessionID] " + loginName + " need to ChangePassword:" + reason);
					}
					return "ChangePassword:" + reason;
				}

                // A non-empty warning is appended after "Success:", so the client must split on
                // the first colon. Example: warning "expires soon" gives "Success:expires soon".
                returnString = ((LoginCommandResult)result).getWarningMsg();
                if ( returnString != null && returnString.length() > 0 ) {
                    returnString = "Success:"+returnString;
                }
                else {
                    returnString = "Success";
                }

                return returnString;
			}
		}
		catch (Exception err) {
			if( logger.isInfoEnabled() ){
				logger.info("[authenticateBySessionID] get exception. ",err);
			}
			throw err;
		}
	}
	/**
	 * Logs in with the encrypted credential returned earlier by getSecPass. It decrypts the
	 * credential, splits out user name and password, and continues with the password overload. A
	 * credential that fails to decrypt or parse leads to a login attempt with empty strings, which
	 * the server then rejects or accepts as it would any input.
	 */
	public String authenticate(HttpServletRequest req, String pass, String localeName) throws Exception {
		if( logger.isDebugEnabled() ){
			logger.debug("[authenticate] from neighborhood for html client.");
		}
		String username="";
		String password="";
		try {
			EncryptDecryptUtil encrypter = new EncryptDecryptUtil("NEIGHBORHOOD_PASSPHRASE_PLACEHOLDER");
   			String decPass = encrypter.decrypt( pass );
   			// decrypted text has the form "yhm=<username>;mm=<password>"
   			int index=decPass.indexOf(";mm=");
   			// A marker at index 0 or missing (-1) leaves both values empty; the split only runs
   			// when some text precedes ";mm=".
   			if (index > 0){
   				// Starts at 4 to skip the four-character prefix before the user name. Example:
   				// "yhm=user1;mm=pw" has ";mm=" at index 9, so this gives "user1".
   				username=decPass.substring(4,index);
   				// Skips the four characters of ";mm="; in the example above it starts at 13 and
   				// yields "pw".
   				password=decPass.substring(index+4);
   			}
		}
		catch (Exception err) {
			if( logger.isDebugEnabled() ){
				logger.debug("[authenticate] with pass get exception. ",err);
			}
		}
		// Decryption errors are logged above only at debug level, so a broken credential looks the
		// same as wrong credentials to the client.
		return authenticate(req, username,password,localeName);
	}
	/**
	 * Password login for the HTML client. It detects browser capabilities, reuses the current
	 * session when the same credentials are presented again, or else creates a session with an
	 * HTML_CLIENT request context and runs LoginCommand. It stores credentials, permissions and
	 * security data and returns the same status strings as authenticateBySessionID.
	 */
	public String authenticate(HttpServletRequest req, String username, String password,String localeName) throws Exception {
		// Read before the null check on req below, so every caller here is expected to pass a
		// request.
		clientIP=req.getRemoteAddr();
		if( logger.isDebugEnabled() ){
			logger.debug("[authenticate] "+username+"@"+clientIP+" try to login from html client.");
		}
		String returnString = null;
		// The serializer must be registered before the client receives any objects from this
		// login.
		if (req != null) {
			registerSerializer(req);
			String browserHeader = req.getHeader("user-agent");
			// The flags are only ever set to true here, never reset, so they reflect every
			// user-agent seen by this instance.
			if (browserHeader!=null && browserHeader.indexOf("MSIE")>-1) {
				browserIE = true;
			}
			// Requires browserIE as well, so the .NET marker counts only in an MSIE user-agent.
			// Example: a user-agent with "MSIE 8.0" and ".NET CLR 3.5.30729" sets both flags.
			if (browserIE && browserHeader!=null && (browserHeader.indexOf(".NET CLR 3.5")>-1)) {
				dotnetSupport = true;
			}
		}
		try {
			String language ="en";
			String country="us";
			if (localeName != null) {
				int len=localeName.indexOf("-");
				if (len >= 0){
					language=localeName.substring(0,len);
					country=localeName.substring(localeName.indexOf("-")+1);
				}
				else {
					language=localeName;
				}
			}
			
			// The locale is set even when an existing session is reused below, so a language
			// change on re-login still affects later resource lookups.
			locale = new Locale(language, country);
			
			// Decides between reusing and replacing the current session. Reuse requires the same
			// user name (ignoring case) and exactly the same password as the last successful
			// login.
			if( sessionId != null ){
				// Different credentials mean another user or a changed password, so the old
				// session is logged out before a new one is created.
				if ( !username.equalsIgnoreCase(neighborPass[0]) || !password.equals(neighborPass[1]) ){
					if( logger.isDebugEnabled() ){
						logger.debug("[authenticate] already has active session for user "+loginName+", first logout sessionId="+sessionId);
					}
					// Passing null keeps the HTTP session, because this request still belongs to
					// it.
					logout(sessionId, null);
				} else {
				   // Same credentials: the session is kept only if the session manager still holds
				   // it with a security context; a lookup failure counts as gone.
				   CCSecurityContext mySecurityContext = null;
				   CCSession mySession = null;
				   try {
					   mySession = sessionManager.getSession( sessionId );
				   }catch(Exception ignore){}
				   if( mySession != null ){	
						mySecurityContext = mySession.getSecurityContext();
				   }
				   // A dead session is discarded so the block below creates a fresh one and logs
				   // in again.
				   if( mySecurityContext == null ){
				     sessionId = null;
				   }
				}
			}
			
			// Reached for first logins, for changed credentials, and for sessions that died; the
			// else branch at the end handles live reuse.
			if (sessionId==null){
				neighborPass[0]="";
				neighborPass[1]="";
				// Clearing the stored credentials first means a failed login leaves nothing that a
				// later call could reuse.
				sessionId = (CCUserSessionID)sessionManager.createSession();
				ccSession = sessionManager.getSession( sessionId );
				// The request context records the client's host, address, server name and
				// HTML_CLIENT login type, and is attached before LoginCommand runs.
				ServletCCRequestContext requestContext = new ServletCCRequestContext();
	            requestContext.setAccessTime( System.currentTimeMillis() );
	            requestContext.setRemoteHost( req.getRemoteHost() );
	            requestContext.setRemoteAddr( clientIP );
	            requestContext.setServerNodeName( req.getServerName() );
	            requestContext.setLoginType( CCLoginType.HTML_CLIENT );
	            
	            sessionManager.assosiateRequestContext( sessionId, requestContext );
	            // Reset so a failed login cannot leave the previous user's permissions in place.
	            commandPermissions = new HashSet<String>();			
	        	LoginCommand cmd = new LoginCommand(username,password,locale);
	
	  			
	        	CommandResult result = processor.execute(sessionId, cmd);
	        	        
				// As in authenticateBySessionID, an unexpected result is returned as text and
				// sessionId is cleared, so the created session is no longer referenced here.
				if (!(result instanceof LoginCommandResult)) {
					sessionId=null;
	    			if( result instanceof ErrorCommandResult ){
	    				return ((ErrorCommandResult)result).getMessage();
	    			}
	    			else {
	    				return result.toString();
	    			}
	        	}
	      		else {
	      			if (((LoginCommandResult)result).getFailedLoginReason() != null){
	      				String reason = ((LoginCommandResult)result).getFailedLoginReason();
	      			    if( logger.isDebugEnabled() ){
	              			logger.debug("[authenticate] "+username+" fail to login:"+reason);
	              		}
		                sessionId = null;
	      				return reason;
	      			}
	      			else if (((LoginCommandResult)result).getFailedLoginException() != null){
	      				String reason = ((LoginCommandResult)result).getFailedLoginException().getMessage();
	      			    if( logger.isDebugEnabled() ){
	              			logger.debug("[authenticate] "+username+" fail to login:"+reason);
	              		}
	                    sessionId = null;
	      				return reason;
	      			}
	          		if( logger.isDebugEnabled() ){
	          			logger.debug("[authenticate]Login warning msg:"+((LoginCommandResult)result).getWarningMsg());
	          		}
	      			if( eventListener == null ){
				   	    eventListener = new CCHtmlEventListener();				   	
				    }
				    // Subscribing happens before the AD check, so both successful exits have an
				    // active listener.
				    eventListener.subscribe(); 
	      			loginName=((LoginCommandResult)result).getLoginId().getUsername();
	      			
	      			if( logger.isDebugEnabled() ){
	              			logger.debug("[authenticate] "+loginName+"@"+clientIP+"-"+getCCSessionID()+" authenticate successfully from html client.");
	      			}
	      			// Stored only after the server accepted them; the next authenticate compares
	      			// against these values to decide on reuse.
	      			neighborPass[0] = username;
	      			neighborPass[1] = password;
	      			// Built in the same "yhm=...;mm=..." form that authenticate(req, pass,
	      			// localeName) splits again. Example: user "user1" with password "pw" gives
	      			// "yhm=user1;mm=pw" before encryption.
	      			String plainPass="yhm="+username+";mm="+password;
 	      			try {
	      				EncryptDecryptUtil encrypter = new EncryptDecryptUtil("NEIGHBORHOOD_PASSPHRASE_PLACEHOLDER");
	      				// If encryption throws, secPass keeps its earlier value and the failure is
	      				// logged only at debug level.
	      				secPass=encrypter.encrypt( plainPass );
	      			}
	      			catch (Exception err){
	      				if( logger.isDebugEnabled() ){
	      					logger.debug("[authenticate] encrypt pass get exception. ",err);
	      				}
	      			}
	      		  
	      			// Same AD path as in authenticateBySessionID: the synchronization is started,
	      			// "NeedSynch" is returned, and the permission and security setup below is
	      			// skipped.
	      			if( ((LoginCommandResult)result).isAdInitialSynchNeeded() ){
		  				SynchronizeADUserDataCommand synchCmd = new SynchronizeADUserDataCommand(new UserPK(loginName), sessionId);				
		  				if ( logger.isDebugEnabled() ){
		  					logger.debug( "[authenticate] start synchronize AD user "+loginName);
		  				}
		  				CommandResult synchResult = processor.execute( sessionId, synchCmd);
		  				if ( !(synchResult instanceof SuccessCommandResult) && logger.isDebugEnabled() ) {
		  					logger.debug( "[authenticate] synchronize AD user "+loginName+" failed");
		  				} 
		  				
		  				if( eventListener == null ){
		  				   	    eventListener = new CCHtmlEventListener();	  				   	
		  				}
		  			    eventListener.subscribe();
		  			    
		  			    return "NeedSynch";
		  			}
	      			
	      			// Permission handling matches authenticateBySessionID; see the rule there
	      			// about when the audit flag is fetched separately.
	      			if ( ((LoginCommandResult)result).getLoginSession() != null ){
	      				UserLoginSession loginSession = ((LoginCommandResult)result).getLoginSession();
	      				commandPermissions = loginSession.getCommandPermissions();
	      			}
	      			if ( commandPermissions==null || commandPermissions.size()==0  ){
	      				getUserCommandPermissions();
	              	}
	      			else {
	      				accessAuditable = getAuditEnabledForUser();
	      			}
		      			
	      			if( logger.isDebugEnabled() ){
		      			if ( commandPermissions != null ){
		      				logger.debug("[authenticate] commandPermissions size="+commandPermissions.size());
		      				Iterator comIter=commandPermissions.iterator();
		      				StringBuffer comList=new StringBuffer("User "+loginName+" has permission with following command list:\n");
		      				while (comIter.hasNext()){
		      					comList.append(comIter.next()).append("\n");
		      				}
		      				logger.debug("[authenticate] " + comList);
		      			}		      			
		                logger.debug("[authenticate] accessAuditable = " + accessAuditable);
	              	}
		                
		                
	              	// A session that disappears at this point throws, and the outer catch logs and
	              	// rethrows it to the client.
	              	securityContext = sessionManager.getSession( sessionId ).getSecurityContext();
					loginInfo = securityContext.getLoginInfo();
					loginID = securityContext.getLoginID();
					chatId = new CCChatID( loginName, loginInfo.getRemoteAddr(), loginInfo.getRegisterTime() );
					htmlResources = ResourceBundle.getBundle("com.cydavik.ccsg.SGHtml", locale);
					// The change-password cause is checked after the security context is stored,
					// so a client told to change its password still has a working session for
					// UpdateUserPasswordCommand.
					String reason = ((LoginCommandResult)result).getUserChangePasswordCause();
	
					if (reason != null && !"CHANGE_PASS_NOT_REQUIRED".equals(reason)) {
						if ( logger.isDebugEnabled() ) {
							logger.debug( "[authenticate] " + loginName + " need to ChangePassword:" + reason);
						}
						return "ChangePassword:" + reason;
					}

	                returnString = ((LoginCommandResult)result).getWarningMsg();
	                if ( returnString != null && returnString.length() > 0 ) {
	                    returnString = "Success:"+returnString;
	                }
	                else {
	                    returnString = "Success";
	                }
				}
	      		
			}
			else {
				// Reuse returns plain "Success" without running LoginCommand, so warnings and
				// change-password causes are not reported a second time.
				if( logger.isDebugEnabled() ){
					logger.debug("[authenticate] already has active session for this user "+loginName+", reuse sessionId="+sessionId);
				}
				returnString = "Success";
			}
	
			return returnString;
		}
		catch (Exception err) {
			if( logger.isInfoEnabled() ){
				logger.info("[authenticate] get exception. ",err);
			}
			throw err;
		}
	}
	/**
	 * Reloads the permitted command class names for the login name and refreshes accessAuditable.
	 * Processor exceptions propagate to the caller. An unexpected result type leaves
	 * commandPermissions unchanged but still refreshes the audit flag.
	 */
	public void getUserCommandPermissions() throws Exception {
		GetUserCommandPermissionsCommand pcmd = new GetUserCommandPermissionsCommand(new UserPK(loginName));
		CommandResult presult = processor.execute(sessionId, pcmd);
		if( presult instanceof GetUserCommandPermissionsCommandResult ){
		     // Replaces the whole collection, so permissions removed on the server disappear here
		     // as well.
		     commandPermissions = ((GetUserCommandPermissionsCommandResult)presult).getPermitedCommandClassNames();
		}
		// Runs even when the permission command returned something else, so the audit flag stays
		// current on its own.
		accessAuditable = getAuditEnabledForUser();
    }
	
	/**
	 * Answers false whenever no session is active, even if a permission set is still held, so the
	 * client hides every command after a logout or session loss.
	 */
	public Boolean hasPermission(String className){
		if( sessionId != null && commandPermissions != null && commandPermissions.contains(className)) return true;
		return false;
	}
	

	
	/**
	 * getAuditEnabledForUser
	 * @return true if auditing is enabled for the logged-in user
	 */
	public boolean getAuditEnabledForUser(){
		// Starting at false means any failure to ask the server turns node-access auditing off for
		// this user.
		boolean needAudit=false;
		try{
			GetAuditEnabledForUserCommand cmd = new GetAuditEnabledForUserCommand(new UserPK(loginName));
			CommandResult presult = processor.execute(sessionId, cmd);
			if (presult instanceof GetAuditEnabledForUserResult) {
				needAudit = ((GetAuditEnabledForUserResult) presult).isAuditEnabled();
			}
		}catch(Exception err){
			if(logger.isInfoEnabled()){
				logger.info("[getAuditEnabledForUser] get exception. ", err);
			}
		}
		return needAudit;
	}
	/**
	 * getDefaultCustomView
	 * 
	 * @return customview
	 */
	public CategoryCustomView getDefaultCustomView(){
		// Returns null when the lookup fails; session and authorization errors also clear
		// sessionId.
		CategoryCustomView view=null;
		try{
			// The false flag asks for the node view default, not the appliance view one.
			GetDefaultCustomViewCommand cmd = new GetDefaultCustomViewCommand(new UserPK(loginName), false);
			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetDefaultCustomViewCommandResult) {
				GetDefaultCustomViewCommandResult cmdResult = (GetDefaultCustomViewCommandResult) result;
				view = cmdResult.getView();
				if(logger.isDebugEnabled()){
					logger.debug("[getDefaultCustomView] return "+view.getViewName()+": size="+view.getViewElements().size()
						+";group="+view.getIsGroupView()+";onDemand="+view.getIsDownloadOnDemand());
				}
				// The default-view result is replaced by a second fetch by primary key through
				// getCustomView, so the returned object is the one from that second command, and
				// null if it fails.
				view=getCustomView(((CategoryCustomViewPK)view.getPrimaryKey()).getId().intValue());
			} else if (result instanceof ErrorCommandResult){
				throw new Exception("Failed to get DefaultCustomView:"+ ((ErrorCommandResult) result).getMessage());
			}else{
				throw new Exception("Failed to get DefaultCustomView:"+ result.toString());
			}
		}
		catch(SessionNotFoundException err){
			sessionId=null;
		}
		catch(AASAuthenticationException err){
			sessionId=null;
		}catch(Exception err){
			if(logger.isInfoEnabled()){
				logger.info("[getDefaultCustomView] get exception. ", err);
			}
		}
		return view;
	}
	/**
	 * addNewCustomView
	 */
	public void addNewCustomView(String name, int type) throws Exception{
		// Builds a node view owned by the login name. Type 1 marks it as a group view; any other
		// value leaves the group flag as the CategoryCustomView default.
		CategoryCustomView view=new CategoryCustomView();
		view.setUsername(loginName);
		view.setViewName(name);
		view.setIsNodeView(true);
		view.setIsApplianceView(false);
		if(type==1)
			view.setIsGroupView(true);
		try{
			AddCustomViewCommand cmd = new AddCustomViewCommand(new UserPK(loginName), view,false);
			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof SuccessCommandResult) {
				if(logger.isDebugEnabled()){
					logger.debug("[AddNewCustomView] success: name="+name
						+";IsGroupView="+view.getIsGroupView());
				}
			} else if (result instanceof ErrorCommandResult){
				throw new Exception("Failed to AddCustomView:"+ ((ErrorCommandResult) result).getMessage());
			}else{
				throw new Exception("Failed to AddCustomView:"+ result.toString());
			}
		}
		catch(SessionNotFoundException err){
			// Session and authorization failures are swallowed here, unlike other failures, which
			// are rethrown to the caller.
			sessionId=null;
		}
		catch(AASAuthenticationException err){
			sessionId=null;
		}catch(Exception err){
			if(logger.isInfoEnabled()){
				logger.info("[AddNewCustomView] get exception. ", err);
			}
			throw err;
		}
	}
	/**
	 * getAllCustomViews
	 * @return customviews
	 */
	public CategoryCustomView[] getAllCustomViewsAsArray(){		
		// An empty array rather than null is returned on any failure, so the client can always
		// iterate the result.
		CategoryCustomView[] views= new CategoryCustomView[0];
		
		try{
			GetAllCustomViewsCommand cmd = new GetAllCustomViewsCommand(new UserPK(loginName), false);
			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetAllCustomViewsCommandResult) {
				GetAllCustomViewsCommandResult cmdResult = (GetAllCustomViewsCommandResult) result;
				List viewList = (List)cmdResult.getCustomViews();
				if(logger.isDebugEnabled()){
					logger.debug("[getAllCustomViews] return "+viewList.size()+" views");
				}
				// Requires the command result to hold a List; the array has exactly as many slots
				// as the list, so toArray fills it without allocating.
				views= (CategoryCustomView[])viewList.toArray(new CategoryCustomView[viewList.size()]); 
			} else if (result instanceof ErrorCommandResult){
				throw new Exception("Failed to get AllCustomViews:"+ ((ErrorCommandResult) result).getMessage());
			}else{
				throw new Exception("Failed to get AllCustomViews:"+ result.toString());
			}	
						
		}
		catch(SessionNotFoundException err){
			sessionId=null;
		}
		catch(AASAuthenticationException err){
			sessionId=null;
		}catch(Exception err){
			if(logger.isInfoEnabled()){
				logger.info("[getAllCustomViews] get exception. ", err);
			}
		}		
		return views;
	}
	public Category[] getAllCategoryListAsArray() throws CommandException{		
		// The empty default is also what the client receives when the server returns a null
		// category list.
		Category[] categories= new Category[0];
		
		try{
			// Passes null and true as given; the result must be GetAllCategoriesCommandResult or
			// an exception is raised and logged.
			GetAllCategoriesCommand cmd = new GetAllCategoriesCommand(null,true);
			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetAllCategoriesCommandResult) {
				GetAllCategoriesCommandResult cmdResult = (GetAllCategoriesCommandResult) result;
				List categoryList = (List)cmdResult.getCategories();
				if(categoryList!=null){
					if(logger.isDebugEnabled()){
						logger.debug("[getAllCategoryList] return "+categoryList.size()+" categories");
					}
					// The list elements must be Category objects; any other element type makes
					// toArray throw ArrayStoreException, which the generic catch logs.
					categories= (Category[])categoryList.toArray(new Category[categoryList.size()]);
				}
				else
					if(logger.isDebugEnabled()){
				    logger.debug("getAllCategoryList() returns null Category list");
					}
			} else if (result instanceof ErrorCommandResult){
				throw new Exception("Failed to get AllCategoryList:"+ ((ErrorCommandResult) result).getMessage());
			}else{
				throw new Exception("Failed to get AllCategoryList:"+ result.toString());
			}	
						
		}
		catch(SessionNotFoundException err){
			sessionId=null;
		}
		catch(AASAuthenticationException err){
			sessionId=null;
		}catch(Exception err){
			if(logger.isInfoEnabled()){
				logger.info("[getAllCategoryList] get exception. ", err);
			}
		}		
		return categories;
	}
	/**
	 * getNodeGroupsForUser
	 * @return nodegroups
	 */
	public NodeGroupData[] getAllNodeGroupListAsArray() throws CommandException{		
		// Same shape as the category method: empty array on failure or on a null group list.
		NodeGroupData[] nodegroups= new NodeGroupData[0];
		
		try{
			// The group list comes from the session's user; no user key is passed to the command
			// here.
			GetNodeGroupsForUserCommand cmd = new GetNodeGroupsForUserCommand(true);
			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetGroupsForUserCommandResult) {
				GetGroupsForUserCommandResult cmdResult = (GetGroupsForUserCommandResult) result;
				List groups = (List)cmdResult.getGroupsData();
				if(groups!=null){
					if(logger.isDebugEnabled()){
						logger.debug("[getAllNodeGroupList] return "+groups.size()+" node groups");
					}
					nodegroups= (NodeGroupData[])groups.toArray(new NodeGroupData[groups.size()]);
				}
				else
					if(logger.isDebugEnabled()){
				    logger.debug("getAllNodeGroupList() returns null group list");
					}
			} else if (result instanceof ErrorCommandResult){
				throw new Exception("Failed to get NoteGroups:"+ ((ErrorCommandResult) result).getMessage());
			}else{
				throw new Exception("Failed to get NoteGroups:"+ result.toString());
			}	
						
		}
		catch(SessionNotFoundException err){
			sessionId=null;
		}
		catch(AASAuthenticationException err){
			sessionId=null;
		}catch(Exception err){
			if(logger.isInfoEnabled()){
				logger.info("[getNodeGroupsForUser] get exception. ", err);
			}
		}		
		return nodegroups;
	}
	/**
	 * getCustomViewByName
	 * @return customview
	 */
	public CategoryCustomView getCustomViewByName(String viewName){
		// Looks a view up by name for the login user. It returns null when no such view exists or
		// on failure; otherwise it re-reads the view by primary key through getCustomView.
		if(logger.isInfoEnabled()){
			logger.info("[getCustomViewByName("+viewName+")] start: "+ loginName);
		}
		CategoryCustomView view=null;
		try{
			GetCustomViewByNameCommand cmd = new GetCustomViewByNameCommand(new UserPK(loginName), viewName, false);
			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetCustomViewByNameCommandResult) {
				GetCustomViewByNameCommandResult cmdResult = (GetCustomViewByNameCommandResult) result;
				view = cmdResult.getView();
				// A missing view returns at once, before the reload, and is logged without an
				// isInfoEnabled check.
				if(view==null){
					logger.info("[getCustomViewByName] return null.");
					return null;
				}
				// The second fetch by id decides what is returned; if it fails, null is returned
				// even though the name lookup succeeded.
				view=getCustomView(((CategoryCustomViewPK)view.getPrimaryKey()).getId().intValue());
			} else if (result instanceof ErrorCommandResult){
				if(logger.isInfoEnabled())
					logger.info("[getCustomViewByName("+viewName+")] Failed to get CustomViewByName:"+ ((ErrorCommandResult) result).getMessage());
				throw new Exception("Failed to get CustomViewByName:"+ ((ErrorCommandResult) result).getMessage()); 
			}else{
				if(logger.isInfoEnabled())
					logger.info("[getCustomViewByName("+viewName+")] Failed to get CustomViewByName:"+ result.toString());
				throw new Exception("Failed to get CustomViewByName:"+ result.toString());
			}
		}
		catch(SessionNotFoundException err){
			sessionId=null;
		}
		catch(AASAuthenticationException err){
			sessionId=null;
		}catch(Exception err){
			if(logger.isInfoEnabled()){
				logger.info("[getCustomViewByName("+viewName+")] get exception. ", err);
			}
		}
		if(view!=null && logger.isDebugEnabled()){
			logger.debug("[getCustomViewByName] return "+view.getViewName()+": size="+view.getViewElements().size()
					+";group="+view.getIsGroupView()+";onDemand="+view.getIsDownloadOnDemand());
		}
		return view;
	}
	/**
	 * getCustomView
	 * @return customview
	 */
	public CategoryCustomView getCustomView(int id){		
		// Fetches one view by numeric id for the login user; returns null on any failure.
		CategoryCustomView view=null;
		
		try{
			// The id is wrapped in CategoryCustomViewPK; the false flag is the same one passed by
			// the other view lookups here.
			GetCustomViewCommand cmd = new GetCustomViewCommand(new UserPK(loginName), 
					new CategoryCustomViewPK(new Integer(id)), false);
			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetCustomViewCommandResult) {
				GetCustomViewCommandResult cmdResult = (GetCustomViewCommandResult) result;
				view = cmdResult.getCustomView();
			} else if (result instanceof ErrorCommandResult){
				throw new Exception("Failed to get CustomView by Pk:"+ ((ErrorCommandResult) result).getMessage()); 
			}else{
				throw new Exception("Failed to get CustomView by Pk:"+ result.toString());
			}	
						
		}
		catch(SessionNotFoundException err){
			sessionId=null;
		}
		catch(AASAuthenticationException err){
			sessionId=null;
		}catch(Exception err){
			if(logger.isInfoEnabled()){
				logger.info("[getCustomView] get exception. ", err);
			}
		}		
		if(view!=null && logger.isDebugEnabled()){
			logger.debug("[getCustomView] return "+view.getViewName()+": size="+view.getViewElements().size()
					+";group="+view.getIsGroupView()+";onDemand="+view.getIsDownloadOnDemand());
		}
		return view;
	}
	/**
	 * Reads the user's default HTML node list tab from the user settings
	 */	
	public int getDefaultNodeTab(){
		// Tab index 0 is the fallback for a missing setting, a non-numeric value and any command
		// failure.
		int nodeTab=0;
		try {
			GetUserSettingsCommand cmd = new GetUserSettingsCommand();
			cmd.setOwnerUsername(loginName);
			ArrayList settingNames = new ArrayList(1);
			// Only the "defaultHTMLNodeList" setting is requested, and the result map is read by
			// that same key.
			settingNames.add("defaultHTMLNodeList");
			cmd.setSettingsNames(settingNames);

			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetUserSettingsCommandResult) {
				GetUserSettingsCommandResult cmdResult = (GetUserSettingsCommandResult) result;
				Map settings;
				settings = cmdResult.getSettings();
				 // The value must be a decimal string; null or non-numeric text makes the Integer
				 // constructor throw NumberFormatException, which the generic catch turns into tab
				 // 0.
				 nodeTab=(new Integer((String)settings.get("defaultHTMLNodeList"))).intValue();
				if(logger.isDebugEnabled())
					logger.debug("[CCHtml] get default tab:"+nodeTab);
			} else if (result instanceof ErrorCommandResult){
				throw new Exception("Failed to get user setting:"+ ((ErrorCommandResult) result).getMessage()); 
			}else{
				throw new Exception("Failed to get user setting:"+ result.toString());
			}	
		} catch (SessionNotFoundException err) {
			sessionId = null;
		} catch (AASAuthenticationException err) {
			sessionId = null;
		} catch (Exception err) {
			if (logger.isInfoEnabled()) {
				logger.info("[getDefaultNodeTab] get exception. ", err);
			}
		}
		return nodeTab;
	}
	/**
	 * logout from html client
	 */
	public void logout(HttpServletRequest req){
		// User-initiated logout: it passes the request, so the HTTP session is invalidated as well
		// as the server session.
		if(logger.isDebugEnabled()){
			logger.debug("[logout]Logout from html client for user "+ loginName+ "@"+clientIP+"-"+ getCCSessionID());
		}	
		// Delegates with the current sessionId; with no active session only the request, listener
		// and fields are cleaned up.
		logout(sessionId,req);
	}
	/**
	 * Used by finalize; it passes no request, so no HTTP session is touched.
	 */
	public void forceLogout(){
		if(logger.isDebugEnabled()){
			logger.debug("[forceLogout]Force Logout by finalizer for user "+ loginName);
		}	
		logout(sessionId,null);
	}	
	/**
	 * Ends the given server session if one is passed, then always invalidates the HTTP session
	 * (when a request is given), unsubscribes the listener and clears sessionId and ccSession.
	 * Failures are logged or printed, never thrown.
	 */
	public void logout(CCSessionID ccSessionId,HttpServletRequest req){
		if(ccSessionId!=null){
			try{
				CCSession mySession=null;
				try{
					// The session is looked up fresh because the login id and info must come from
					// the security context the server currently holds.
					mySession=BeanHelper.getSessionManager().getSession(ccSessionId);
				}catch (Exception err)
				{
					err.printStackTrace();
					// If the lookup throws, the session object saved at creation is used instead,
					// so a logout can still be sent.
					mySession=ccSession;
				}
				// A session without a security context is already logged out, so no LogoutCommand
				// is sent.
				if(mySession!=null){
					CCSecurityContext mySecurityContext = mySession.getSecurityContext();
					if (mySecurityContext!=null){
						CCLoginID myloginID=mySecurityContext.getLoginID();
						CCLoginInfo myloginInfo=mySecurityContext.getLoginInfo();
						// The command runs under the field sessionId, not the ccSessionId
						// argument; the two are the same object for every caller in this class.
						processor.execute(sessionId, new LogoutCommand(myloginID,myloginInfo));
						if(logger.isDebugEnabled()){
							logger.debug("[logout]User "+ myloginID.getUsername() + "@"+ clientIP 
								+" has logoff from html with SessionID=" + ((CCUserSessionID)ccSessionId).getId());
						}	
					}
				}
			} catch (Exception err) {
				if (logger.isInfoEnabled()) {
					logger.info("[logout] get exception. ", err);
				}
				// Second attempt using the security context captured at login, for when the first
				// attempt threw; any error here is only printed.
				if (securityContext!=null){
					CCLoginID myloginID=securityContext.getLoginID();
					CCLoginInfo myloginInfo=securityContext.getLoginInfo();
					try{
						processor.execute(sessionId, new LogoutCommand(myloginID,myloginInfo));
						if(logger.isDebugEnabled()){
							logger.debug("**[logout]again for User "+ myloginID.getUsername() + "@"
								+ clientIP + " has logoff from html with SessionID=" 
								+ ((CCUserSessionID)ccSessionId).getId());
						}	
					}catch (Exception err1)
					{
						err1.printStackTrace();		
					}
				}			
			}
		}
		// Done after the server logout so the request is still valid while the logout command
		// runs.
		if (req!=null){
			req.getSession().invalidate();
		}
		// Unsubscribing stops events for this user; the next successful login subscribes again.
		if (eventListener!=null){
			eventListener.unSubscribe();
		}
		// Cleared unconditionally, so this instance is logged out locally even when the server
		// logout failed.
		sessionId=null;
		ccSession=null;
	}
	/**
	 * get neighborhood info
	 */
	public Neighborhood getNeighborhood(boolean activeOnly){		
		// Returns null when no session is active or on failure; on success it returns the
		// neighborhood with members sorted by name and limited to active ones.
		Neighborhood neighborhood=null;
		if(logger.isDebugEnabled()){
			logger.debug("[getNeighborhood] start running command activeOnly="
				+activeOnly+";sessionId="+sessionId);
		}
		// Without a session no command is sent, and savedNeighborhood keeps its previous value.
		if(sessionId==null)
			return neighborhood;
		try{
			GetNeighborhoodCommand cmd = new GetNeighborhoodCommand();
			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetNeighborhoodCommandResult) {
				GetNeighborhoodCommandResult nbResult = (GetNeighborhoodCommandResult) result;
				neighborhood= nbResult.getNeighborhood();
				ArrayList activeNeighbors=new ArrayList();	
				if (neighborhood!=null){
					// Members are expected as an ArrayList; they are sorted in place and then
					// replaced by the filtered list.
					ArrayList members=(ArrayList)neighborhood.getMembers();
					if(members!=null)	{
						 if(members.size()>0)
						{//sorting
							// Sorted before filtering, so the active list keeps name order.
							Collections.sort(members, new NodeNameComparator());
							for(int i=0;i<members.size();i++)	{
								Neighbor neighbor=(Neighbor)members.get(i);
								if(logger.isDebugEnabled())
									logger.debug("[getNeighborhood] neighbor "+i+":"+neighbor.getShortName()
										+";"+neighbor.getAddress()+";isActive="+neighbor.getIsActive()
										+";isSelf="+neighbor.getIsSelf()+";"+neighbor.getClusterState()+";"+neighbor.getBackupAddress());
								// Example: members A (active), B (inactive) and self C (active)
								// give [A, C]. B is dropped because it is not self.
								if(neighbor.getIsActive())
									activeNeighbors.add(neighbor);
								else
									if(neighbor.getIsSelf())	{//doesn't need to check other members in the list
										// If this server itself is inactive, the members are
										// cleared and the method returns at once;
										// savedNeighborhood is not updated on this path.
										neighborhood.setMembers(null);
										logger.debug("[getNeighborhood] self is inactive, return null list of neighbors.");
										return 	neighborhood;
									}
							}
							// Replaces the members with the active ones found in the loop.
							neighborhood.setMembers(activeNeighbors);
						}
					}
				}
				// Saved so isCCInNeighborhood can decide without another command.
				savedNeighborhood=neighborhood;
			} else if (result instanceof ErrorCommandResult){
				throw new Exception("Failed to get Neighborhood:"+ ((ErrorCommandResult) result).getMessage()); 
			}else{
				throw new Exception("Failed to get Neighborhood:"+ result.toString());
			}	
						
		}
		catch(SessionNotFoundException err){
			sessionId=null;
		}
		catch(AASAuthenticationException err){
			sessionId=null;
		}catch(Throwable err){
			if(logger.isInfoEnabled()){
				logger.info("[getNeighborhood] get exception. ", err);
			}
		}		
		if(logger.isDebugEnabled()){
			int total=0;
			if(neighborhood!=null&&neighborhood.getMembers()!=null)
				total= neighborhood.getMembers().size();
			logger.debug("[getNeighborhood] total neighbors="+total+";switchLogOff="
				+ (neighborhood!=null ? neighborhood.getDisconnectSessions() : null));
		}
		return neighborhood;
	}

    /**
     * This method will return all nodes viewable by current user.
     * @return
     */
    public NodeViewData[] getAllNodes () {
    	// Default listing without category data.
    	return getAllNodes(false);
    }

    /**
     * This method will return all nodes viewable by current user.
     * @return
     */
    public NodeViewData[] getAllNodes (boolean withCategory)
    {
        // An empty array is returned on every failure, so the client can iterate without a null
        // check.
        NodeViewData[] nodeList = new NodeViewData[0];

        // A HashSet merges the viewable and controllable lists, so a node that appears in both, as
        // equal objects, is listed once.
        Collection col = new HashSet();
        ArrayList nodeCol = new ArrayList();

        CommandResult result;

        try {
        	// The two branches differ only in the command and in the result getters they read; the
        	// merge, sort and copy afterwards are shared.
        	if ( withCategory) {
        		GetAllNodesWithCategoryCommand cmd = new GetAllNodesWithCategoryCommand ();

        		if (this.logger.isDebugEnabled()) {
        			this.logger.debug("[getAllNodes] start running command with category...");
        		}
        		result = this.processor.execute(this.sessionId, cmd);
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
        		result = this.processor.execute(this.sessionId, cmd);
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

            // Copied into a list because the set has no order to sort.
            nodeCol.addAll(col);

            //sort node name
            if (this.logger.isDebugEnabled()) {
                this.logger.debug("[getAllNodes] start sorting...");
            }
            // Sorted by name so the client shows a stable alphabetical list whatever order the
            // server sent.
            Collections.sort(nodeCol, new NodeNameComparator());
            if (this.logger.isDebugEnabled()) {
                this.logger.debug("[getAllNodes] finish sorting.");
            }

            // The array is sized from the sorted list, so every slot is filled in the loop below.
            nodeList = new NodeViewData[nodeCol.size()];

            int i = 0;
            for (Iterator ite = nodeCol.iterator(); ite.hasNext(); ) {
                nodeList[i] = (NodeViewData) ite.next();

                i++;
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
            // Session loss leaves nodeList as the empty array set at the start.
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
        // Returns an empty array on failure or when the server sends no node data.
        NodeViewData[] nodeList = new NodeViewData[0];

        CommandResult result;

        try {
            GetNodeGroupViewDataCommand cmd = new GetNodeGroupViewDataCommand (pk);

            if (this.logger.isDebugEnabled()) {
                this.logger.debug("[getNodesForNodeGroup(" + pk.getId() +
                        ")] start running command...");
            }
            result = this.processor.execute(this.sessionId, cmd);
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

            // Unlike getAllNodes, the group's nodes are returned in server order without sorting
            // or removing duplicates.
            nodeList = nodesResult.getNodesViewData();
            // A null from the server is normalized so callers always get an array.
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
        // Builds a reduced NodeViewData carrying only the primary key and name; returns null on
        // any failure.
        Node node = null;
        NodeViewData nodeData = null;

        CommandResult result;

        try {
            // The true flag is passed in the same way by getNodeName.
            GetNodeCommand cmd = new GetNodeCommand (new NodePK(new Integer(id)), true);
            result = this.processor.execute(this.sessionId, cmd);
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

            // Only two fields are filled, so callers must not rely on other NodeViewData values
            // from this method.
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
    	// Returns the node's name, or null when the node cannot be read under this session.
    	// getCCHtmlEvents relies on that null to drop added nodes the user cannot see.
    	String nodeName = null;
        CommandResult result;

        try {
            // Because getCCHtmlEvents calls this, a session failure here also clears sessionId
            // during event polling.
            GetNodeCommand cmd = new GetNodeCommand (nodeId, true);
            result = this.processor.execute(this.sessionId, cmd);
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
            // Failures are logged only at debug level, since a null here is the expected answer
            // for nodes this user cannot read.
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
        // Converts the id with the Integer constructor, so non-numeric text throws
        // NumberFormatException before any command runs.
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
        // Returns the node details with interfaces sorted by name, or null when the fetch fails.
        NodeDetails nodeDetails = null;

        CommandResult result;

        try {
            GetNodeDetailsCommand cmd = new GetNodeDetailsCommand (nodeId);
            result = this.processor.execute(this.sessionId, cmd);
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

            // The interface details are expected as an ArrayList; they are sorted in place and set
            // back on the details object.
            ArrayList interfaceCol = (ArrayList)nodeDetails.getInterfacesDetails();

            //sort interfaces by name
            Collections.sort(interfaceCol, new NodeNameComparator());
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
        // Interval 0 is passed through as the sequence interval between interfaces.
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
        // getNodeDetails returns null rather than throwing when the lookup fails.
        NodeDetails nodeDetails = getNodeDetails (nodeId);
        // Turns the null that getNodeDetails returns on failure into an exception, so power
        // control never proceeds on a failed lookup.
        if (nodeDetails == null) {
            throw new Exception("Failed to get node details:" + nodeId);
        }

        // Every interface of the node is scanned; only power-control interfaces are kept for the
        // command.
        Collection col = nodeDetails.getInterfacesDetails();

        //power all power interface
        ArrayList pInterfacePKs = new ArrayList();
        for (Iterator ite = col.iterator(); ite.hasNext(); ) {
            InterfaceDetails obj = (InterfaceDetails) ite.next();
            // Selection is by primary-key type: only PowerControlInterfacePK entries are powered.
            // A node with none sends an empty list.
            if (obj.getPk() instanceof PowerControlInterfacePK) {
                pInterfacePKs.add(obj.getPk());
            }
        }

        if (this.logger.isDebugEnabled()) {
        	this.logger.debug("[powerControlNode]power control " + pInterfacePKs.size() +
        			" interfaces=" + pInterfacePKs);
        }

        // The operation code and interval go through unchanged.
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

        // Null is returned when the session or authorization check fails, because those branches
        // clear sessionId without rethrowing.
        SetInterfacesPowerStatusCommandResult cmdResult = null;

        CommandResult result;

        PowerControlOperation op = null;
        // Codes 1 to 5 map to on, off, cycle, graceful off and suspend. Any other value leaves op
        // null, and the command is sent with that null.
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
            result = this.processor.execute(this.sessionId, cmd);
            // A plain success carries no operation id, so a result is built locally with id -1 and
            // a PowerOperationResult listing the requested interface keys.
            if (result instanceof SuccessCommandResult) {
                if (this.logger.isDebugEnabled()) {
                	this.logger.debug("[CCHtml.powerControlInterfaces]power control successed, total interfaces number=" + interfacePKs.size());
                }
                PowerOperationResult pResult = new PowerOperationResult (interfacePKs, null);
                cmdResult = new SetInterfacesPowerStatusCommandResult(pResult, -1);
            } else {
                // Otherwise only the server's own power result is accepted; anything else becomes
                // an exception that the generic catch logs and rethrows.
                if (!(result instanceof SetInterfacesPowerStatusCommandResult)) {
                    if (result instanceof ErrorCommandResult) {
                        throw new Exception("Failed to set power status:" +
                                ((ErrorCommandResult)result).getMessage());
                    } else {
                        throw new Exception("Failed to set power status:" +
                                result.toString());
                    }
                }

                // The server's result carries the real power operation id that
                // performPowerInterfaceOperation returns to the client.
                cmdResult = (SetInterfacesPowerStatusCommandResult)result;

                if (this.logger.isDebugEnabled()) {
                	this.logger.debug("[CCHtml.powerControlInterfaces]power control return powerOperationId=" + cmdResult.getPowerOperationId());
                }
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
        	// Clearing the session without rethrowing makes this method return null on session
        	// loss.
        	this.sessionId = null;
        } catch (AASAuthenticationException err) { //session has no permission to operation
        	this.sessionId = null;
        } catch (Exception err) { //otherwise, log and rethrow
            if (this.logger.isInfoEnabled()) {
            	this.logger.info("[powerControlInterfaces] get exception. ", err);
            }

            // All other failures reach the caller, unlike the list methods in this class that only
            // log.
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
        // The empty array is what the client receives on failure or when the server returns no
        // favorites.
        FavoriteNode[] nodeList = new FavoriteNode[0];
        Collection col = null;

        CommandResult result;

        try {
            GetFavoriteNodesCommand cmd = new GetFavoriteNodesCommand ();
            result = this.processor.execute(this.sessionId, cmd);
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
            // A null collection returns the empty array early, skipping the count log at the end.
            if (col == null) {
                return nodeList;
            }

            // The array is sized from the collection and filled in iteration order, so it keeps
            // the server's ordering.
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

        // Unlike the read methods, every failure is rethrown, so the client can report that the
        // favorite was not added.
        try {
            AddFavoriteNodeCommand cmd = new AddFavoriteNodeCommand (nodePk);
            result = this.processor.execute(this.sessionId, cmd);
            if (!(result instanceof SuccessCommandResult)) {
                if (result instanceof ErrorCommandResult) {
                    throw new Exception(((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception(result.toString());
                }
            }
        } catch (SessionNotFoundException err) { //session ID is not valid
            // Session errors are rethrown as well as clearing sessionId, so the caller learns why
            // the change failed.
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

			// The command takes a list, so the single key is wrapped in a one-element list.
			ArrayList nodePks = new ArrayList(1);
			nodePks.add(nodePk);

			DeleteFavoriteNodesCommand cmd = new DeleteFavoriteNodesCommand(
					nodePks);
			result = this.processor.execute(this.sessionId, cmd);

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

            // The array is copied into a list in index order; the command receives the full new
            // list of favorites.
            ArrayList nodePksList = new ArrayList ();
            for (int i = 0; i < nodePks.length; i++) {
            	nodePksList.add(nodePks[i]);
            }

            // Failures are rethrown as in addFavoriteNode; the success log runs only after the
            // command succeeded.
            UpdateFavoriteNodesCommand cmd = new UpdateFavoriteNodesCommand (nodePksList);
            result = this.processor.execute(this.sessionId, cmd);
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

    public RecentNode[] getRecentNodes() {
        // Returns an empty array on any failure, including a null collection from the server.
        RecentNode[] nodeList = new RecentNode[0];
        try {

            GetRecentNodesCommand cmd = new GetRecentNodesCommand();
            CommandResult result = processor.execute( sessionId, cmd );

            if( result instanceof GetRecentNodesCommandResult ) {
                GetRecentNodesCommandResult nodesResult = (GetRecentNodesCommandResult) result;
                Collection col = nodesResult.getRecentNodes();
                // The early return skips the count log below.
                if (col == null)
                	return nodeList;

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

    public void addRecentNode( NodePK nodePk ) throws Exception {
        try {
            if (logger.isDebugEnabled())
                logger.debug("[CCHtml]Add recent node: " + nodePk.getId() );

            // The access time recorded for the node is this server's current time, not a time sent
            // by the client.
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
            throw err;
        }
        if (logger.isDebugEnabled())
            logger.debug("[addRecentNode] added nodeId=" + nodePk.getId() );
    }

    public void clearAllRecentNodes() throws Exception
    {
        try {
            if (logger.isDebugEnabled())
                logger.debug("[CCHtml]clear all recent nodes." );

            ClearRecentNodesCommand cmd = new ClearRecentNodesCommand();
            // Clears the whole list in one command; failures are rethrown as in addRecentNode.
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
     * No catch here: processor exceptions and failed results propagate as exceptions, and
     * sessionId is not cleared.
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

    public String getManagingDeviceName(int id) throws Exception{
    	
    	// Treats the id as a blade chassis key. For a chassis, the name of its parent appliance is
    	// returned; otherwise the name of the appliance found.
    	GetApplianceCommand applianceCmd = new GetApplianceCommand(
    			new BladeChassisPK(new Integer(id)));
    	
    	CommandResult result = processor.execute(sessionId, applianceCmd);
    	
    	if (result instanceof GetApplianceCommandResult) {
            GetApplianceCommandResult applianceResult = (GetApplianceCommandResult) result;
            Appliance appliance = applianceResult.getAppliance();
            String name = "";
            // If the parent lookup does not return an appliance result, the chassis itself stays
            // in appliance and its name is returned.
            if(appliance instanceof BladeChassis){
            	applianceCmd = new GetApplianceCommand(((BladeChassis) appliance).getParentAppliancePk());
            	// A chassis whose parent key is null is still passed to GetApplianceCommand, and
            	// the outcome depends on that command.
            	result = processor.execute(sessionId, applianceCmd);
            	if(result instanceof GetApplianceCommandResult){
            		applianceResult = (GetApplianceCommandResult) result;
            		appliance = applianceResult.getAppliance();
            	}	
            }
            // A null appliance gives "" instead of an exception.
            if(appliance != null)
            	name = appliance.getName(); 
            
            return name;
        } else if (result instanceof ErrorCommandResult) {
            throw new Exception("Failed to get appliance:" + ((ErrorCommandResult) result).getMessage());
        } else {
            throw new Exception("Failed to get appliance:" + result.toString());
        }
    }
    
    public Port getPortById(int portId) throws Exception{
    	// The id is always wrapped as a blade server port key, so this looks up blade ports only.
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
     * Returns the blade slot for an out-of-band interface whose port is a blade server port, and 0
     * in every other case.
     */
    public int getBladeSlotNumber(int interfaceId) throws Exception {

        Interface bInterface = getInterfaceById(interfaceId);

        // Stays 0 when the interface is not out-of-band or the port is not a blade server port.
        int slotNumber = 0;

        // Interface lookup failures throw from getInterfaceById before this check.
        if (bInterface != null && bInterface instanceof OutOfBandInterface) {
            GetPortCommand cmd = new GetPortCommand(((OutOfBandInterface) bInterface).getPortPK());
            CommandResult result = processor.execute(sessionId, cmd);

            if (result instanceof GetPortCommandResult) {
                GetPortCommandResult cmdResult = (GetPortCommandResult) result;
                Port aPort = cmdResult.getPort();
                if (logger.isDebugEnabled())
                    logger.debug("[getBladeSlotNumber] got port for interfaceId=" + interfaceId + ": portNumber=" + aPort.getPortNumber() + ";port=" + aPort);
                // Only blade server ports carry slot numbers; other port types keep the result at
                // 0.
                if(aPort instanceof BladeServerPort){
                    Integer slotNumberObj = ((BladeServerPort) aPort).getSlotNumber();
                    // A positive slot number wins; otherwise the port number is used. Example:
                    // slot 3 gives 3, while slot null or 0 with port number 4 gives 4.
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

    public Interface getInterfaceById(int interfaceId) throws Exception{
    	// NodeManager turns the bare numeric id into the right InterfacePK subtype, which
    	// GetInterfaceCommand needs.
    	NodeManager nodeManager = BeanHelper.getNodeManager();
    	// Failures from NodeManager or the command propagate; nothing here clears sessionId.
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
    
    public int getWebInterfaceConnectionID(int interfaceId) throws Exception{
        // Always builds a web browser interface key from the id, unlike
        // getWebBrowserInterfaceConnectionID, which asks NodeManager for the key type.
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
		// Builds a virtualization summary URL from a node entity id. The entity id is split into
		// center, ESX and machine ids, and each id that is missing or non-numeric stays null.
		if (logger.isDebugEnabled())
		    logger.debug("[getVMSummary] for entityId= " + entityId + ";" + host + ";" + os + ";" + browser );
		String summaryUrl = "";

		VMwareServerAppliancePK pk = null;
        VMwareVirtualMachinePK vmPk = null;
        Integer virtualCenterId = null;
        Integer esxServerId = null;
        Integer virtualMachineId = null;

        // The tokenized map is read by the three fixed keys below.
        Map<String, String> tokenizedVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);

        try
        {
		    // Integer.parseInt throws NumberFormatException for null and for non-numeric text, so
		    // the catch covers both an absent key and a malformed value.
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
		// With a center id, the server key is the center and the machine key also carries the ESX
		// id. Example: center 5, ESX 9, machine 12 give VMwareVirtualCenterPK(5) and a machine key
		// on 5 with ESX 9 and sub id 12.
		if (virtualCenterId != null)
        {
            pk = new VMwareVirtualCenterPK(virtualCenterId);
            vmPk = new VMwareVirtualMachinePK(virtualCenterId);

            vmPk.setEsxID(esxServerId);
		}
        else {
            // Without a center id, the ESX id keys both the server and the machine. Example: ESX 9
            // and machine 12 give VMwareESXPK(9) and a machine key on 9 with sub id 12.
            pk = new VMwareESXPK(esxServerId);
            vmPk = new VMwareVirtualMachinePK(esxServerId);
		}
        // The machine id is set on both paths and stays null when it could not be parsed.
        vmPk.setSubID(virtualMachineId);
        if (logger.isDebugEnabled())
            logger.debug("[getVMSummary] virtualCenterId=" + virtualCenterId + ";esxServerId=" +
                esxServerId + ";virtualMachineId=" + virtualMachineId + ";VMwareServerAppliancePK=" + pk.getId() + ";" + vmPk.getId() );

		try {
			// Every failure is rethrown; session errors also clear sessionId first.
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
     * Same as the entity-id overload, but for callers that already hold the server and machine
     * keys.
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

    
    public String getConnectionURL(int type, String interfaceId, String host, String os, String browser, String auditMsg ) throws Exception {
    	// The string id is converted with the Integer constructor; non-numeric text throws
    	// NumberFormatException.
    	return getConnectionURL(type, new Integer(interfaceId), host, os, browser, auditMsg);
    }
    
	public String getConnectionURL(int type, int interfaceId, String host, String os, String browser, String auditMsg ) throws Exception {
		// Boxes the int so the Integer overload can resolve the interface key.
		return getConnectionURL( type, new Integer( interfaceId ), host, os, browser, auditMsg );
    }

	public String getConnectionURL(int type, Integer interfaceId, String host, String os, String browser, String auditMsg ) throws Exception {
		// NodeManager supplies the concrete key type; the caller's type code is kept rather than
		// derived from that key.
		NodeManager nodeManager = BeanHelper.getNodeManager();
        InterfacePK interfacePk = nodeManager.getInterfacePK(interfaceId);
        return getConnectionURL( type, interfacePk, host, os, browser, auditMsg);
    }

    /**
     * Shortcut to getConnectionURL, where we don't know what type of connection
     * it is.  This function calls nodeManager to retrieve the type.
     */
    public String getConnectionURL( int interfaceId, String host, String os, String browser ) throws Exception {
        // Passes a null audit message; the type is derived from the interface key in the overload
        // below.
        return getConnectionURL(interfaceId, host, os, browser, null);
    }
    
    public String getConnectionURL( int interfaceId, String host, String os, String browser, String auditMsg ) throws Exception {
        NodeManager nodeManager = BeanHelper.getNodeManager();
        InterfacePK interfacePk = nodeManager.getInterfacePK(new Integer(interfaceId));
        // out-of-band interfaces get type 1, power control interfaces keep -1, all others get 0
        int type = -1;
        // A type of -1 makes getConnectionURLWithProperties return null, so power-control
        // interfaces get no URL through this path.
        if (interfacePk instanceof OutOfBandInterfacePK) {
            type = 1;
        } else if (!(interfacePk instanceof PowerControlInterfacePK)) {
            type = 0;
        }
        
        return getConnectionURL(type, interfacePk, host, os, browser, auditMsg);
    }

    
    /**
     * Same type rule as getConnectionURL, but forwards client-supplied startup properties.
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

    
    /**
     * Get the web browser connection ID of an interface.
     * @param interfaceId
     * @return
     * @throws Exception 
     */
    public Integer getWebBrowserInterfaceConnectionID(int interfaceId)
			throws Exception {
    	
		// Resolves the key type with NodeManager first, so any interface kind can be asked for its
		// browser connection id.
		NodeManager nodeManager = BeanHelper.getNodeManager();

		// Get interface
		InterfacePK interfacePk = nodeManager.getInterfacePK(new Integer(interfaceId));

		// returns connectionID
		GetWebBrowserInterfaceConnectionIDCommand cmd = new GetWebBrowserInterfaceConnectionIDCommand(interfacePk);
		CommandResult result = processor.execute(sessionId, cmd);
		// The 0 default is only returned on success, because both other branches throw.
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
     * True only when the secure configuration is "true" and certificate download is "false", both
     * compared exactly and case-sensitively. The same two properties pick the protocols in
     * getConnectionURLWithProperties.
     */
    public boolean needAkcCookie() throws Exception{
    	ConfigManager configManager = BeanHelper.getConfigManager();
    	String secureConfiguration = configManager.getProperty("SECURE_CONFIGURATION");
    	String akcDownloadCertificateEnabled = configManager.getProperty("AKC_DOWNLOAD_CERTIFICATE_ENABLED");
    	// Example: "true" and "false" give true; "true" and "true" give false, as do "false" and
    	// anything else.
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
    	
		// Lists the startup properties the user still has to fill in before connecting to an
		// in-band interface. Returns null for other interfaces or when the application has no
		// default properties.
		NodeManager nodeManager = BeanHelper.getNodeManager();

		// Get interface
		InterfacePK interfacePk = nodeManager.getInterfacePK(new Integer(interfaceId));
		// Stays null for non-in-band interfaces and for applications without defaults; the client
		// reads null as nothing to ask.
		Collection defaultStartupParameters = null;
		
		GetInterfaceCommand interfaceCmd = new GetInterfaceCommand(interfacePk);
	
		CommandResult result = processor.execute(sessionId, interfaceCmd);
		if (result instanceof GetInterfaceCommandResult) {
			GetInterfaceCommandResult cmdResult = (GetInterfaceCommandResult) result;
			Interface iInterface = cmdResult.getInterface();

			// Only in-band interfaces have application startup properties; out-of-band ones fall
			// through and return null.
			if (iInterface instanceof InBandInterface) {
				ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		
				ApplicationPK applicationPK = ((ApplicationInterface) iInterface).getApplicationPK();
				
				// The application's default property list; it is edited in place below and becomes
				// the return value.
				defaultStartupParameters = (Collection) applicationManager.getApplicationDefaultStartupPropertiesByApplication((ApplicationPK) applicationPK);

				UserPK userPK = new UserPK((String) loginName);
				
				// The values saved for this interface and this user.
				Collection interfaceStartupParameters = applicationManager.getInterfaceStartupPropertiesByApplicationAndUser((InterfacePK) interfacePk, applicationPK, userPK);
				
				InBandInterface ibInterface = ((InBandInterface) iInterface);
				// When a service account is selected, its name stands in for the interface's own
				// username and password in the checks below.
				String sName = ibInterface.getServiceAccountName();
				boolean useSA = ibInterface.isServiceAccountSelected();

				// An empty or missing default list skips all filtering, and the collection is
				// returned as received.
				if (defaultStartupParameters != null && defaultStartupParameters.size() > 0) {
									
					// removeAll followed by addAll replaces each default equal to a saved entry
					// with the user's entry, and adds saved entries that have no default.
					defaultStartupParameters.removeAll(interfaceStartupParameters);
					defaultStartupParameters.addAll(interfaceStartupParameters);
					// An explicit iterator is used because properties the interface already
					// supplies are removed during the walk.
					Iterator defaultParamsIterator = defaultStartupParameters.iterator();
					while (defaultParamsIterator.hasNext()) {
						ApplicationStartupProperty property = (ApplicationStartupProperty) defaultParamsIterator.next();
						
						if (logger.isDebugEnabled()) {
							logger.debug("[checkConnectionProperties] default property name=" + property.getPropertyName());
						}
						
						// A port configured on the interface means the client need not be asked
						// for one.
						if (TARGET_TCP_PORT_PROPERTY.equals(property.getPropertyName())) {
							if (((InBandInterface) iInterface).getTcpPort() != null) {
								defaultParamsIterator.remove();
							}
						}
						// The username is not asked when the interface has a non-empty username
						// and no service account is selected, or when a non-empty service account
						// name is selected. This applies to SSH, RDP and Telnet; other interface
						// types keep the property.
						if (TARGET_USERNAME_PROPERTY.equals(property.getPropertyName())) {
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
						// Same rule for the password, extended to VNC. Example: an SSH interface
						// with username set, an empty password and no service account keeps only
						// the password property.
						if (PASSWORD_PROPERTY.equals(property.getPropertyName())) {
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
								 (useSA && sName != null && sName.length() > 0))) {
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
		
		// The returned collection is the edited default list, in the order its own iterator gives.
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
    	
    	// Builds the connection URL for an interface. Type 0 is in-band, with startup properties
    	// merged from defaults, saved user values, interface settings and the client's overrides.
    	// Type 1 is out-of-band, with extra checks for application id 400. Any other type returns
    	// null. An AKC application gets its URL rewritten into a deploy link. Every failure is
    	// logged and rethrown.
    	Map startupParams = new HashMap();
    	GetInterfaceConnectionUrlCommand connectCmd = null;
    	Interface iInterface = null;
    	String deviceIP = null;

		if(logger.isDebugEnabled())
			logger.debug("[getConnectionURLWithProperties]Get URL for "+type+";"+interfacePk.getId()+";"+pHost+";"+os+";"+navApp+";"+auditMsg);
	
    	try {
			// Get the interface
			GetInterfaceCommand interfaceCmd = new GetInterfaceCommand(interfacePk);
			// The interface is fetched first because both types read its class and application
			// key.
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

			// For type 0 a non-in-band interface still gets a URL command, with an empty property
			// map.
			if (type == 0) {

				if (iInterface instanceof InBandInterface) {

					ApplicationManager applicationManager = BeanHelper.getApplicationManager();
			
					ApplicationPK applicationPK = ((ApplicationInterface) iInterface).getApplicationPK();
					// default startup parameters of the application
					Collection defaultStartupParameters = applicationManager.getApplicationDefaultStartupPropertiesByApplication(applicationPK);
					// startup parameters saved for this interface and user
					UserPK userPK = new UserPK(loginName);
					// These saved values replace equal defaults in the merge below, the same way
					// checkConnectionProperties merges them.
					Collection interfaceStartupParameters = applicationManager.getInterfaceStartupPropertiesByApplicationAndUser(interfacePk, applicationPK, userPK);
					
					// Interface port, username and password are only written when the application
					// has defaults, so an application without defaults sends the map empty.
					if (defaultStartupParameters != null && defaultStartupParameters.size() > 0) {
						// Every property in the merged list is copied by name into the map; later
						// puts overwrite earlier ones with the same name.
						defaultStartupParameters.removeAll(interfaceStartupParameters);
						defaultStartupParameters.addAll(interfaceStartupParameters);
						
						Iterator defaultParamsIterator = defaultStartupParameters.iterator();
						while (defaultParamsIterator.hasNext()) {
							ApplicationStartupProperty property = (ApplicationStartupProperty) defaultParamsIterator.next();
							startupParams.put(property.getPropertyName(), property.getPropertyValue());
						}
						
						// Values set on the interface overwrite the merged defaults. Example: a
						// default port "22" with interface port 2222 sends "2222".
						if (((InBandInterface) iInterface).getTcpPort() != null)
							startupParams.put(TARGET_TCP_PORT_PROPERTY, ((InBandInterface) iInterface).getTcpPort().toString());
						if (iInterface instanceof SSHInterface && ((SSHInterface)iInterface).getUsername() != null)
							startupParams.put(TARGET_USERNAME_PROPERTY, ((SSHInterface)iInterface).getUsername());	
						if (iInterface instanceof RDPInterface && ((RDPInterface)iInterface).getUsername() != null)
							startupParams.put(TARGET_USERNAME_PROPERTY, ((RDPInterface)iInterface).getUsername());	
						if (iInterface instanceof TelnetInterface && ((TelnetInterface)iInterface).getUsername() != null)
							startupParams.put(TARGET_USERNAME_PROPERTY, ((TelnetInterface)iInterface).getUsername());
						if (iInterface instanceof SSHInterface  && ((SSHInterface)iInterface).getPassword() != null)
							startupParams.put(PASSWORD_PROPERTY, ((SSHInterface)iInterface).getPassword());	
						if (iInterface instanceof RDPInterface && ((RDPInterface)iInterface).getPassword() != null)
							startupParams.put(PASSWORD_PROPERTY, ((RDPInterface)iInterface).getPassword());	
						if (iInterface instanceof TelnetInterface && ((TelnetInterface)iInterface).getPassword() != null)
							startupParams.put(PASSWORD_PROPERTY, ((TelnetInterface)iInterface).getPassword());
						if (iInterface instanceof VNCInterface && ((VNCInterface)iInterface).getPassword() != null)
							startupParams.put(PASSWORD_PROPERTY, ((VNCInterface)iInterface).getPassword());
						
					}
					
					// rewrite the startup parameters using the ones from the params
					if (conProperties != null && conProperties.length > 0) {
					// Client values only overwrite names already in the map, so a property the
					// server did not provide cannot be added from the client. Example: a client
					// "password" replaces the map value, while a client "foo" is ignored.
					for (int i=0;i<conProperties.length;i++) {
						if (startupParams.containsKey(conProperties[i].getPropertyName())) {
						startupParams.put(conProperties[i].getPropertyName(), conProperties[i].getPropertyValue());
						}
					}
					}

				}
				// The audit message and client details go to the in-band URL command together with
				// the final property map.
				connectCmd = new GetInBandInterfaceConnectionUrlCommand(interfacePk, pHost, startupParams, os, navApp, auditMsg);
			}
			else if (type == 1) {
				// Out-of-band interfaces are read as ApplicationInterface to find which
				// application opens them.
				ApplicationPK applicationPK = ((ApplicationInterface) iInterface).getApplicationPK();
				// Application id 400 needs a browser that sent both MSIE and the .NET marker at
				// login, and a known device address; each missing condition throws with its own
				// message.
				if (applicationPK != null && applicationPK.getId().intValue() == 400) {
					//Active KVM Client
					if(!browserIE) {
						throw new Exception(" Active KVM Client requires Microsoft Internet Explorer Version 6 or later.");
					}
					 if(!dotnetSupport) {
						 throw new Exception(" Active KVM Client requires Microsoft .NET Framework 3.5");
					 }
					 // An empty address means getDeviceIP could not resolve one, which stops the
					 // connection before any URL command is sent.
					 deviceIP = getDeviceIP(iInterface);
					 if(deviceIP.isEmpty()){
						 throw new Exception("Failed to get device IP address");
					 }
				}
				
				connectCmd = new GetOutOfBandInterfaceConnectionUrlCommand(interfacePk, pHost, startupParams, os, navApp, auditMsg);
			}
			else
				return null;
	
			// Runs whichever URL command the type chose; the result type decides between returning
			// a URL and throwing.
			result = processor.execute(sessionId, connectCmd);
			if (result instanceof GetInterfaceConnectionUrlCommandResult) {
				GetInterfaceConnectionUrlCommandResult connectResult = (GetInterfaceConnectionUrlCommandResult) result;
				String url = connectResult.getConnectionUrl();
				// For the AKC application, the URL the server returned is wrapped into a deploy
				// link instead of being returned as is.
				if(connectResult.getApplication().getName().equals(AKC)){
					
					ConfigManager configManager = BeanHelper.getConfigManager();
			    	String secureConfiguration = configManager.getProperty("SECURE_CONFIGURATION");
			    	String akcDownloadCertificateEnabled = configManager.getProperty("AKC_DOWNLOAD_CERTIFICATE_ENABLED");
			    	// Two protocols: the wrapped connection URL uses https whenever the
			    	// configuration is secure, while the outer deploy link uses https only when
			    	// certificate download is also enabled.
			    	String protocol = "http://";
			    	String akcProtocol =  "http://";
			    	
			    	if(secureConfiguration.equals("true")){
			    		protocol = "https://";
			    	}
			    	
			    	if(secureConfiguration.equals("true") && akcDownloadCertificateEnabled.equals("true")){
			    		akcProtocol = "https://";
			    	}
					 	    	
						String encodedUrl = protocol + pHost + url;
				    	try {
				    		// UTF-8 is a charset every Java platform must support, so this
				    		// encoding call does not raise UnsupportedEncodingException.
				    		encodedUrl = URLEncoder.encode(encodedUrl, "UTF-8");
				    	} catch (UnsupportedEncodingException e) {
						
							e.printStackTrace();
						}
					// The appliance id comes from getApplianceId, so a blade chassis with a parent
					// uses the parent's id, and an unresolved appliance gives 0.
					url=(akcProtocol + pHost + AKC_CACHE_PATH + AKC_PATH + "_" + 
				    	getApplianceId(iInterface) + AKC_DEPLOY + encodedUrl);						
				}
				
				if(logger.isDebugEnabled())
					logger.debug("[getConnectionURLWithProperties]Return URL=" + url);
			
				return url;
			}
			else if (result instanceof InterfaceConnectionFailedCommandResult) {
				// Get the exception 
				String throwString = ((InterfaceConnectionFailedCommandResult) result).getThrowableAsString();
				// The failure text is compared with the core message for the KVM session limit;
				// only an exact match gives the session-limit message, and any other failure gives
				// a generic one.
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
     * Finds the network address behind an interface. In-band and in-band KVM interfaces give their
     * host address; an out-of-band interface goes from its port to the owning appliance, or to the
     * chassis parent, and uses its IP if it is network-manageable. Every other case, and every
     * failure, gives "".
     */
    public String getDeviceIP(Interface iface){
    	
    	if(iface == null){
    		logger.debug("Cannot get device IP");
    		return "";
    	}
    	
    	//get IP from InBandInterface
    	if(iface instanceof InBandInterface) {
    		// In-band interfaces carry the address themselves, so no command is needed.
    		return ((InBandInterface) iface).getHostAddress();
    	}
    	//get IP from InbandKVMInterface
    	if(iface instanceof InBandKVMInterface){
    		return ((InBandKVMInterface) iface).getHostAddress();
    	}
    	//get IP from the target
    	if(iface instanceof OutOfBandInterface){
    		// Any exception in the port or appliance lookup is logged and turned into "", so
    		// callers only have to check for an empty string.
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
	    		// A port without an owning appliance has no address to report.
	    		if (appliancePk == null){
	    			return "";
	    		}
	    		
	    		// The appliance manager is called directly with a null first argument, not through
	    		// the command processor.
	    		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
	    		Appliance appliance = applianceManager.getAppliance(null, appliancePk);
	    		
	    		//if the kvm is a blade chassis
	    		if(appliance != null && appliance instanceof BladeChassis) {
					BladeChassis bChassis = (BladeChassis) appliance;
				
					// A chassis without a parent keeps the chassis itself, and its own address is
					// used if it is network-manageable.
					if (bChassis.getParentAppliancePk() != null) {
						appliance = applianceManager.getAppliance(null, bChassis.getParentAppliancePk());
					}
				}
				// Only network-manageable appliances expose an IP address; others give "".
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
			
		// Connection without client-supplied properties; the null property array skips the
		// override step.
		return getConnectionURLWithProperties(type, interfacePk, null,  pHost, os, navApp, auditMsg);
				
	}

	/**
	 * Get the virtual machine , ESX server and virtual center information by node entityId
	 * @param entityId
	 * @return The VMwareAppliance[0] is virtual machine , VMwareAppliance[1] is ESX , VMwareAppliance[2] is virtual center.
	 * @throws Throwable
	 */
	public VMwareAppliance[] getVMData(String entityId) throws Throwable
	{
		// Polls the virtual server for the entity, then looks up the machine and ESX host. For a
		// center it returns machine, ESX and center; for a stand-alone ESX, machine and ESX;
		// otherwise null.
		if(logger.isDebugEnabled())
			logger.debug("[getVMData] entityId=" + entityId);
		// Stays null when the polled appliance is neither a virtual center nor an ESX host, for
		// example the blank appliance getVirtualServerByEntityId returns when no id parses.
		VMwareAppliance[] vMwareAppliances = null;

		// Polling also refreshes mapVirtualServerToNodePk, which getVirtualApplianceNodeId reads
		// later.
		VMwareServerAppliance virtualServer = getVirtualServerByEntityId(entityId);
		Integer virtualCenterId = null;
		Integer esxServerId     = null;
		Integer virtualMachineId = null;

		// Parsed the same way as in getVMSummary; ids that are missing or malformed stay null and
		// are passed on as null to the lookups below.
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
		try{
			String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_VIRTUAL_MACHINE_ID");
			virtualMachineId = Integer.parseInt(id);
		}catch(NumberFormatException e){
			//do nothing
		}
		if(logger.isDebugEnabled())
			logger.debug("[getVMData] virtualCenterId=" + virtualCenterId + ";esxServerId=" + esxServerId
			+ ";virtualMachineId=" + virtualMachineId);
		// Under a center, the machine is looked up by ESX and machine id together; either lookup
		// may return null, which is placed in the array as is.
		if(virtualServer instanceof VMwareVirtualCenter){
			VMwareVirtualCenter virtualCenter =  (VMwareVirtualCenter) virtualServer;
			VMwareESX esxServer = virtualCenter.getESXServerByID(esxServerId);
			VMwareVirtualMachine virtualMachine = virtualCenter.getVirtualMachineByID(esxServerId,virtualMachineId);
			vMwareAppliances = new VMwareAppliance[3];
			vMwareAppliances[0] = virtualMachine;
			vMwareAppliances[1] = esxServer;
			vMwareAppliances[2] = virtualCenter;
			if(logger.isDebugEnabled())
				logger.debug("[getVMData] return=" + virtualMachine + ";" + esxServer
					+ ":" + (esxServer == null ? null : ((AppliancePK) esxServer.getPrimaryKey()).getId())
					+ ";" + virtualCenter);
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
		// Returns [ESX, center] for a virtual center, [ESX] for an ESX host, and null otherwise.
		VMwareServerAppliance[] vMwareServerAppliances = null;

		// The returned appliance's state tells whether the data came from a live poll (1) or the
		// fallback lookup (0).
		VMwareServerAppliance virtualServer = getVirtualServerByEntityId(entityId);
		Integer esxServerId     = null;

		Map<String, String> tokenizedVirtualNodeEntityId = VirtualizationUtils.tokenizeVirtualNodeEntityId(entityId);
		try{
			String id = (String) tokenizedVirtualNodeEntityId.get("VMWARE_ESX_ID");
			esxServerId = Integer.parseInt(id);
		}catch(NumberFormatException e){
			//do nothing
		}

		// The ESX entry may be null when the id is missing or unknown to the center.
		if(virtualServer instanceof VMwareVirtualCenter){
			VMwareVirtualCenter virtualCenter =  (VMwareVirtualCenter) virtualServer;
			VMwareESX esxServer = virtualCenter.getESXServerByID(esxServerId);
			vMwareServerAppliances=new VMwareServerAppliance[2];
			// A virtual center in state 0 came from the fallback path rather than a live poll, so
			// the ESX server, when there is one, is set to state 2 to show its data was not polled.
			// This changes the cached ESX object itself, not a copy.
			if ( virtualCenter.getState().intValue() == 0 && esxServer != null ) {
				esxServer.setState(2);
			}
			vMwareServerAppliances[0] = esxServer;
			vMwareServerAppliances[1] = virtualCenter;
		}
		else if(virtualServer instanceof VMwareESX){
			VMwareESX esxServer = (VMwareESX)virtualServer;
			// A single-element array tells the client that no center is involved.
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

		// Returns the center only when the entity resolves to one; for an ESX host or a blank
		// appliance it returns null.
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
		// Polls the virtual server for a node entity id. On success it records the server's node
		// keys and sets state 1. When the poll fails or returns nothing, it reads the appliance by
		// center or ESX id and sets state 0; if neither id parses, it returns a blank appliance.
		// Session and authorization errors are rethrown.
		VMwareServerAppliance vs =null;
		try{
			PollVirtualServerByNodeEntityIdCommand vsCmd =
			new PollVirtualServerByNodeEntityIdCommand(entityId);
			CommandResult result = processor.execute(sessionId,vsCmd);
			// Any result other than the poll result throws, and the Throwable handler below logs
			// it and moves on to the cache path.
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

				// When vs is null here, reading its key throws, the handler below logs it, and vs
				// stays null, so the cache path runs.
				final int vsId = ((AppliancePK) vs.getPrimaryKey()).getId();
				final Map vsMap = vsResult.getApplianceIdToNodePkMap();
				final Set vsSet = vsMap.entrySet();
				final Iterator i = vsSet.iterator();
				while(i.hasNext()) {
					final Map.Entry me = (Map.Entry)i.next();
					if(((Integer)me.getKey()).intValue() == vsId ) {
						// The server's own node is stored under its bare id. Example: server 5
						// whose map has 5 → node A gives key "5".
						mapVirtualServerToNodePk.put(vsId+"",(NodePK)me.getValue());
					} else {
						// Appliances under the server get "serverId:applianceId" keys. Example:
						// server 5 with 9 → node B gives key "5:9".
						mapVirtualServerToNodePk.put( vsId+":" + ((Integer)me.getKey()).intValue() , (NodePK)me.getValue());
					}
				}

				// State 1 marks data from a live poll; getVHData only adjusts ESX state when the
				// center has state 0.
				vs.setState(1);

		}catch (SessionNotFoundException err) {
			// Session errors propagate to the caller instead of triggering the fallback, because
			// there is no session to run it under.
			sessionId=null;
			throw err;
		}catch (AASAuthenticationException err) {
			sessionId=null;
			throw err;
		}catch (Throwable err) {
		 	// Any other failure is only logged; vs stays null so the block below tries the stored
		 	// appliance.
		 	if(logger.isInfoEnabled())
	        	logger.info("[getVirtualServerByEntityId] get exception.",err);

				}

		// The fallback runs only without a polled appliance and does not add anything to
		// mapVirtualServerToNodePk.
		if(vs==null){
			if (logger.isDebugEnabled())
				logger.debug("[getVirtualServerByEntityId] Load data from cache.");
			// Returned as is when neither a center nor an ESX id parses, so callers get a non-null
			// object that is neither kind.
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
			// A center id takes priority; the ESX key is used only when no center id exists.
			if ( virtualCenterId != null ) {
				pk = new VMwareVirtualCenterPK(virtualCenterId);
			} else if ( esxServerId != null ) {
				pk = new VMwareESXPK( esxServerId );
			}

			// This lookup sits outside any try block, so its failures propagate to the caller as
			// exceptions.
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
				// State 0 marks fallback data; getVHData uses it to mark the ESX host as not
				// polled.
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

		// The key must use the format written by getVirtualServerByEntityId: "5" for the server's
		// own node, or "5:9" for an appliance under it. Keys are only known after a poll.
		final NodePK nodePk = (NodePK)mapVirtualServerToNodePk.get(applianceId);
		if(logger.isDebugEnabled()) {
			final Object []keys = mapVirtualServerToNodePk.keySet().toArray();
			for(int i= 0; i< keys.length; i++) {
				logger.debug("key +"+i+"="+keys[i]);
			}
		}
		// Null tells the client that no node is known for this key, for example before any poll.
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

    	// The id is always wrapped as an ESX key, so only ESX hosts can be rebooted through this
    	// overload.
    	final RebootVirtualServerCommand rebootCmd = new RebootVirtualServerCommand(new VMwareESXPK(new Integer(vhId)),forced);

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

	public void rebootVirtualHost(VMwareESXPK vhPk, boolean forced) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("[rebootVirtualHost] primaryKey=" + vhPk.getId() + "-" + vhPk.getSubID() + ";forced="+forced);
    	}
    	// Same reboot, for callers that already hold the full ESX key; only SuccessCommandResult
    	// counts as success.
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
		// Returns the chassis ports with node data copied onto them, or null on failure; session
		// errors also clear sessionId.
		ArrayList ports = null;
		if(logger.isDebugEnabled())
			logger.debug("[getBCData] entityId="+ entityId);
		BladeChassisPK chassisPK = new BladeChassisPK(new Integer(entityId));
		try {
			// The three false flags are passed to GetAllAppliancePortsCommand as given.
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
			// An empty or null port list is returned unchanged after a debug log.
			if (ports != null && ports.size() > 0 ) {
				if(logger.isDebugEnabled())
					logger.debug("[getBCData]blade chassis "+entityId+" has total " +ports.size() +" blade server.");
				for( int i =0; i< ports.size() ;i++ ){
					Port bPort = (Port) ports.get(i);
					try {
						// One node lookup per port; a failure on one port is logged and does not
						// stop the others.
						GetNodeByPortPKCommand ncmd = new GetNodeByPortPKCommand((PortPK)bPort.getPrimaryKey());
						result = processor.execute(sessionId,ncmd);
						if(result instanceof GetNodeCommandResult ){
							GetNodeCommandResult nResult = (GetNodeCommandResult) result;
							Node bNode = nResult.getNode();
							if( bNode != null ){
								// The port's target TCP port and target username fields are
								// overwritten with the node id and node name, so the client reads
								// node data from those two fields.
								bPort.setTargetTcpPort(((NodePK)bNode.getPrimaryKey()).getId());
								bPort.setTargetUsername(bNode.getName());
							}
						}
						else if ( logger.isDebugEnabled() )
							logger.debug("[getBCData]Failed to get node for port pk=" +bPort.getPrimaryKey());
					} catch (Exception e1) {
						// Per-port exceptions are logged only at debug level.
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
		// Ports that failed the node lookup keep their original field values in the returned list.
		return ports;
	}

	public ArrayList<String> getAuditMessagesForNode(int nodeId) throws Exception {
		// An empty list rather than null is returned on any failure, so the client can iterate
		// directly.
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
		// Also covers a server that returned a null list; when that happens, the debug size log
		// above throws and is caught first.
		if( auditMsg == null ) {
			auditMsg = new ArrayList(0);
		}
		return auditMsg;
	}

	public LocationContactsDetails getLocationContactsForNode(int nodeId) throws Exception {
		// A blank LocationContactsDetails object is returned on failure, never null.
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
		// The blank object lets the client render empty fields instead of handling null.
		if( info == null ) {
			info = new LocationContactsDetails();
		}
		return info;
	}

    
    public ArrayList<String> getNotesForNode(int nodeId) throws Exception {

        // Same pattern as the audit messages: the server list on success, an empty list otherwise.
        ArrayList notes = null;
        
        try {
            GetNotesCommand cmd = new GetNotesCommand (new NodePK(new Integer(nodeId)), null); 
            CommandResult result = processor.execute(sessionId, cmd);
            if (!(result instanceof GetNotesCommandResult) ) { 
                if (result instanceof ErrorCommandResult) {
                    throw new Exception("Failed to get node notes:" + ((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception("Failed to get node notes:" + result.toString());
                }
            }

            GetNotesCommandResult noteResult = (GetNotesCommandResult) result;
            notes = noteResult.getNotesList();    
            
            if (logger.isDebugEnabled()) {
                logger.debug("[GetNotesForNode]node " + nodeId + " notes total=" + notes.size());
            }

        } catch ( SessionNotFoundException err) {

            sessionId = null;

        } catch ( AASAuthenticationException err) {

            sessionId = null;

        } catch ( Exception err) {
            if ( logger.isInfoEnabled()) {
                logger.info("[GetNotesForNode] get exception. ", err);
            }
        }

        // Normalizes null so callers always get a list.
        if (notes == null) {
            notes = new ArrayList<String>(0);
        }
        
        return notes;

    }
    
    public void addNoteForNode(int nodeId, String note) throws Exception {
                
        // Every failure is logged and swallowed, so the client is not told when adding a note
        // failed.
        try {
            AddNotesCommand cmd = new AddNotesCommand (note, new NodePK(new Integer(nodeId)), null); 
            CommandResult result = processor.execute(sessionId, cmd);
            if (!(result instanceof SuccessCommandResult) ) { 
                if (result instanceof ErrorCommandResult) {   
                    if ( logger.isInfoEnabled()) {
                        logger.info("[addNoteForNode] Failed to add note:" + ((ErrorCommandResult)result).getMessage());
                    }
                    throw new Exception("Failed to add note:" + ((ErrorCommandResult)result).getMessage());
                } else {
                    if ( logger.isInfoEnabled()) {
                        logger.info("[addNoteForNode] Failed to add note:" + result.toString());
                    }
                    throw new Exception("Failed to add note:" + result.toString());
                }
            }
            
            if (logger.isDebugEnabled()) {
                logger.debug("[addNoteForNode]Added node " + nodeId + " note=" + note);
            }

        } catch ( SessionNotFoundException err) {

            sessionId = null;

        } catch ( AASAuthenticationException err) {

            sessionId = null;

        } catch ( Exception err) {
            // Other failures are logged at info level only and not rethrown.
            if ( logger.isInfoEnabled()) {
                logger.info("[addNoteForNode] get exception. ", err);
            }
        }
    }

    public void deleteNotesForNode(int nodeId) throws Exception {
        
        // Deletes all notes of the node in one command; failures are logged and swallowed as in
        // addNoteForNode.
        try {
            DeleteNotesCommand cmd = new DeleteNotesCommand (new NodePK(new Integer(nodeId)), null); 
            CommandResult result = processor.execute(sessionId, cmd);
            if (!(result instanceof SuccessCommandResult) ) { 
                if (result instanceof ErrorCommandResult) {
                    if ( logger.isInfoEnabled()) {
                        logger.info("[deleteNotesForNode] Failed to delete notes:" + ((ErrorCommandResult)result).getMessage());
                    }
                    throw new Exception("Failed to delete notes:" + ((ErrorCommandResult)result).getMessage());
                } else {
                    if ( logger.isInfoEnabled()) {
                        logger.info("[deleteNotesForNode] Failed to delete notes:" + result.toString());
                    }
                    throw new Exception("Failed to delete notes:" + result.toString());
                }
            }
            
            if (logger.isDebugEnabled()) {
                logger.debug("[deleteNotesForNode]delete notes for node " + nodeId);
            }

        } catch ( SessionNotFoundException err) {

            sessionId = null;

        } catch ( AASAuthenticationException err) {

            sessionId = null;

        } catch ( Exception err) {
            if ( logger.isInfoEnabled()) {
                logger.info("[deleteNotesForNode] get exception. ", err);
            }
        }
    }

    /**
     * Fetches the user data with the enhanced command, rethrowing every failure; session errors
     * also clear sessionId.
     */
    public UserData getUserData() throws Throwable {

        UserData user = null;
        try {
            GetUserDataEnhancedCommand userCmd = new GetUserDataEnhancedCommand(false, true); 
            CommandResult result = processor.execute(sessionId, userCmd);
            if (!(result instanceof GetUserDataEnhancedCommandResult) ) { 
                if (result instanceof ErrorCommandResult) {
                    throw new Exception("Failed to get user:" + ((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception("Failed to get user:" + result.toString());
                }
            }
            
            GetUserDataEnhancedCommandResult userResult = (GetUserDataEnhancedCommandResult) result;
            // The command may return several entries; the loop below keeps the last one it visits.
            Collection users = userResult.getUserData();
            if (users != null && users.size() > 0) {
                for (Iterator userIterator = users.iterator(); userIterator.hasNext();) {
                    // Each iteration overwrites user, so the returned value is the collection's
                    // final element, or null when it is empty.
                    user = (UserData)userIterator.next();
                    if (logger.isDebugEnabled()) {
                        logger.debug("[getUserData] got for " + user.getName());    
                    }
                }
            }
            
        } catch ( SessionNotFoundException err) {

            sessionId = null;
            throw err;

        } catch ( AASAuthenticationException err) {

            sessionId = null;
            throw err;

        } catch ( Throwable err) {
            if ( logger.isInfoEnabled()) {
                logger.info("[getUserData] get exception. ", err);
            }
            throw err;
        }
        
        return user;
    }
    
    public void changeUserPassword(String oldPass,String newPass) throws Exception {
            // No catch: failures propagate, and sessionId is left as is. The new password comes
            // before the old one in the command's arguments.
            UserPK userPk = new UserPK(loginName);
            UpdateUserPasswordCommand userCmd = new UpdateUserPasswordCommand(userPk, newPass, oldPass); 
            CommandResult result = processor.execute(sessionId, userCmd);
            if (!(result instanceof SuccessCommandResult) ) { 
                if (result instanceof ErrorCommandResult) {
                    throw new Exception("[changeUserPassword] Failed to change user password:" + ((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception("[changeUserPassword] Failed to change user password:" + result.toString());
                }
            }    
    }
    
    
    public void updateUserData(String oldPass,String newPass, String email, int searchType, int naviTab) throws Exception {
        
        try {   
            // The password changes only when an old password is supplied; the profile update below
            // runs either way.
            if (oldPass != null && oldPass.length() > 0) {
                changeUserPassword(oldPass, newPass);
            }
               
            UserPK userPk = new UserPK(loginName);
            // Only the email and the navigation tab are sent; the two nulls are passed for the
            // other profile fields.
            ChangeMyProfileCommand profileCmd = new ChangeMyProfileCommand(userPk, null, null, email, new Integer( naviTab)); 
            
            CommandResult result = processor.execute(sessionId, profileCmd);
            if (!(result instanceof SuccessCommandResult) ) { 
                if (result instanceof ErrorCommandResult) {
                    throw new Exception("Failed to update user profile:" + ((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception("Failed to update user profile:" + result.toString());
                }
            }    
        
        } catch ( SessionNotFoundException err) {

            // Session failures are rethrown here as well as clearing the session, unlike the notes
            // methods.
            sessionId = null;
            throw err;
        
        } catch ( AASAuthenticationException err) {

            sessionId = null;
            throw err;        
            
        } catch ( Exception err) {
            if ( logger.isInfoEnabled()) {
                logger.info("[updateUserData] get exception. ", err);
            }
            throw err;
        }


        if (logger.isDebugEnabled()) {
            logger.debug("[updateUserData] User profile is updated for " + loginName);
        }
    }

    public CCChatID startChat(NodePK nodeId) throws Exception {
            
            // Opens the chat for the node and returns this user's chat id; session and
            // authorization failures are swallowed, other failures rethrown.
            try  {
                OpenChatCommand cmd = new OpenChatCommand(nodeId);
                CommandResult result = processor.execute(sessionId, cmd);
                if (!(result instanceof SuccessCommandResult) ) {
                    if (result instanceof ErrorCommandResult) {
                        throw new Exception("Failed to open chat:" + ((ErrorCommandResult)result).getMessage());
                    } else {
                        throw new Exception("Failed to open chat:" + result.toString());
                    }
                }
                
            } catch ( SessionNotFoundException err) {

                // After a swallowed session failure, execution still reaches getChatID below.
                sessionId = null;

            } catch ( AASAuthenticationException err) {

                sessionId = null;

            } catch ( Exception err) {
                if ( logger.isInfoEnabled()) {
                    logger.info("[startChat] get exception. ", err);
                }
                throw err;
            }
            
            // getChatID returns the cached id, or builds it from the login info.
            return getChatID();
    }
    
    public Collection getAllUsersForChat(NodePK nodeId) throws Exception {
            // Null is returned on any failure, including session loss; callers must handle null.
            Collection users = null;
            
            try {
                GetAllUsersConnectedToNodeCommand cmd = new GetAllUsersConnectedToNodeCommand(nodeId);
                CommandResult result = processor.execute(sessionId, cmd);
                if (!(result instanceof GetAllUsersConnectedToNodeCommandResult) ) {
                    if (result instanceof ErrorCommandResult) {
                        throw new Exception("Failed to get users for chat:" + ((ErrorCommandResult)result).getMessage());
                    } else {
                        throw new Exception("Failed to get user for chat:" + result.toString());
                    }
                }
                GetAllUsersConnectedToNodeCommandResult cmdResult = (GetAllUsersConnectedToNodeCommandResult) result;
                users = cmdResult.getUsers();
                
            } catch ( SessionNotFoundException err) {

                sessionId = null;

            } catch ( AASAuthenticationException err) {

                sessionId = null;

            } catch ( Exception err) {
                if ( logger.isInfoEnabled()) {
                    logger.info("[getAllUsersForChat] get exception. ", err);
                }
            }
            
            if (logger.isDebugEnabled()) {
                logger.debug("[getAllUsersForChat] total " + (users == null ? 0 : users.size()));
            }
            
            // The debug line above reports 0 for null, but the caller receives null itself.
            return users;
    }
    
    public void sendChatMessage(NodePK nodeId, String msg) throws Exception {
        try {
            // Each message carries this user's chat id so the server can attribute it.
            UpdateChatCommand cmd = new UpdateChatCommand (nodeId, msg, getChatID());
            CommandResult result = processor.execute(sessionId, cmd);
            if (!(result instanceof SuccessCommandResult) ) { 
                if (result instanceof ErrorCommandResult) {
                    throw new Exception("Failed to send chat:" + ((ErrorCommandResult)result).getMessage());
                } else {
                    throw new Exception("Failed to send chat:" + result.toString());
                }
            } 
            
        } catch ( SessionNotFoundException err) {

            sessionId = null;

        } catch ( AASAuthenticationException err) {

            sessionId = null;

        } catch ( Exception err) {
            if ( logger.isInfoEnabled()) {
                logger.info("[sendChatMessage] get exception. ", err);
            }
            throw err;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("[sendChatMessage] sent msg= " + msg);
        }
    }
    
    public void closeChat(NodePK nodePk) throws Exception {
            
            // Only the chat owner closes the chat: the owner is fetched first and compared with
            // this user's chat id. Every failure is logged and not rethrown.
            try {
                GetPortChatOwnerCommand cmd = new GetPortChatOwnerCommand (nodePk);
                CommandResult result = processor.execute(sessionId, cmd);
                if (!(result instanceof GetPortChatOwnerCommandResult) ) { 
                    if (result instanceof ErrorCommandResult) {
                        throw new Exception("Failed to get chat owner:" + ((ErrorCommandResult)result).getMessage());
                    } else {
                        throw new Exception("Failed to get chat owner:" + result.toString());
                    }
                }
    
                GetPortChatOwnerCommandResult cmdResult = (GetPortChatOwnerCommandResult)result;
                // A null owner makes the comparison below throw, which the generic catch logs, so
                // nothing is closed.
                CCChatID owner = cmdResult.getChatID();
                
                // Compared by equals, so an owner built from the same login name, address and
                // register time counts as this user.
                if (owner.equals(getChatID())) {
                   CloseChatCommand cmd1 = new CloseChatCommand(nodePk);
                   result = processor.execute(sessionId, cmd1);
                   if (!(result instanceof SuccessCommandResult) ) { 
                       if (result instanceof ErrorCommandResult) {
                           throw new Exception("Failed to close chat:" + ((ErrorCommandResult)result).getMessage());
                       } else {
                           throw new Exception("Failed to close chat:" + result.toString());
                       }
                   }
                }
                
            } catch ( SessionNotFoundException err) {

                sessionId = null;

            } catch ( AASAuthenticationException err) {

                sessionId = null;

            } catch ( Exception err) {
                // Failures only reach the log, and the debug message below still reports the chat
                // as closed.
                if ( logger.isInfoEnabled()) {
                    logger.info("[closeChat] get exception. ", err);
                }
            }
            
            if (logger.isDebugEnabled()) {
                logger.debug("[closeChat] closed chat for nodeId= " + nodePk.getId());
            }
    }
    
    /**
     * Returns the cached chat id, or builds it from the login name and the session's login info on
     * first use and caches it.
     */
    public CCChatID getChatID() throws Exception {
        
        // Set at login by both authenticate paths, so this lookup is usually skipped.
        if (chatId != null) {
            return chatId;
        }
        
        // Reads the login info from the session only when the AD path skipped setting it; this
        // throws if no session exists.
        if (loginInfo == null) {
            CCSecurityContext mySecurityContext = sessionManager.getSession(sessionId).getSecurityContext();
            loginInfo = mySecurityContext.getLoginInfo();
        }
        
        // The same three parts as at login, so both ways of building the id give equal values for
        // the same login.
        chatId = new CCChatID(loginName, loginInfo.getRemoteAddr(), loginInfo.getRegisterTime());
        
        return chatId;
        
    }
    
    /**
     * Lists the user's sessions on the appliance that owns the interface's port. The interface
     * must be out-of-band; every failure returns null.
     */
    public Collection getApplianceSessionsForUser(int interfaceId, String userName) {
        Interface iface = null;
        Port port = null;
        PortPK portPK = null;
        
        try {
            iface = getInterfaceById(interfaceId);
            // A non-out-of-band interface makes this cast throw, which the catch below turns into
            // null.
            portPK = ((OutOfBandInterface)iface).getPortPK();
            
            GetPortCommand pCmd = new GetPortCommand(portPK); 
            CommandResult result = processor.execute(sessionId, pCmd);
            // Both result branches return null; the error text is not passed on.
            if (!(result instanceof GetPortCommandResult) ) {
                if (result instanceof ErrorCommandResult) {
                    return null;
                } else {
                    return null;
                }
            }	
    		
            GetPortCommandResult cmdResult = (GetPortCommandResult) result;
            port = cmdResult.getPort();
            if (port == null) {
                return null;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("[getPortById] got port for id=" + portPK + ": portNumber=" + port.getPortNumber());
            }
            
        } catch (Exception e) {
            // Lookup failures are not logged here; the caller sees only null.
            return null;
        }
        
        
        // port is non-null here: the command returned one.
        AppliancePK appliancePK = port.getAppliancePK();
        
        // The owning appliance's key and the given user name select the sessions to return.
        GetApplianceSessionsForUserCommand cmd = new GetApplianceSessionsForUserCommand(appliancePK,userName);
        try {
            CommandResult cmdRes = processor.execute(sessionId, cmd);

            // Any other result type gives null without logging.
            if (!(cmdRes instanceof GetApplianceSessionsForUserCommandResult))  
                return null;
               
            GetApplianceSessionsForUserCommandResult result = (GetApplianceSessionsForUserCommandResult) cmdRes;
    
            return result.getSessions();
            
        } catch ( Exception err) {
            if ( logger.isInfoEnabled()) {
                logger.info("[getApplianceSessionsForUser] get exception. ", err);
            }
        }
        
        return null;            
    } 
    
    
    /**
     * Returns the id of the appliance that owns the interface's port.
     * If that appliance is a Blade Chassis with a parent appliance, the parent appliance's id is returned.
     * Returns 0 if the appliance cannot be determined.
     */
    public Integer getApplianceId(Interface iface) {
    	// Example: a port owned by chassis 7 whose parent is 3 gives 3; a chassis without a parent
    	// gives 7; a non-out-of-band interface fails the cast below and gives 0.
    	Integer applianceId = 0;
        try {
            // The cast assumes an out-of-band interface; other kinds throw here, and the catch
            // keeps the 0 default.
            PortPK portPk = ((OutOfBandInterface)iface).getPortPK();
            GetPortCommand pCmd = new GetPortCommand(portPk); 
            CommandResult result = processor.execute(sessionId, pCmd);
            if (result instanceof GetPortCommandResult)   {
                GetPortCommandResult cmdResult = (GetPortCommandResult) result;
                Port port = cmdResult.getPort();
                if (port != null) {
                    AppliancePK appliancePk = port.getAppliancePK();
                    if (appliancePk != null) {
                    	applianceId = appliancePk.getId();
                    	ApplianceManager applianceManager = BeanHelper.getApplianceManager();
                    	Appliance appliance = applianceManager.getAppliance(null, appliancePk);
                    	// The parent id replaces the chassis id only when the parent appliance and
                    	// its key can be read; otherwise the chassis id stays.
                    	if (appliance != null && appliance instanceof BladeChassis) {
                    		BladeChassis bChassis = (BladeChassis) appliance;
                    		if (bChassis.getParentAppliancePk() != null) {
                    			appliance = applianceManager.getAppliance(null, bChassis.getParentAppliancePk());
                    			if (appliance != null && appliance.getPrimaryKey() != null) {
                    				applianceId = ((AppliancePK) appliance.getPrimaryKey()).getId();
                    			}
                    		}
                    	}
                    }
                }
            } 
        } catch ( Exception err) {
            if ( logger.isInfoEnabled()) {
                logger.info("[getPort] get exception. ", err);
            }
        }
        return applianceId;
    }

}
