package com.cydavik.ccsg;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.AddNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.DeleteNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.GetNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.GetNotesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceSessionsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceSessionsForUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllUsersConnectedToNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllUsersConnectedToNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.CloseChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortChatOwnerCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.OpenChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.UpdateChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortChatOwnerCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.ChangeMyProfileCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserDataEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.user.UpdateUserPasswordCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserDataEnhancedCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Wraps the command processor for one logged-in user, running every call under the stored
 * sessionId. When a call fails with SessionNotFoundException or AASAuthenticationException,
 * sessionId is set to null, so later calls run with a null session until something sets it again.
 * The chat id and login info are computed once and then cached.
 */
public class CCHtml implements Serializable {
    private SessionManager sessionManager;
    private CommandProcessor processor;
    private String loginName;
    private CCUserSessionID sessionId = null;
    private CCChatID chatId = null;
    private CCLoginInfo loginInfo = null;
    
    protected Logger logger = LoggerFactory.getLogger(getClass().getName());

    
    public ArrayList<String> getNotesForNode(int nodeId) throws Exception {

        ArrayList notes = null;
        
        // The exceptions thrown inside this try for an unexpected result are caught by the general
        // catch below and only logged. Callers therefore never see a failure from this method: a
        // failed lookup looks the same as a node that has no notes.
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

            // Session and authentication errors are swallowed after the session is cleared, so the
            // method still returns the empty list built below.
            sessionId = null;

        } catch ( AASAuthenticationException err) {

            sessionId = null;

        } catch ( Exception err) {
            if ( logger.isInfoEnabled()) {
                logger.info("[GetNotesForNode] get exception. ", err);
            }
        }

        // Every failure path leaves notes null. Returning an empty list means callers can iterate
        // without a null check.
        if (notes == null) {
            notes = new ArrayList<String>(0);
        }
        
        return notes;

    }
    
    public void addNoteForNode(int nodeId, String note) throws Exception {
                
        // As in getNotesForNode, the "Failed to add note" exceptions are caught by the general
        // catch below and logged. The method returns normally whether or not the note was stored.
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
            if ( logger.isInfoEnabled()) {
                logger.info("[addNoteForNode] get exception. ", err);
            }
        }
    }

    public void deleteNotesForNode(int nodeId) throws Exception {
        
        // Failures are logged and swallowed here in the same way as in addNoteForNode. A normal
        // return does not prove that the notes were deleted.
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
     * Unlike the note methods, this rethrows every failure, including session errors after the
     * session has been cleared. It returns null only when the command succeeds but yields no
     * users.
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
            Collection users = userResult.getUserData();
            if (users != null && users.size() > 0) {
                // The loop keeps overwriting user, so the last element of the collection is the
                // one returned. For example, with three entries the third is returned.
                for (Iterator userIterator = users.iterator(); userIterator.hasNext();) {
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
    
    /**
     * This has no try/catch of its own, so session errors reach the caller without sessionId being
     * cleared. The user is identified by loginName, not by the session.
     */
    public void changeUserPassword(String oldPass,String newPass) throws Exception {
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
            // A null or empty old password skips the password change, and only the profile is
            // updated. If the password change fails, its exception propagates and the profile
            // update below never runs.
            if (oldPass != null && oldPass.length() > 0) {
                changeUserPassword(oldPass, newPass);
            }
               
            UserPK userPk = new UserPK(loginName);
            // Only email and naviTab reach the profile command. The two nulls are passed through
            // as they are.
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


        // This line is reached only when both steps succeed, because every catch above rethrows.
        if (logger.isDebugEnabled()) {
            logger.debug("[updateUserData] User profile is updated for " + loginName);
        }
    }

    public CCChatID startChat(NodePK nodeId) throws Exception {
            
            // Session and authentication errors are swallowed here, but other failures are
            // rethrown. In both cases getChatID is still reached only when nothing was rethrown.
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

                sessionId = null;

            } catch ( AASAuthenticationException err) {

                sessionId = null;

            } catch ( Exception err) {
                if ( logger.isInfoEnabled()) {
                    logger.info("[startChat] get exception. ", err);
                }
                throw err;
            }
            
            // The id returned is the cached per-user chat id, not a value taken from the open-chat
            // result.
            return getChatID();
    }
    
    /**
     * Returns null, not an empty collection, when the command fails or the session is rejected.
     * Callers must handle null.
     */
    public Collection getAllUsersForChat(NodePK nodeId) throws Exception {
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
            
            return users;
    }
    
    public void sendChatMessage(NodePK nodeId, String msg) throws Exception {
        try {
            // getChatID runs before the command is built. It may look up the session, and it fills
            // the cache on the first call.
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
            // Only errors other than session and authentication errors are rethrown. After those
            // two, the debug line below still logs the message as sent.
            throw err;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("[sendChatMessage] sent msg= " + msg);
        }
    }
    
    public void closeChat(NodePK nodePk) throws Exception {
            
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
                CCChatID owner = cmdResult.getChatID();
                
                // The chat is closed only when this user's chat id owns it. Otherwise the call
                // does nothing. A null owner makes equals throw, which the general catch below
                // logs and swallows.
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
                if ( logger.isInfoEnabled()) {
                    logger.info("[closeChat] get exception. ", err);
                }
            }
            
            // This runs even after a failure was swallowed above, so "closed chat" in the log does
            // not confirm that the chat was closed.
            if (logger.isDebugEnabled()) {
                logger.debug("[closeChat] closed chat for nodeId= " + nodePk.getId());
            }
    }
    
    /**
     * Lazily builds the chat id from loginName plus the remote address and register time of the
     * session's login, then caches it. Later changes to the session or loginName do not affect an
     * id that has already been built.
     */
    public CCChatID getChatID() throws Exception {
        
        if (chatId != null) {
            return chatId;
        }
        
        // loginInfo is fetched from the session only once. If the session lookup fails, the
        // exception propagates and nothing is cached.
        if (loginInfo == null) {
            CCSecurityContext mySecurityContext = sessionManager.getSession(sessionId).getSecurityContext();
            loginInfo = mySecurityContext.getLoginInfo();
        }
        
        chatId = new CCChatID(loginName, loginInfo.getRemoteAddr(), loginInfo.getRegisterTime());
        
        return chatId;
        
    }
    
    /**
     * Returns null on every failure: an unexpected result, any exception (including an interface
     * that is not an OutOfBandInterface), or a failed sessions command. Only a successful sessions
     * command returns its collection.
     */
    public Collection getApplianceSessionsForUser(int interfaceId, String userName) {
        Interface iface = null;
        Port port = null;
        PortPK portPK = null;
        
        try {
            iface = getInterfaceById(interfaceId);
            portPK = ((OutOfBandInterface)iface).getPortPK();
            
            GetPortCommand pCmd = new GetPortCommand(portPK); 
            CommandResult result = processor.execute(sessionId, pCmd);
            if (!(result instanceof GetPortCommandResult) ) {
                if (result instanceof ErrorCommandResult) {
                    return null;
                } else {
                    return null;
                }
            }	
    		
            GetPortCommandResult cmdResult = (GetPortCommandResult) result;
            port = cmdResult.getPort();

            if (logger.isDebugEnabled()) {
                logger.debug("[getPortById] got port for id=" + portPK + ": portNumber=" + port.getPortNumber());
            }
            
        } catch (Exception e) {
            return null;
        }
        
        
        // port is non-null here only if the command returned one. A null port makes this line
        // throw outside the try blocks.
        AppliancePK appliancePK = port.getAppliancePK();
        
        GetApplianceSessionsForUserCommand cmd = new GetApplianceSessionsForUserCommand(appliancePK,userName);
        try {
            CommandResult cmdRes = processor.execute(sessionId, cmd);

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
    	// Starts at 0 so that every failure, including a non-OutOfBandInterface iface, returns 0
    	// rather than null.
    	Integer applianceId = 0;
        try {
            PortPK portPk = ((OutOfBandInterface)iface).getPortPK();
            GetPortCommand pCmd = new GetPortCommand(portPk); 
            CommandResult result = processor.execute(sessionId, pCmd);
            if (result instanceof GetPortCommandResult)   {
                GetPortCommandResult cmdResult = (GetPortCommandResult) result;
                Port port = cmdResult.getPort();
                if (port != null) {
                    AppliancePK appliancePk = port.getAppliancePK();
                    if (appliancePk != null) {
                    	// The direct appliance id is kept unless a Blade Chassis parent resolves
                    	// to an appliance with a primary key. For example, a blade on chassis 7
                    	// whose parent is 3 yields 3, and it yields 7 if the parent cannot be
                    	// loaded.
                    	applianceId = appliancePk.getId();
                    	ApplianceManager applianceManager = BeanHelper.getApplianceManager();
                    	Appliance appliance = applianceManager.getAppliance(null, appliancePk);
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
