/*
 * Tests the virtualization calls of the gateway through a TestClient that logs in as admin before
 * each test and logs out after it. Each test calls a remote method by name and checks either the
 * JSON "result" or the message under "error". Entities are named either by an entity id string of
 * KEY=value pairs joined by semicolons, or by key objects whose javaClass field carries the key
 * class name. One test swaps the poll handler in the shared ServerState by reflection and puts the
 * original back in a finally block, so later tests still see the normal handler.
 */
package com.cydavik.ccsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.PollVirtualServerByNodeEntityIdCommand;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.standin.CommandHandler;
import com.cydavik.cc.bl.standin.ServerState;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** VMware virtual centers, ESX hosts and virtual machines, read by entity id or by key. */
public class VirtualizationJobsTest {

	/**
	 * Package prefix for key objects; adding a simple name such as VMwareESXPK gives the full
	 * class name sent in javaClass.
	 */
	private static final String PK = "com.cydavik.cc.bl.objects.persistable.appliance.pk.";
	/**
	 * Center 4, ESX host 5 and machine 6; the tests expect vcenter-1, esx-1 and vm-1 for these
	 * ids.
	 */
	private static final String VM_1 = "VMWARE_VIRTUAL_CENTER_ID=4;VMWARE_ESX_ID=5;VMWARE_VIRTUAL_MACHINE_ID=6";
	/**
	 * No center id here, so the tests expect host esx-2 and machine vm-2 but no center data.
	 */
	private static final String VM_2 = "VMWARE_ESX_ID=7;VMWARE_VIRTUAL_MACHINE_ID=8";

	/**
	 * Made fresh by logIn for each test and logged out by logOut, so tests share no session.
	 */
	private TestClient client;

	@Before
	public void logIn() throws Exception {
		client = TestClient.admin();
	}

	@After
	public void logOut() {
		client.html.logout(client.request);
	}

	/**
	 * getJSONObject throws JSONException when there is no error object, so this also fails the
	 * test if the call succeeded.
	 */
	private static String error(JSONObject answer) {
		return answer.getJSONObject("error").getString("msg");
	}

	/**
	 * isNull is true both for a JSON null slot and for an index past the end, so either case gives
	 * null.
	 */
	private static String name(JSONArray appliances, int i) {
		return appliances.isNull(i) ? null : appliances.getJSONObject(i).getString("name");
	}

	/**
	 * With a null subId, JSONObject.put leaves subID out of the object entirely.
	 */
	private static JSONObject esxKey(int id, Integer subId) {
		return new JSONObject().put("javaClass", PK + "VMwareESXPK").put("id", id).put("subID", subId);
	}

	@Test
	public void virtualServerByEntityIdAndItsNodes() throws Exception {
		// VM_1 has a center id, so the center itself comes back, in state 1.
		JSONObject center = client.call("getVirtualServerByEntityId", VM_1).getJSONObject("result");
		assertEquals("vcenter-1", center.getString("name"));
		assertEquals(1, center.getInt("state"));
		// The ids 4 and 6 are expected to give node 8; the single id 4 gives a null result.
		assertEquals(8, client.call("getVirtualApplianceNodeId", "4:6").getInt("result"));
		assertTrue(client.call("getVirtualApplianceNodeId", "4").isNull("result"));
		// Without a center id the ESX host is returned instead.
		JSONObject host = client.call("getVirtualServerByEntityId", VM_2).getJSONObject("result");
		assertEquals("esx-2", host.getString("name"));
		assertEquals(9, client.call("getVirtualApplianceNodeId", "7:8").getInt("result"));
	}

	@Test
	public void unknownServerFallsBackToTheApplianceAndFails() throws Exception {
		// An unknown id ends in an error naming the key class and id, here
		// VMwareVirtualCenterPK[99].
		assertTrue(error(client.call("getVirtualServerByEntityId", "VMWARE_VIRTUAL_CENTER_ID=99"))
				.contains("Failed to get the virtual server:No appliance VMwareVirtualCenterPK[99]"));
		// Host 5 given alone, without its center 4, is expected to fail as well.
		assertTrue(error(client.call("getVirtualServerByEntityId", "VMWARE_ESX_ID=5"))
				.contains("No appliance VMwareESXPK[5]"));
		// A string with no ids is not an error; the result is an object whose name is null.
		assertTrue(client.call("getVirtualServerByEntityId", "no ids").getJSONObject("result").isNull("name"));
	}

	@Test
	public void machineHostAndCenterData() throws Exception {
		// Expected order is machine, host, center.
		JSONArray vm = client.call("getVMData", VM_1).getJSONArray("result");
		assertEquals("vm-1 esx-1 vcenter-1", name(vm, 0) + " " + name(vm, 1) + " " + name(vm, 2));
		vm = client.call("getVMData", VM_2).getJSONArray("result");
		assertEquals("vm-2 esx-2", name(vm, 0) + " " + name(vm, 1));
		// Without a center id the list stops after the host.
		assertEquals(2, vm.length());
		// Machine 8 does not sit under center 4 and host 5, so slot 0 is expected to be null.
		vm = client.call("getVMData", "VMWARE_VIRTUAL_CENTER_ID=4;VMWARE_ESX_ID=5;VMWARE_VIRTUAL_MACHINE_ID=8")
				.getJSONArray("result");
		assertEquals(null, name(vm, 0));
		// getVHData gives host then center, and for VM_2 only the host.
		JSONArray hosts = client.call("getVHData", VM_1).getJSONArray("result");
		assertEquals("esx-1 vcenter-1", name(hosts, 0) + " " + name(hosts, 1));
		assertEquals(1, client.call("getVHData", VM_2).getJSONArray("result").length());
		assertEquals("vcenter-1", client.call("getCSData", VM_1).getJSONObject("result").getString("name"));
		// getCSData gives a null result when the id holds no center.
		assertTrue(client.call("getCSData", VM_2).isNull("result"));
	}

	@Test
	public void unpolledCenterWithoutItsHostIsReadFromTheStore() throws Exception {
		// The handlers map is private, so it is read by reflection to replace the poll handler for
		// this test only.
		Field field = ServerState.class.getDeclaredField("handlers");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<Class<?>, CommandHandler> handlers = (Map<Class<?>, CommandHandler>) field.get(ServerState.get());
		// Kept so the finally block can restore it.
		CommandHandler poll = handlers.get(PollVirtualServerByNodeEntityIdCommand.class);
		// the virtual center does not answer the poll
		handlers.put(PollVirtualServerByNodeEntityIdCommand.class, new CommandHandler() {
			public Class<?>[] commandClasses() {
				// Claims the same command classes as the handler it replaces.
				return poll.commandClasses();
			}

			public CommandResult execute(Command cmd, CCSession session) {
				return new ErrorCommandResult("vcenter-1 does not answer");
			}
		});
		try {
			JSONArray hosts = client.call("getVHData", "VMWARE_VIRTUAL_CENTER_ID=4").getJSONArray("result");
			// Slot 0, the host, is null, while the center in slot 1 is still returned, with state
			// 0 instead of the polled state 1.
			assertTrue(hosts.isNull(0));
			assertEquals(0, hosts.getJSONObject(1).getInt("state"));
		} finally {
			handlers.put(PollVirtualServerByNodeEntityIdCommand.class, poll);
		}
	}

	@Test
	public void summaryPageByEntityIdNamesServerAndMachine() throws Exception {
		// The link carries the machine name and a numeric connectionId.
		assertTrue(client.call("getVMSummary", VM_1, "cc.local", "Windows", "IE").getString("result")
				.matches("https://127\\.0\\.0\\.14/ui/summary\\?vm=vm-1&connectionId=\\d+"));
		assertTrue(client.call("getVMSummary", VM_2, "cc.local", "Windows", "IE").getString("result")
				.startsWith("https://127.0.0.17/ui/summary?vm=vm-2&"));
		// Machine 6 belongs to host 5 in VM_1, not host 7, so no machine is found.
		assertTrue(error(client.call("getVMSummary", "VMWARE_ESX_ID=7;VMWARE_VIRTUAL_MACHINE_ID=6", "cc.local",
				"Windows", "IE")).contains("No virtual machine"));
	}

	@Test
	public void summaryPageByKeys() throws Exception {
		// Same ids as VM_1: id 4, esxID 5, subID 6.
		JSONObject vm = new JSONObject().put("javaClass", PK + "VMwareVirtualMachinePK").put("id", 4)
				.put("esxID", 5).put("subID", 6);
		assertTrue(client.call("getVMSummary", esxKey(4, 5), vm, "cc.local", "Windows", "IE").getString("result")
				.startsWith("https://127.0.0.15/ui/summary?vm=vm-1&"));
		// esxKey(7, null) has no subID field, and with it the machine is not found.
		assertTrue(error(client.call("getVMSummary", esxKey(7, null), vm, "cc.local", "Windows", "IE"))
				.contains("No virtual machine"));
	}

	@Test
	public void rebootVirtualHost() throws Exception {
		// Success is judged only by a result field being present.
		assertTrue(client.call("rebootVirtualHost", 7, true).has("result"));
		assertTrue(client.call("rebootVirtualHost", esxKey(4, 5), false).has("result"));
		// Id 5 alone is not found, even though 5 is the subID in the key (4, 5).
		assertTrue(error(client.call("rebootVirtualHost", 5, false)).contains("No ESX host VMwareESXPK[5]"));
		assertTrue(error(client.call("rebootVirtualHost", esxKey(4, 9), false)).contains("No ESX host"));
	}
}
