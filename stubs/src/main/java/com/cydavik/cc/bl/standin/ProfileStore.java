// Part of the gateway server stand-in: the users' custom views, own profile and settings, and the
// chats on nodes.
package com.cydavik.cc.bl.standin;

import com.cydavik.cc.bl.chat.objects.CCChatID;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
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
import com.cydavik.cc.bl.command.objects.impl.node.GetAllUsersConnectedToNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllUsersConnectedToNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.CloseChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortChatOwnerCommand;
import com.cydavik.cc.bl.command.objects.impl.port.OpenChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.UpdateChatCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortChatOwnerCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.ChangeMyProfileCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserDataEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.UpdateUserPasswordCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserDataEnhancedCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserSettingsCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfileStore implements CommandHandler {

	private static final String NODE_TAB_SETTING = "defaultHTMLNodeList";

	private final ServerState state;
	/** Every user's custom views by key, in the order they were added. */
	private final Map<CategoryCustomViewPK, CategoryCustomView> views =
			new LinkedHashMap<CategoryCustomViewPK, CategoryCustomView>();
	/** The open chats by node. */
	private final Map<NodePK, Chat> chats = new HashMap<NodePK, Chat>();

	/** A chat on a node: its owner, the users who joined it and their messages. */
	private static class Chat {
		final CCChatID owner;
		final Set<String> users = new LinkedHashSet<String>();
		final List<String> messages = new ArrayList<String>();

		Chat(CCChatID owner) {
			this.owner = owner;
		}
	}

	ProfileStore(ServerState state) {
		this.state = state;
		for (String username : new String[] { "admin", "operator", "newuser", "aduser" }) {
			CategoryCustomView view = new CategoryCustomView();
			view.setUsername(username);
			view.setViewName("Default");
			view.setIsNodeView(true);
			view.setIsDefault(true);
			store(view, username, false, new CategoryCustomViewPK(state.nextId()));
		}
	}

	public Class<?>[] commandClasses() {
		return new Class<?>[] { AddCustomViewCommand.class, DeleteCustomViewCommand.class,
				GetAllCustomViewsCommand.class, GetCustomViewByNameCommand.class,
				GetCustomViewCommand.class, GetDefaultCustomViewCommand.class,
				UpdateCustomViewCommand.class, GetUserSettingsCommand.class,
				ChangeMyProfileCommand.class, UpdateUserPasswordCommand.class,
				GetUserDataEnhancedCommand.class, OpenChatCommand.class, UpdateChatCommand.class,
				GetAllUsersConnectedToNodeCommand.class, GetPortChatOwnerCommand.class,
				CloseChatCommand.class };
	}

	public synchronized CommandResult execute(Command cmd, CCSession session) throws CommandException {
		String me = session.getUsername();
		if (cmd instanceof GetUserSettingsCommand) {
			GetUserSettingsCommand c = (GetUserSettingsCommand) cmd;
			if (!me.equals(c.getOwnerUsername()))
				return new ErrorCommandResult(me + " may not read the settings of " + c.getOwnerUsername());
			Map<String, String> settings = new HashMap<String, String>();
			for (String name : c.getSettingsNames())
				if (state.getUser(me).settings.containsKey(name))
					settings.put(name, state.getUser(me).settings.get(name));
			return new GetUserSettingsCommandResult(settings);
		}
		if (cmd instanceof GetUserDataEnhancedCommand) {
			GetUserDataEnhancedCommand c = (GetUserDataEnhancedCommand) cmd;
			List<UserData> data = new ArrayList<UserData>();
			for (UserRecord user : state.users.values())
				if (c.isAllUsers() || user.username.equals(me))
					data.add(c.isEnhanced() ? new UserData(user.username, user.fullName, user.email)
							: new UserData(user.username, null, null));
			return new GetUserDataEnhancedCommandResult(data);
		}
		if (cmd instanceof UpdateUserPasswordCommand)
			return changePassword((UpdateUserPasswordCommand) cmd, me);
		if (cmd instanceof ChangeMyProfileCommand)
			return changeProfile((ChangeMyProfileCommand) cmd, me);
		if (cmd instanceof AddCustomViewCommand || cmd instanceof DeleteCustomViewCommand
				|| cmd instanceof GetAllCustomViewsCommand || cmd instanceof GetCustomViewByNameCommand
				|| cmd instanceof GetCustomViewCommand || cmd instanceof GetDefaultCustomViewCommand
				|| cmd instanceof UpdateCustomViewCommand)
			return customView(cmd, me);
		return chat(cmd, session);
	}

	private CommandResult changePassword(UpdateUserPasswordCommand c, String me) {
		if (!isSelf(c.getUserPK(), me))
			return new ErrorCommandResult(me + " may change only their own password");
		UserRecord user = state.getUser(me);
		if (!user.password.equals(c.getOldPassword()))
			return new ErrorCommandResult("The old password is wrong");
		if (c.getNewPassword() == null || c.getNewPassword().length() == 0)
			return new ErrorCommandResult("The new password is empty");
		user.password = c.getNewPassword();
		user.changePasswordCause = "CHANGE_PASS_NOT_REQUIRED";
		return new SuccessCommandResult();
	}

	private CommandResult changeProfile(ChangeMyProfileCommand c, String me) {
		if (!isSelf(c.getUserPK(), me))
			return new ErrorCommandResult(me + " may change only their own profile");
		String email = c.getEmail();
		if (email != null && email.length() > 0 && email.indexOf('@') < 1)
			return new ErrorCommandResult("Invalid email address " + email);
		if (c.getNaviTab() != null && c.getNaviTab().intValue() < 0)
			return new ErrorCommandResult("Invalid node list tab " + c.getNaviTab());
		UserRecord user = state.getUser(me);
		if (email != null)
			user.email = email;
		if (c.getNaviTab() != null)
			user.settings.put(NODE_TAB_SETTING, c.getNaviTab().toString());
		return new SuccessCommandResult();
	}

	private static boolean isSelf(UserPK userPK, String me) {
		return userPK != null && me.equals(userPK.getUid());
	}

	private CommandResult customView(Command cmd, String me) {
		if (cmd instanceof GetAllCustomViewsCommand) {
			GetAllCustomViewsCommand c = (GetAllCustomViewsCommand) cmd;
			if (!isSelf(c.getUserPK(), me))
				return notOwn(me);
			List<CategoryCustomView> list = new ArrayList<CategoryCustomView>();
			for (CategoryCustomView view : views.values())
				if (belongs(view, me, c.isApplianceView()))
					list.add(copy(view));
			return new GetAllCustomViewsCommandResult(list);
		}
		if (cmd instanceof GetCustomViewCommand) {
			GetCustomViewCommand c = (GetCustomViewCommand) cmd;
			if (!isSelf(c.getUserPK(), me))
				return notOwn(me);
			return new GetCustomViewCommandResult(copy(own(c.getViewPK(), me, c.isApplianceView())));
		}
		if (cmd instanceof GetCustomViewByNameCommand) {
			GetCustomViewByNameCommand c = (GetCustomViewByNameCommand) cmd;
			if (!isSelf(c.getUserPK(), me))
				return notOwn(me);
			return new GetCustomViewByNameCommandResult(copy(byName(c.getName(), me,
					c.isApplianceView())));
		}
		if (cmd instanceof GetDefaultCustomViewCommand) {
			GetDefaultCustomViewCommand c = (GetDefaultCustomViewCommand) cmd;
			if (!isSelf(c.getUserPK(), me))
				return notOwn(me);
			CategoryCustomView found = null;
			for (CategoryCustomView view : views.values())
				if (belongs(view, me, c.isApplianceView()) && view.getIsDefault())
					found = view;
			return new GetDefaultCustomViewCommandResult(copy(found));
		}
		if (cmd instanceof DeleteCustomViewCommand) {
			DeleteCustomViewCommand c = (DeleteCustomViewCommand) cmd;
			if (!isSelf(c.getUserPK(), me))
				return notOwn(me);
			if (own(c.getViewPK(), me, c.isApplianceView()) == null)
				return new ErrorCommandResult("No custom view " + c.getViewPK() + " of " + me);
			views.remove(c.getViewPK());
			return new SuccessCommandResult();
		}
		if (cmd instanceof AddCustomViewCommand) {
			AddCustomViewCommand c = (AddCustomViewCommand) cmd;
			if (!isSelf(c.getUserPK(), me))
				return notOwn(me);
			String refused = refuseName(c.getView(), null, me, c.isApplianceView());
			if (refused != null)
				return new ErrorCommandResult(refused);
			store(c.getView(), me, c.isApplianceView(), new CategoryCustomViewPK(state.nextId()));
			return new SuccessCommandResult();
		}
		UpdateCustomViewCommand c = (UpdateCustomViewCommand) cmd;
		if (!isSelf(c.getUserPK(), me))
			return notOwn(me);
		CategoryCustomView old = c.getView() == null ? null
				: own(c.getView().getPrimaryKey(), me, c.isApplianceView());
		if (old == null)
			return new ErrorCommandResult("No custom view "
					+ (c.getView() == null ? null : c.getView().getPrimaryKey()) + " of " + me);
		String refused = refuseName(c.getView(), old, me, c.isApplianceView());
		if (refused != null)
			return new ErrorCommandResult(refused);
		store(c.getView(), me, c.isApplianceView(), old.getPrimaryKey());
		return new SuccessCommandResult();
	}

	private static ErrorCommandResult notOwn(String me) {
		return new ErrorCommandResult(me + " may use only their own custom views");
	}

	/** Why the view cannot take its name (null if it can); self is the view being updated. */
	private String refuseName(CategoryCustomView view, CategoryCustomView self, String me,
			boolean applianceView) {
		if (view == null || view.getViewName() == null || view.getViewName().trim().length() == 0)
			return "A custom view needs a name";
		CategoryCustomView same = byName(view.getViewName(), me, applianceView);
		if (same != null && same != self)
			return me + " already has a custom view named " + view.getViewName();
		return null;
	}

	/** Stores a copy of the view under the key; a default view becomes the user's only default. */
	private void store(CategoryCustomView view, String me, boolean applianceView,
			CategoryCustomViewPK key) {
		CategoryCustomView stored = copy(view);
		stored.setPrimaryKey(key);
		stored.setUsername(me);
		stored.setIsApplianceView(applianceView);
		if (stored.getIsDefault())
			for (CategoryCustomView other : views.values())
				if (belongs(other, me, applianceView))
					other.setIsDefault(false);
		views.put(key, stored);
	}

	private static boolean belongs(CategoryCustomView view, String me, boolean applianceView) {
		return me.equals(view.getUsername()) && view.getIsApplianceView() == applianceView;
	}

	private CategoryCustomView own(CategoryCustomViewPK key, String me, boolean applianceView) {
		CategoryCustomView view = key == null ? null : views.get(key);
		return view != null && belongs(view, me, applianceView) ? view : null;
	}

	private CategoryCustomView byName(String name, String me, boolean applianceView) {
		for (CategoryCustomView view : views.values())
			if (belongs(view, me, applianceView) && view.getViewName().equals(name))
				return view;
		return null;
	}

	private static CategoryCustomView copy(CategoryCustomView view) {
		if (view == null)
			return null;
		CategoryCustomView copy = new CategoryCustomView();
		if (view.getPrimaryKey() != null)
			copy.setPrimaryKey(new CategoryCustomViewPK(view.getPrimaryKey().getId()));
		copy.setUsername(view.getUsername());
		copy.setViewName(view.getViewName());
		copy.setIsNodeView(view.getIsNodeView());
		copy.setIsApplianceView(view.getIsApplianceView());
		copy.setIsGroupView(view.getIsGroupView());
		copy.setIsDefault(view.getIsDefault());
		copy.setIsDownloadOnDemand(view.getIsDownloadOnDemand());
		copy.setViewElements(view.getViewElements());
		return copy;
	}

	private CommandResult chat(Command cmd, CCSession session) {
		NodePK node = cmd instanceof GetAllUsersConnectedToNodeCommand
				? ((GetAllUsersConnectedToNodeCommand) cmd).getNodePK()
				: cmd instanceof OpenChatCommand ? ((OpenChatCommand) cmd).getNodePK()
				: cmd instanceof UpdateChatCommand ? ((UpdateChatCommand) cmd).getNodePK()
				: cmd instanceof GetPortChatOwnerCommand ? ((GetPortChatOwnerCommand) cmd).getNodePK()
				: ((CloseChatCommand) cmd).getNodePK();
		if (!nodeExists(node))
			return new ErrorCommandResult("No node " + node);
		String me = session.getUsername();
		Chat chat = chats.get(node);
		if (cmd instanceof OpenChatCommand) {
			if (chat == null) {
				chat = new Chat(chatIdOf(session));
				chats.put(node, chat);
			}
			chat.users.add(me);
			return new SuccessCommandResult();
		}
		if (cmd instanceof GetAllUsersConnectedToNodeCommand)
			return new GetAllUsersConnectedToNodeCommandResult(chat == null ? new ArrayList<String>()
					: chat.users);
		if (chat == null)
			return new ErrorCommandResult("No chat is open on node " + node);
		if (cmd instanceof GetPortChatOwnerCommand)
			return new GetPortChatOwnerCommandResult(chat.owner);
		if (cmd instanceof UpdateChatCommand) {
			UpdateChatCommand c = (UpdateChatCommand) cmd;
			if (c.getChatID() == null || !me.equals(c.getChatID().getUsername()))
				return new ErrorCommandResult("The chat id " + c.getChatID() + " is not " + me + "'s");
			if (c.getMessage() == null || c.getMessage().length() == 0)
				return new ErrorCommandResult("The chat message is empty");
			chat.users.add(me);
			chat.messages.add(me + ": " + c.getMessage());
			return new SuccessCommandResult();
		}
		if (!chat.owner.equals(chatIdOf(session)))
			return new ErrorCommandResult("Only the owner " + chat.owner + " may close the chat");
		chats.remove(node);
		return new SuccessCommandResult();
	}

	private static CCChatID chatIdOf(CCSession session) {
		CCLoginInfo info = session.getSecurityContext().getLoginInfo();
		return new CCChatID(session.getUsername(), info.getRemoteAddr(), info.getRegisterTime());
	}

	private boolean nodeExists(NodePK node) {
		return node != null && state.nodes.getNode(node.getId()) != null;
	}
}
