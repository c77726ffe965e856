package com.cydavik.ccsg;

import com.metaparadigm.jsonrpc.JSONRPCBridge;
import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.GetServerInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetServerInfoCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetCustomMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetCustomMessageCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.SetInterfacesPowerStatusCommandResult;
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
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.notification.Notification;
import com.cydavik.cc.bl.objects.notification.NotificationLevel;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.reports.messagecodes.AuditTrailMessage;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.Serializable;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class CCHtml implements Serializable {

	private static final String TARGET_TCP_PORT_PROPERTY = "targetTCPPort";
	private static final String TARGET_USERNAME_PROPERTY = "targetUsername";
	private static final String PASSWORD_PROPERTY = "password";
	private static final String AKC = "Active KVM Client";
	private static final String AKC_PATH = "/akc";
	private static final String AKC_DEPLOY = "/AKCDeploy.application?appid=ccsg&url=";
	private static final String AKC_CACHE_PATH = "/CachedApps";

	private static final long serialVersionUID = 123454321L;

	private SessionManager sessionManager;
	private CommandProcessor processor;
	private String loginName;
	private String[] neighborPass = new String[2];
	private String secPass = null;
	private String clientIP;
	private CCUserSessionID sessionId = null;
	private CCSession ccSession = null;
	private CCHtmlEventListener eventListener = null;
	private CCChatID chatId = null;
	private CCSecurityContext securityContext = null;
	private CCLoginInfo loginInfo = null;
	private CCLoginID loginID = null;
	private Collection commandPermissions = new HashSet();
	private Locale locale = null;
	protected SimpleCommandService jsonSvc = null;
	protected Logger logger = LoggerFactory.getLogger(this.getClass()
			.getName());
	/**
	 * Server access is only audited when this is turned on.
	 */
	private boolean accessAuditable = false; // do not audit the server access
											// by default
	private ResourceBundle htmlResources = null;
	/**
	 * Maps virtual server names to their node keys for the active servers.
	 */
	private Map<String, NodePK> mapVirtualServerToNodePk = new HashMap<String, NodePK>(0); // keep all active server info
	private Neighborhood savedNeighborhood = null; // keep the latest NB bundle info
	private boolean browserIE = false; // client browser is IE or not
	private boolean dotnetSupport = false; // host Windows system has .NET
	

	/**
	 * Fails with an exception when the session manager or command processor cannot be obtained.
	 */
	public CCHtml() throws Exception {
		sessionManager = BeanHelper.getSessionManager();
		processor = BeanHelper.getCommandProcessor();
	}

	/**
	 * Null means the user session has ended or was never set.
	 */
	public String getCCSessionID() {
		if (sessionId != null)
			return sessionId.getId();
		else
			return null;
	}

	/**
	 * Returns the empty string rather than null so callers can use it directly.
	 */
	public String getLoginName() {
		if (loginName != null)
			return loginName;
		else
			return "";
	}

	/**
	 * Returns the empty string rather than null so callers can use it directly.
	 */
	public String getSecPass() {
		if (secPass != null)
			return secPass;
		else
			return "";
	}

	public String[] getNeighborPass() {
		return neighborPass;
	}

	public boolean isCCInNeighborhood() {
		// More than one member means several CC servers in the neighborhood; no saved neighborhood
		// or a single member counts as single mode.
		boolean isCCBundle = false; // single CC mode
		if (savedNeighborhood != null) {
			if ((savedNeighborhood.getMembers().size() > 1))
				isCCBundle = true; // support multiple CC mode
		}

		return isCCBundle;
	}

	/**
	 * Warnings stay on unless the property is the word false in any case; a missing property keeps
	 * them enabled.
	 */
	public boolean getPowerControlWarningEnabled() throws Exception {
		boolean warningEnabled = true;

		try {
			String pcFlag = BeanHelper.getConfigManager().getProperty(
					"POWER_WARNING_MSG_ENABLED");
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
			// Errors are logged and rethrown so the caller sees the configuration failure.
			throw err;
		}
	}

	public String[] getPowerControlWarningMsg() throws Exception {
		String[] warningMsg = new String[2];

		try {
			if (logger.isDebugEnabled())
				logger.debug("[getPowerControlWarningMag] return "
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
	 * Records in the audit trail that this user answered the access prompt for the given
	 * interface, with the client address and node.
	 */
	public void saveAccessAudit(int interfaceId, String answer) throws Exception {
		Interface accessedInterface = this.getInterfaceById(interfaceId);
		String interfaceName = accessedInterface.getInterfaceName();

		// save the user access information in the audit trail
		AuditTrailLogger al = LoggerFactory.getAuditTrailLogger();
		al.info(new AuditTrailMessage(MessageCode.NODE_ACCESSED, new Object[] {
				loginName, clientIP, interfaceName, answer }, accessedInterface
				.getNodePK()));
	}

	public String getAuditWarning() throws Exception {
		try {
			String msg = BeanHelper.getConfigManager().getProperty(
					"NODE_ACCESS_AUDIT_MESSAGE");

			if (logger.isDebugEnabled())
				logger.debug("[getAuditWarning] return audit message=" + msg);

			// A missing audit message becomes the empty string, so callers never get null.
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
	 * Runs under this object's current session ID; a cleared ID is passed on as it is.
	 */
	public CommandResult invokeCommand(Command cmd) throws CommandException {
		return processor.execute(sessionId, cmd);
	}

	public void registerSerializer(HttpServletRequest req) throws Exception {
		HttpSession session = req.getSession();
		JSONRPCBridge json_bridge = (JSONRPCBridge) session
				.getAttribute("JSONRPCBridge");
		// Without a bridge in the HTTP session nothing is registered and the call returns quietly.
		if (json_bridge != null) {
			json_bridge.registerSerializer(new CCSGSerializer());
		}
	}

	/**
	 * Created lazily on first use and then reused for all later calls of this object.
	 */
	protected SimpleCommandService getCommandService() {
		if (this.jsonSvc == null)
			this.jsonSvc = new SimpleCommandService(this);
		return this.jsonSvc;
	}
	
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
			logger.debug("[deleteCustomView] vie=" + o);

		return getCommandService().deleteCustomView(o);
	}

	public Object updateCustomView(Object o) throws CommandException {
		if (logger.isDebugEnabled())
			logger.debug("[updateCustomView] view=" + o);

		return getCommandService().updateCustomView(o);
	}

	public Object setDefaultCustomView(Object o) throws Exception {
		return getCommandService().setDefaultCustomView(o);
	}
	
	public Object getDefaultView(Boolean b) throws CommandException {
		return getCommandService().getDefaultView(b);
	}
	
	public Object getNode(Object nodePK) throws CommandException{
		return getCommandService().getNode(nodePK);
	}
	
	public List getAllNodesWithPowerControlInterface() throws CommandException{
		return getCommandService().getAllNodesWithPowerControlInterface();
	}
	public List getAllPowerControlInterfaceForNode(Object pk) throws CommandException{
		return getCommandService().getAllPowerControlInterfaceForNode(pk);
	}
	public Integer performPowerInterfaceOperation(List interfacePKs, Object oper, Integer sequenceInterval) throws Exception{
        if (logger.isDebugEnabled()) {
            logger.debug("Got here!  operation: "+oper+"  seq:"+sequenceInterval);
        }
        // The operation stays 0 when oper matches none of the listed constants; the numbers 1 to 5
        // follow the order of the checks below.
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
        SetInterfacesPowerStatusCommandResult result = powerControlInterfaces(interfacePKs, operation, sequenceInterval);
        // The returned ID is what the client uses to match later power operation events.
        return result.getPowerOperationId();
	}
	public List getAllNodeGroupDataWithPowerInterfaces() throws CommandException{
		return getCommandService().getAllNodeGroupDataWithPowerInterfaces();
	}
	public List getPowerInterfacesForNodeGroup(Object nodeGroupPK) throws CommandException{
		return getCommandService().getPowerInterfacesForNodeGroup(nodeGroupPK);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (this.logger.isDebugEnabled())
				this.logger.debug("[finalize] CCHtml for user " + loginName
						+ " sessionId=" + this.sessionId);
			if (this.sessionId != null)
				forceLogout();
		} finally {
			// Runs in finally so the superclass finalizer is reached even when logging or logout
			// throws.
			super.finalize();
		}
	}

	/**
	 * Polled by the client for pending server events; returns null when there is no listener, no
	 * session or no events, otherwise a possibly empty list.
	 */
	public Collection getCCHtmlEvents() {
		boolean userSecurityChanged = false;

		if (eventListener == null)
			return null;

		ArrayList returnedEvents = new ArrayList();
		try {
			// Without a session there is nothing left to deliver, so the listener is released
			// before returning.
			if (sessionId == null) {
				eventListener.unSubscribe();
				return null;
			}

			CCEvent[] events = eventListener.getEvents();
			if (events == null)
				return null;

			for (int i = 0; i < events.length; i++) {
				if (logger.isDebugEnabled()) {
					logger.debug("[getCCHtmlEvents] event " + i + " name="
							+ events[i].getClass().getName());
				}

				// Each branch below is a filter: only events that concern this user, session or
				// login survive, and any event type not matched by a branch is passed through
				// unchanged by the final else.
				if (events[i] instanceof LogoutEvent) {
					if (((LogoutEvent) events[i]).getLoginId().getUsername()
							.equals(loginName)) {
						CCSecurityContext mySecurityContext = null;
						CCSession mySession = null;

						try {
							mySession = sessionManager.getSession(sessionId);
						} catch (Exception ignore) {
						}

						if (mySession != null)
							mySecurityContext = mySession.getSecurityContext();

						// A logout for this username only counts when our own session has no
						// security context any more; a logout from another login of the same user
						// leaves this client running.
						if (mySecurityContext == null) {
							// it is removed from the session, timeout or kick
							sessionId = null; // the user session ID becomes
												// invalid
							returnedEvents.add(events[i]);
						}
					}
				} else if (events[i] instanceof ADSynchronizationFinishedEvent) {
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
					// The flag makes permissions reload only once per poll, even when several
					// security updates name this user, and only the first such event is returned
					// to the client.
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

						getUserCommandPermissions();
						returnedEvents.add(events[i]);
					}
				} else if (events[i] instanceof AddNodeToFavoritesEvent) {
					// return only favorites changes of this user
					if (((AddNodeToFavoritesEvent) events[i]).getUsername()
							.getUid().equals(loginName))
						returnedEvents.add(events[i]);
				} else if (events[i] instanceof DeleteFavoritesNodesEvent) {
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
					// Both the username and the login info must match, so power results reach only
					// the login that started the operation, not other logins of the same user.
					if (((InterfacePowerOperationEvent) events[i]).getLoginID()
							.getUsername().equals(loginName)
							&& ((InterfacePowerOperationEvent) events[i])
									.getLoginInfo().equals(loginInfo))
						returnedEvents.add(events[i]);
				} else if (events[i] instanceof CCConnectionEvent) {
					// event caused by console connection, return if it is own
					// connection
					if (sessionId != null) {
						// Connection events are matched on the session ID string, so a second
						// browser session of the same user does not see this session's console
						// connections.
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
					returnedEvents.add(events[i]);
				}
			}
		} catch (Exception err) {
			if (logger.isInfoEnabled())
				logger.info("[getCCHtmlEvents] get exception. ", err);
		}

		if (logger.isDebugEnabled())
			logger.debug("[getCCHtmlEvents] return total event number="
					+ returnedEvents.size());
		return returnedEvents;
	}

	public String getServerTime(String localeName) {
		String language = "en";
		String country = "us";

		// locale sample: en-us
		if (localeName != null) {
			int len = localeName.indexOf("-");
			if (len >= 0) {
				language = localeName.substring(0, len);
				country = localeName.substring(localeName.indexOf("-") + 1);
			} else {
				language = localeName;
			}
		}

		// Without a locale name the English/US bundle is used.
		Locale curLocale = new Locale(language, country);
		ResourceBundle theResources = ResourceBundle.getBundle(
				"com.cydavik.ccsg.SGHtml", curLocale);

		// The date pattern comes from the locale bundle, so the time text follows the client's
		// language.
		Format formatter = new SimpleDateFormat(theResources
				.getString("com.cydavik.ccsg.SGHtml.dateformat"));
		String serverTime = formatter.format(new Date());

		if (logger.isDebugEnabled())
			logger
					.debug("[getServerTime] for " + localeName + ":"
							+ serverTime);

		return serverTime;
	}

	public String getServerVersion() {
		String version = "";

		try {
			GetServerInfoCommand cmd = new GetServerInfoCommand();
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
			sessionId = null;
		} catch (AASAuthenticationException err) {
			sessionId = null;
		} catch (Exception err) {
			if (logger.isInfoEnabled())
				logger.info("[getServerVersion] get exception. ", err);
		}

		return version;
	}

	public String getMessageOfDay() {
		String msg = "";

		try {
			// Message key 2 selects which custom message is read here.
			GetCustomMessageCommand cmd = new GetCustomMessageCommand(
					new CustomMessagePK(new Integer(2)));
			CommandResult result = processor.execute(sessionId, cmd);

			if (result instanceof GetCustomMessageCommandResult) {
				GetCustomMessageCommandResult cmdResult = (GetCustomMessageCommandResult) result;
				// A disabled message yields the empty string, so the client can treat empty as
				// nothing to show.
				if (cmdResult.getConfiguration().getIsMessageEnabled()) {
					String txt = cmdResult.getConfiguration().getMessageText();
					// The font name and size come from the stored configuration; the size is
					// emitted in pixels, for example 12 gives font-size:12px.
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

}
