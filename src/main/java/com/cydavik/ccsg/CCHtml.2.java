package com.cydavik.ccsg;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.GetConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.GetCustomMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.custommessages.result.GetCustomMessageCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADUserDataCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserCommandPermissionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginWithSessionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserCommandPermissionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginWithSessionIDCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.session.objects.ServletCCRequestContext;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class CCHtml implements Serializable {
	private SessionManager sessionManager;
	private CommandProcessor processor;
    private String loginName;
    private String neighborPass[]=new String[2];
    private String secPass=null;
    private String clientIP;
    
    private CCUserSessionID sessionId = null;
    private CCSession ccSession = null;
    private CCHtmlEventListener eventListener = null;
    private CCChatID chatId = null;
    private CCSecurityContext securityContext=null;
    
    private CCLoginInfo loginInfo = null;
	private CCLoginID loginID = null;
    private Collection commandPermissions = new HashSet<String>();
    private Locale locale=null;
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	private boolean accessAuditable = false;
	private ResourceBundle htmlResources=null;
	private boolean browserIE = false;
	private boolean dotnetSupport =false;
	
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
	public boolean isStrongPasswdEnabled () {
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
      			String val=(String)cmdResult.getConfigurationParameters().get( "STRONG_PASSWORD_CHECK" );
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
	
	public String authenticateBySessionID(HttpServletRequest req, String userSessionID,String localeName) throws Exception{
		if( logger.isDebugEnabled() ){
			logger.debug("[authenticateBySessionID]  userSessionID="+userSessionID);
		}
		if( sessionId != null ){
			 if ( !sessionId.getId().equalsIgnoreCase( userSessionID ) ) { 
				if( logger.isDebugEnabled() ){
					logger.debug("[authenticateBySessionID] already has active session for user "+loginName+", first logout sessionId="+sessionId);
				}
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
			
			locale = new Locale(language, country);

        	LoginWithSessionIDCommand cmd = new LoginWithSessionIDCommand(userSessionID,locale);
  			sessionId = CCUserSessionID.buildSessionIDFromString( userSessionID );
        	CommandResult result = processor.execute(sessionId, cmd);
        	        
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
      			if( eventListener == null ){
			   	    eventListener = new CCHtmlEventListener();			   	
			    }
			    eventListener.subscribe(); 
      			loginName=((LoginCommandResult)result).getLoginId().getUsername();
      			
      			if( logger.isDebugEnabled() ){
              			logger.debug("[authenticateBySessionID] "+loginName+"@"+clientIP+"-"+getCCSessionID()+" authenticate successfully from html client.");
      			}
      			
      		  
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
    			    
    			    return "NeedSynch";
    			}
      			
      			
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
	                
	                
              	securityContext = sessionManager.getSession( sessionId ).getSecurityContext();
				loginInfo = securityContext.getLoginInfo();
				loginID = securityContext.getLoginID();
				chatId = new CCChatID( loginName, loginInfo.getRemoteAddr(), loginInfo.getRegisterTime() );
				htmlResources = ResourceBundle.getBundle("com.cydavik.ccsg.SGHtml", locale);
				String reason = ((LoginCommandResult)result).getUserChangePasswordCause();
				if (reason != null && !"CHANGE_PASS_NOT_REQUIRED".equals(reason)) {
					if ( logger.isDebugEnabled() ) {
						logger.debug( "[authenticateBySessionID] " + loginName + " need to ChangePassword:" + reason);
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
   			if (index > 0){
   				username=decPass.substring(4,index);
   				password=decPass.substring(index+4);
   			}
		}
		catch (Exception err) {
			if( logger.isDebugEnabled() ){
				logger.debug("[authenticate] with pass get exception. ",err);
			}
		}
		return authenticate(req, username,password,localeName);
	}
	public String authenticate(HttpServletRequest req, String username, String password,String localeName) throws Exception {
		clientIP=req.getRemoteAddr();
		if( logger.isDebugEnabled() ){
			logger.debug("[authenticate] "+username+"@"+clientIP+" try to login from html client.");
		}
		String returnString = null;
		if (req != null) {
			registerSerializer(req);
			String browserHeader = req.getHeader("user-agent");
			if (browserHeader!=null && browserHeader.indexOf("MSIE")>-1) {
				browserIE = true;
			}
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
			
			locale = new Locale(language, country);
			
			if( sessionId != null ){
				if ( !username.equalsIgnoreCase(neighborPass[0]) || !password.equals(neighborPass[1]) ){
					if( logger.isDebugEnabled() ){
						logger.debug("[authenticate] already has active session for user "+loginName+", first logout sessionId="+sessionId);
					}
					logout(sessionId, null);
				} else {
				   CCSecurityContext mySecurityContext = null;
				   CCSession mySession = null;
				   try {
					   mySession = sessionManager.getSession( sessionId );
				   }catch(Exception ignore){}
				   if( mySession != null ){	
						mySecurityContext = mySession.getSecurityContext();
				   }
				   if( mySecurityContext == null ){
				     sessionId = null;
				   }
				}
			}
			
			if (sessionId==null){
				neighborPass[0]="";
				neighborPass[1]="";
				sessionId = (CCUserSessionID)sessionManager.createSession();
				ccSession = sessionManager.getSession( sessionId );
				ServletCCRequestContext requestContext = new ServletCCRequestContext();
	            requestContext.setAccessTime( System.currentTimeMillis() );
	            requestContext.setRemoteHost( req.getRemoteHost() );
	            requestContext.setRemoteAddr( clientIP );
	            requestContext.setServerNodeName( req.getServerName() );
	            requestContext.setLoginType( CCLoginType.HTML_CLIENT );
	            
	            sessionManager.assosiateRequestContext( sessionId, requestContext );
	            commandPermissions = new HashSet<String>();			
	        	LoginCommand cmd = new LoginCommand(username,password,locale);
	
	  			
	        	CommandResult result = processor.execute(sessionId, cmd);
	        	        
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
				    eventListener.subscribe(); 
	      			loginName=((LoginCommandResult)result).getLoginId().getUsername();
	      			
	      			if( logger.isDebugEnabled() ){
	              			logger.debug("[authenticate] "+loginName+"@"+clientIP+"-"+getCCSessionID()+" authenticate successfully from html client.");
	      			}
	      			neighborPass[0] = username;
	      			neighborPass[1] = password;
	      			String plainPass="yhm="+username+";mm="+password;
 	      			try {
	      				EncryptDecryptUtil encrypter = new EncryptDecryptUtil("NEIGHBORHOOD_PASSPHRASE_PLACEHOLDER");
	      				secPass=encrypter.encrypt( plainPass );
	      			}
	      			catch (Exception err){
	      				if( logger.isDebugEnabled() ){
	      					logger.debug("[authenticate] encrypt pass get exception. ",err);
	      				}
	      			}
	      		  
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
		                
		                
	              	securityContext = sessionManager.getSession( sessionId ).getSecurityContext();
					loginInfo = securityContext.getLoginInfo();
					loginID = securityContext.getLoginID();
					chatId = new CCChatID( loginName, loginInfo.getRemoteAddr(), loginInfo.getRegisterTime() );
					htmlResources = ResourceBundle.getBundle("com.cydavik.ccsg.SGHtml", locale);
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
	public void getUserCommandPermissions() throws Exception {
		GetUserCommandPermissionsCommand pcmd = new GetUserCommandPermissionsCommand(new UserPK(loginName));
		CommandResult presult = processor.execute(sessionId, pcmd);
		if( presult instanceof GetUserCommandPermissionsCommandResult ){
		     commandPermissions = ((GetUserCommandPermissionsCommandResult)presult).getPermitedCommandClassNames();
		}
		accessAuditable = getAuditEnabledForUser();
    }
	
	public Boolean hasPermission(String claz){
		if( sessionId != null && commandPermissions != null && commandPermissions.contains(claz)) return true;
		return false;
	}
	
}
