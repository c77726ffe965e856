/*
 * Tests the path from EventPublisher to each CCHtml, which queues events per client and hands them
 * out through getCCHtmlEvents. drain publishes a marker and polls until it arrives, so everything
 * published earlier has been delivered. The tests then check what each client kept after the
 * filters by user, login, session, notification level, security update and logout, and after an
 * idle listener is dropped. Tests that change shared server state put it back in finally blocks.
 */
package com.cydavik.ccsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionEvent;
import com.cydavik.cc.bl.event.objects.maintenance.EnterMaintenanceModeEvent;
import com.cydavik.cc.bl.event.objects.maintenance.StopMaintenanceModeCountdownEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeToFavoritesEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeToRecentEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationEvent;
import com.cydavik.cc.bl.event.objects.notification.ClientNotificationEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.objects.dto.connection.CCConnection;
import com.cydavik.cc.bl.objects.notification.Notification;
import com.cydavik.cc.bl.objects.notification.NotificationLevel;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.standin.EventPublisher;
import com.cydavik.cc.bl.standin.ServerState;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class EventJobsTest {

	/**
	 * Publishes a marker after what was published so far and collects, for each client, what
	 * getCCHtmlEvents returns until the marker arrives; the marker itself is left out.
	 */
	private static List<List<Object>> drain(CCHtml... clients) throws Exception {
		// One marker is published for all clients, and each client's list must end with it.
		EventPublisher.publish(new StopMaintenanceModeCountdownEvent());
		List<List<Object>> all = new ArrayList<List<Object>>();
		for (CCHtml client : clients) {
			List<Object> events = new ArrayList<Object>();
			// Each client gets up to ten seconds before the test fails.
			long end = System.currentTimeMillis() + 10000;
			while (events.isEmpty()
					|| !(events.get(events.size() - 1) instanceof StopMaintenanceModeCountdownEvent)) {
				if (System.currentTimeMillis() > end)
					fail("the marker event did not arrive");
				// A null result means nothing is waiting yet. The 20 ms sleep keeps the loop from
				// spinning.
				Collection polled = client.getCCHtmlEvents();
				if (polled != null)
					events.addAll(polled);
				else
					Thread.sleep(20);
			}
			events.remove(events.size() - 1);
			all.add(events);
		}
		return all;
	}

	private static List<Class<?>> classes(List<Object> events) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Object event : events)
			classes.add(event.getClass());
		return classes;
	}

	@Test
	public void favoriteAndPowerEventsReachOnlyTheirOwnClients() throws Exception {
		CCHtml acting = TestClient.admin().html;
		CCHtml sameUser = TestClient.admin().html;
		CCHtml otherUser = TestClient.login("operator", "Operator@123").html;
		// Clears the events left over from logging in, so only events caused below are counted.
		drain(acting, sameUser, otherUser);

		acting.addFavoriteNode(new NodePK(5));
		try {
			acting.powerControlNode("5", 1);
			// The acting client gets both events, and the second admin client gets only the
			// favorite. The operator gets nothing, and the acting client has no events left
			// afterward.
			List<List<Object>> events = drain(acting, sameUser, otherUser);
			assertEquals(Arrays.asList(AddNodeToFavoritesEvent.class, InterfacePowerOperationEvent.class),
					classes(events.get(0)));
			assertEquals(new NodePK(5), ((AddNodeToFavoritesEvent) events.get(0).get(0)).getNodePK());
			assertEquals(Arrays.asList(AddNodeToFavoritesEvent.class), classes(events.get(1)));
			assertEquals(Collections.emptyList(), events.get(2));
			assertNull(acting.getCCHtmlEvents());
		} finally {
			// Removes the favorite again so that later tests see node 5 unchanged.
			acting.deleteFavoriteNode(new NodePK(5));
		}
	}

	@Test
	public void eventsOfOtherUsersAndOtherLoginsAreDropped() throws Exception {
		TestClient client = TestClient.admin();
		CCHtml html = client.html;
		drain(html);
		// Reads the login id and info of this client's server session, so that events can be built
		// that match them or differ in one part.
		CCSecurityContextOf own = new CCSecurityContextOf(client);
		// Only the power event matching both login id and info (operation 3) and the connection on
		// this client's own session (id 2) may pass. The other user's recent event and the
		// mismatching events are dropped.
		EventPublisher.publish(new AddNodeToRecentEvent(new NodePK(1), new UserPK("operator")));
		EventPublisher.publish(new InterfacePowerOperationEvent(new NodePK(5), own.loginID,
				new CCLoginInfo("127.0.0.9", new Date()), 1));
		EventPublisher.publish(new InterfacePowerOperationEvent(new NodePK(5),
				new CCLoginID("operator"), own.loginInfo, 2));
		EventPublisher.publish(new InterfacePowerOperationEvent(new NodePK(5), own.loginID,
				own.loginInfo, 3));
		EventPublisher.publish(new CCConnectionEvent(new CCConnection(
				new CCUserSessionID("another-session"), "admin", 1, 1)));
		EventPublisher.publish(new CCConnectionEvent(new CCConnection(
				CCUserSessionID.buildSessionIDFromString(html.getCCSessionID()), "admin", 1, 2)));
		List<Object> events = drain(html).get(0);
		assertEquals(Arrays.asList(InterfacePowerOperationEvent.class, CCConnectionEvent.class),
				classes(events));
		assertEquals(Integer.valueOf(3), ((InterfacePowerOperationEvent) events.get(0)).getPowerOperationId());
		assertEquals(2, ((CCConnectionEvent) events.get(1)).getConnection().getConnectionId());
	}

	@Test
	public void onlyWarningAndFailureNotificationsAndUnruledEventsPass() throws Exception {
		CCHtml html = TestClient.admin().html;
		drain(html);
		// Info notifications and a null notification are dropped. Warnings, failures and the
		// maintenance event pass in order.
		EventPublisher.publish(new ClientNotificationEvent(new Notification(NotificationLevel.LEVEL_INFO, "i")));
		EventPublisher.publish(new ClientNotificationEvent(new Notification(NotificationLevel.LEVEL_WARN, "w")));
		EventPublisher.publish(new ClientNotificationEvent(null));
		EventPublisher.publish(new ClientNotificationEvent(new Notification(NotificationLevel.LEVEL_FAILURE, "f")));
		EventPublisher.publish(new EnterMaintenanceModeEvent());
		List<Object> events = drain(html).get(0);
		assertEquals(Arrays.asList(ClientNotificationEvent.class, ClientNotificationEvent.class,
				EnterMaintenanceModeEvent.class), classes(events));
		assertEquals("w", ((ClientNotificationEvent) events.get(0)).getNotification().getMessage());
		assertEquals("f", ((ClientNotificationEvent) events.get(1)).getNotification().getMessage());
	}

	@Test
	public void firstSecurityUpdateNamingTheUserReloadsThePermissions() throws Exception {
		CCHtml html = TestClient.admin().html;
		CCHtml probe = TestClient.login("operator", "Operator@123").html;
		drain(html, probe);
		// This is the live permission set of admin, so removing POWER_COMMAND changes what a
		// reload sees.
		Set<String> permissions = ServerState.get().getUser("admin").permissions;
		assertTrue(html.hasPermission(ServerState.POWER_COMMAND));
		permissions.remove(ServerState.POWER_COMMAND);
		try {
			// Three updates are sent, and the last two name admin. Only one CCSecurityUpdatedEvent
			// reaches the admin client, and it has already reloaded the permissions without
			// POWER_COMMAND.
			EventPublisher.publish(new CCSecurityUpdatedEvent(Arrays.asList("operator")));
			EventPublisher.publish(new CCSecurityUpdatedEvent(Arrays.asList("operator", "admin")));
			EventPublisher.publish(new CCSecurityUpdatedEvent(Arrays.asList("admin")));
			// once the probe has the marker, all three updates wait for one poll of html
			drain(probe);
			// The marker may come back in the same batch, so it is removed before comparing.
			List<Class<?>> events = classes(new ArrayList<Object>(html.getCCHtmlEvents()));
			events.remove(StopMaintenanceModeCountdownEvent.class);
			assertEquals(Arrays.asList(CCSecurityUpdatedEvent.class), events);
			assertFalse(html.hasPermission(ServerState.POWER_COMMAND));
		} finally {
			permissions.add(ServerState.POWER_COMMAND);
		}
	}

	@Test
	public void logoutEventEndsOnlyASessionThatLostItsLogin() throws Exception {
		TestClient first = TestClient.admin();
		// The joined client attaches to the first client's server session through its session id.
		TestClient joined = new TestClient();
		assertEquals("Success", joined.html.authenticateBySessionID(joined.request,
				first.html.getCCSessionID(), "en-us"));
		CCHtml separate = TestClient.admin().html;
		drain(joined.html, separate);

		first.html.logout(first.request);
		// The other admin login is untouched: no events arrive, and it keeps its session id.
		List<Object> separateEvents = drain(separate).get(0);
		assertEquals(Collections.emptyList(), separateEvents);
		assertNotNull(separate.getCCSessionID());
		// the joined client ends its session at the logout and then stops polling
		List<Class<?>> joinedEvents = classes(new ArrayList<Object>(joined.html.getCCHtmlEvents()));
		// The marker may come back in the same batch, so it is removed before comparing.
		joinedEvents.remove(StopMaintenanceModeCountdownEvent.class);
		assertEquals(Arrays.asList(LogoutEvent.class), joinedEvents);
		assertNull(joined.html.getCCSessionID());
		assertNull(joined.html.getCCHtmlEvents());
	}

	@Test
	public void anIdleListenerDroppingOutLeavesTheNextListenerItsEvent() throws Exception {
		// A listener subscribed directly, with no CCHtml, and never polled.
		CCHtmlEventListener idle = new CCHtmlEventListener();
		idle.subscribe();
		CCHtml next = TestClient.admin().html;
		drain(next);
		// over 100 events queued and not polled for more than five minutes
		for (int i = 0; i <= 100; i++)
			idle.onCCHtmlEvent(new EnterMaintenanceModeEvent());
		// An epoch lastMark makes the queue look unpolled for far longer than five minutes.
		idle.lastMark = new Date(0);
		// The next published event reaches the other client exactly once, and the idle listener
		// then answers null, which shows it has been dropped.
		EventPublisher.publish(new EnterMaintenanceModeEvent());
		assertEquals(Arrays.asList(EnterMaintenanceModeEvent.class), classes(drain(next).get(0)));
		assertNull(idle.getEvents());
	}

	/** The login id and info that the stand-in gave a client's session. */
	private static class CCSecurityContextOf {
		final CCLoginID loginID;
		final CCLoginInfo loginInfo;

		CCSecurityContextOf(TestClient client) {
			com.cydavik.cc.bl.session.objects.CCSession session = ServerState.get().getSession(
					CCUserSessionID.buildSessionIDFromString(client.html.getCCSessionID()));
			loginID = session.getSecurityContext().getLoginID();
			loginInfo = session.getSecurityContext().getLoginInfo();
		}
	}
}
