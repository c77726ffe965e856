package com.cydavik.ccsg;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.GetAllCategoriesCommand;
import com.cydavik.cc.bl.command.objects.impl.category.result.GetAllCategoriesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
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
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetGroupsForUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetAuditEnabledForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAuditEnabledForUserResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserSettingsCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.session.exceptions.SessionNotFoundException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Main HTML interface to Control Center
 * 
 */
public class CCHtml implements Serializable {
	private CommandProcessor processor;
		
	private String loginName;
	private String clientIP;

	/* session ID used for all command executions */
	private CCUserSessionID sessionId=null;
	private CCSession ccSession=null;
	private CCHtmlEventListener eventListener=null;
	private CCSecurityContext securityContext=null;
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	private Neighborhood savedNeighborhood=null;
	
	/**
	 * getAuditEnabledForUser
	 * @return true if auditing is enabled for the logged-in user
	 */
	public boolean getAuditEnabledForUser(){
		// Auditing defaults to off: any failure or unexpected result type returns false. Unlike
		// the other methods, session failures here do not clear sessionId.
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
		CategoryCustomView view=null;
		try{
			GetDefaultCustomViewCommand cmd = new GetDefaultCustomViewCommand(new UserPK(loginName), false);
			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetDefaultCustomViewCommandResult) {
				GetDefaultCustomViewCommandResult cmdResult = (GetDefaultCustomViewCommandResult) result;
				view = cmdResult.getView();
				if(logger.isDebugEnabled()){
					// getView() is dereferenced without a null check. A null view throws
					// NullPointerException here, or below when debug is off, and null is returned.
					logger.debug("[getDefaultCustomView] return "+view.getViewName()+": size="+view.getViewElements().size()
						+";group="+view.getIsGroupView()+";onDemand="+view.getIsDownloadOnDemand());
				}
				// The default view is fetched again by its id, because the result of the
				// default-view command may not carry every field. If that second fetch fails, null
				// is returned, not the first view.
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
		CategoryCustomView view=new CategoryCustomView();
		view.setUsername(loginName);
		view.setViewName(name);
		view.setIsNodeView(true);
		view.setIsApplianceView(false);
		// Type 1 marks a group view; any other value leaves the group flag at its default.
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
			sessionId=null;
		}
		catch(AASAuthenticationException err){
			sessionId=null;
		}catch(Exception err){
			if(logger.isInfoEnabled()){
				logger.info("[AddNewCustomView] get exception. ", err);
			}
			// All other failures, including error results, are rethrown to the caller after
			// logging.
			throw err;
		}
	}
	/**
	 * getAllCustomViews
	 * @return customviews
	 */
	public CategoryCustomView[] getAllCustomViewsAsArray(){		
		// An empty array rather than null is returned on any failure, so callers can iterate
		// without a null check.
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
	/**
	 * Although CommandException is declared, every Exception is caught inside the method, so
	 * failures show up only as an empty array.
	 */
	public Category[] getAllCategoryListAsArray() throws CommandException{		
		Category[] categories= new Category[0];
		
		try{
			// The categories are requested with a null user key, unlike the custom view commands,
			// which pass the login name.
			GetAllCategoriesCommand cmd = new GetAllCategoriesCommand(null,true);
			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetAllCategoriesCommandResult) {
				GetAllCategoriesCommandResult cmdResult = (GetAllCategoriesCommandResult) result;
				List categoryList = (List)cmdResult.getCategories();
				if(categoryList!=null){
					if(logger.isDebugEnabled()){
						logger.debug("[getAllCategoryList] return "+categoryList.size()+" categories");
					}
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
		NodeGroupData[] nodegroups= new NodeGroupData[0];
		
		try{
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
				// A missing view returns null right away, skipping the debug summary at the end.
				if(view==null){
					logger.info("[getCustomViewByName] return null.");
					return null;
				}
				// The view found by name is reloaded by its id, so that callers get the same full
				// view as from getCustomView.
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
		CategoryCustomView view=null;
		
		try{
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
		// A tab of 0 is returned whenever the setting cannot be read.
		int nodeTab=0;
		try {
			GetUserSettingsCommand cmd = new GetUserSettingsCommand();
			cmd.setOwnerUsername(loginName);
			ArrayList settingNames = new ArrayList(1);
			settingNames.add("defaultHTMLNodeList");
			cmd.setSettingsNames(settingNames);

			CommandResult result = processor.execute(sessionId, cmd);
			if (result instanceof GetUserSettingsCommandResult) {
				GetUserSettingsCommandResult cmdResult = (GetUserSettingsCommandResult) result;
				Map settings;
				settings = cmdResult.getSettings();
				 // The setting is parsed from its String form. A missing setting or non-numeric
				 // text throws, is logged, and leaves the tab at 0.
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
		if(logger.isDebugEnabled()){
			// getCCSessionID() is called only when debug logging is on.
			logger.debug("[logout]Logout from html client for user "+ loginName+ "@"+clientIP+"-"+ getCCSessionID());
		}	
		logout(sessionId,req);
	}
	/**
	 * This passes no request, so the HTTP session is left alone; only the control center session
	 * is logged out.
	 */
	public void forceLogout(){
		if(logger.isDebugEnabled()){
			logger.debug("[forceLogout]Force Logout by finalizer for user "+ loginName);
		}	
		logout(sessionId,null);
	}	
	/**
	 * The session is looked up through the session manager first; if that throws, the cached
	 * ccSession is used. If the logout command fails, it is retried once with the cached
	 * securityContext. The HTTP session is invalidated, the listener is unsubscribed and the local
	 * session fields are cleared in every case, even when ccSessionId is null.
	 */
	public void logout(CCSessionID ccSessionId,HttpServletRequest req){
		if(ccSessionId!=null){
			try{
				CCSession mySession=null;
				try{
					mySession=BeanHelper.getSessionManager().getSession(ccSessionId);
				}catch (Exception err)
				{
					err.printStackTrace();
					mySession=ccSession;
				}
				if(mySession!=null){
					CCSecurityContext mySecurityContext = mySession.getSecurityContext();
					if (mySecurityContext!=null){
						CCLoginID myloginID=mySecurityContext.getLoginID();
						CCLoginInfo myloginInfo=mySecurityContext.getLoginInfo();
						// The logout command runs under the field sessionId, not the ccSessionId
						// argument, so the two should refer to the same session.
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
				// The retry uses the securityContext field rather than the one from the looked-up
				// session.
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
		if (req!=null){
			req.getSession().invalidate();
		}
		if (eventListener!=null){
			eventListener.unSubscribe();
		}
		// These are cleared last so that both logout attempts above can still use sessionId.
		sessionId=null;
		ccSession=null;
	}
	/**
	 * get neighborhood info
	 */
	public Neighborhood getNeighborhood(boolean activeOnly){		
		Neighborhood neighborhood=null;
		if(logger.isDebugEnabled()){
			logger.debug("[getNeighborhood] start running command activeOnly="
				+activeOnly+";sessionId="+sessionId);
		}
		// With no session, no command is sent and null is returned. Other methods null sessionId
		// on session or authentication failures, so after one of those this always returns null
		// until sessionId is set again.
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
					ArrayList members=(ArrayList)neighborhood.getMembers();
					// The cast to ArrayList means a members list of any other List type throws
					// ClassCastException, which is logged by the Throwable handler below, and the
					// neighborhood is then returned without being saved.
					if(members!=null)	{
						 if(members.size()>0)
						{//sorting
							// Sorting happens in place on the list the neighborhood holds, before
							// filtering, so the active list keeps name order.
							Collections.sort(members, new NodeNameComparator());
							for(int i=0;i<members.size();i++)	{
								Neighbor neighbor=(Neighbor)members.get(i);
								if(logger.isDebugEnabled())
									logger.debug("[getNeighborhood] neighbor "+i+":"+neighbor.getShortName()
										+";"+neighbor.getAddress()+";isActive="+neighbor.getIsActive()
										+";isSelf="+neighbor.getIsSelf()+";"+neighbor.getClusterState()+";"+neighbor.getBackupAddress());
								if(neighbor.getIsActive())
									activeNeighbors.add(neighbor);
								else
									if(neighbor.getIsSelf())	{//doesn't need to check other members in the list
										neighborhood.setMembers(null);
										logger.debug("[getNeighborhood] self is inactive, return null list of neighbors.");
										return 	neighborhood;
									}
							}
							// Inactive members other than self are dropped. When the list is empty
							// this line is never reached and the members are returned as they
							// came.
							neighborhood.setMembers(activeNeighbors);
						}
					}
				}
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
}
