/*
 * Drives power operations on the sample power interfaces through CCHtml and checks the effect by
 * reading each interface's power state back from getNodeDetails. Operations are passed as integer
 * codes, while ON, OFF and SUSPENDED name the state ids the details report. Tests that change
 * states finish by switching the touched interfaces on again, so each test starts from powered-on
 * interfaces.
 */
package com.cydavik.ccsg;

import static com.cydavik.ccsg.NodeJobsTest.error;
import static com.cydavik.ccsg.NodeJobsTest.field;
import static com.cydavik.ccsg.NodeJobsTest.group;
import static com.cydavik.ccsg.NodeJobsTest.items;
import static com.cydavik.ccsg.NodeJobsTest.key;
import static com.cydavik.ccsg.NodeJobsTest.node;
import static com.cydavik.ccsg.NodeJobsTest.operator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Power control of nodes and interfaces, and the power listings. */
public class PowerJobsTest {

	/**
	 * State ids as reported under powerState.id, not operation codes; e.g. operation 2 leaves
	 * state OFF, 7.
	 */
	static final int ON = 6, OFF = 7, SUSPENDED = 5;

	/**
	 * Wraps PowerControlInterfacePK keys in a serialized ArrayList so the bridge builds a Java
	 * list; powerKeys(1041) gives {"javaClass": "java.util.ArrayList", "list": [key with id
	 * 1041]}.
	 */
	static JSONObject powerKeys(int... ids) {
		JSONArray list = new JSONArray();
		for (int id : ids)
			list.put(key("nodeinterface.pk.PowerControlInterfacePK", id));
		return new JSONObject().put("javaClass", "java.util.ArrayList").put("list", list);
	}

	/** The power state id shown by the node's details for its power interface named so. */
	static int powerState(TestClient client, int nodeId, String interfaceName) throws Exception {
		JSONArray details = client.call("getNodeDetails", String.valueOf(nodeId)).getJSONObject("result")
				.getJSONObject("interfacesDetails").getJSONArray("list");
		// Throws AssertionError when no interface has that name, and JSONException when it has no
		// power state.
		for (int i = 0; i < details.length(); i++)
			if (details.getJSONObject(i).getString("name").equals(interfaceName))
				return details.getJSONObject(i).getJSONObject("powerState").getInt("id");
		throw new AssertionError("no interface " + interfaceName);
	}

	@Test
	public void eachOperationSetsThePowerStateUnderANewId() throws Exception {
		TestClient admin = TestClient.admin();
		// Each pair is an operation code and the state it leaves: 2 and 4 give OFF, 3 and 1 give
		// ON, 5 gives SUSPENDED; ending with 1 leaves TestPDU on.
		int[][] operationAndState = { { 2, OFF }, { 3, ON }, { 4, OFF }, { 5, SUSPENDED }, { 1, ON } };
		Set<Integer> ids = new HashSet<Integer>();
		for (int[] step : operationAndState) {
			// Node 5 is TestPDU, whose power interface 1041 must be reported as succeeded at every
			// step.
			JSONObject result = admin.call("powerControlNode", "5", step[0]).getJSONObject("result");
			ids.add(result.getInt("powerOperationId"));
			assertEquals(1041, result.getJSONObject("powerOperationResult")
					.getJSONObject("succeededInterfacePKs").getJSONArray("list").getJSONObject(0).getInt("id"));
			assertEquals(step[1], powerState(admin, 5, "TestPDU-power"));
		}
		// A set as large as the step count proves each operation got its own id.
		assertEquals(operationAndState.length, ids.size());
	}

	@Test
	public void interfacesPoweredTogetherWithAnInterval() throws Exception {
		TestClient admin = TestClient.admin();
		try {
			// Powers 1041 and 1051 off in one call; the final 5 is the interval named by the test,
			// and only the end states are checked.
			admin.call("powerControlInterfaces", powerKeys(1041, 1051), 2, 5);
			assertEquals(OFF, powerState(admin, 5, "TestPDU-power"));
			assertEquals(OFF, powerState(admin, 6, "testpdu2-ilo"));
			// performPowerInterfaceOperation takes the operation as a typed PowerControlOperation
			// instead of a code and answers with the new operation id.
			JSONObject suspend = new JSONObject().put("javaClass",
					"com.cydavik.cc.bl.objects.dto.node.PowerControlOperation").put("operation", 5);
			int id = admin.call("performPowerInterfaceOperation", powerKeys(1061), suspend, 0).getInt("result");
			assertTrue(id > 0);
			assertEquals(SUSPENDED, powerState(admin, 7, "testpdu10-power"));
			// powerControlNode also accepts a third number; operation 1 turns testpdu10 back on.
			admin.call("powerControlNode", "7", 1, 2);
			assertEquals(ON, powerState(admin, 7, "testpdu10-power"));
		} finally {
			// Switches all three touched interfaces on with no interval, even when an assertion
			// failed.
			admin.call("powerControlInterfaces", powerKeys(1041, 1051, 1061), 1, 0);
		}
	}

	@Test
	public void refusedPowerOperationsChangeNothing() throws Exception {
		TestClient admin = TestClient.admin();
		// Code 0 is refused as no operation.
		assertTrue(error(admin.call("powerControlInterfaces", powerKeys(1003), 0, 0))
				.contains("No power operation given"));
		JSONObject ssh = new JSONObject().put("javaClass", "java.util.ArrayList").put("list",
				new JSONArray().put(key("nodeinterface.pk.InterfacePK", 1001)));
		assertTrue(error(admin.call("powerControlInterfaces", ssh, 2, 0)).contains("not a power interface"));
		// A power key whose id is not a power interface is refused too, and the message names that
		// key, 1013.
		assertTrue(error(admin.call("powerControlInterfaces", powerKeys(1003, 1013), 2, 0))
				.contains("PowerControlInterfacePK[1013] is not a power interface"));
		// Node 2 (db01) has no power interface to act on.
		assertTrue(error(admin.call("powerControlNode", "2", 2)).contains("No power interface given"));
		// the operator lacks the power command
		assertTrue(operator().call("powerControlNode", "1", 2).isNull("result"));
		// After all refusals web01's power state is still ON.
		assertEquals(ON, powerState(admin, 1, "web01-power"));
	}

	@Test
	public void nodesAndInterfacesWithPowerControl() throws Exception {
		TestClient admin = TestClient.admin();
		// Names are read under "name" here; the operator sees only web01 of the four power-capable
		// nodes.
		assertEquals(Arrays.asList("web01", "TestPDU", "testpdu2", "testpdu10"),
				field(admin.call("getAllNodesWithPowerControlInterface"), "name"));
		assertEquals(Arrays.asList("web01"), field(operator().call("getAllNodesWithPowerControlInterface"), "name"));
		// Node 6's power interface reports its RILO type, and node 2 has none, giving an empty
		// list.
		JSONArray rilo = items(admin.call("getAllPowerControlInterfaceForNode", node(6)));
		assertEquals("iLO2", rilo.getJSONObject(0).getString("riloeType"));
		assertEquals(Arrays.asList("testpdu10-power"),
				field(admin.call("getAllPowerControlInterfaceForNode", node(7)), "interfaceName"));
		assertEquals(0, items(admin.call("getAllPowerControlInterfaceForNode", node(2))).length());
	}

	@Test
	public void nodeGroupsWithPowerControl() throws Exception {
		TestClient admin = TestClient.admin();
		JSONObject groups = admin.call("getAllNodeGroupDataWithPowerInterfaces");
		assertEquals(Arrays.asList("Web servers", "Power strips"), field(groups, "name"));
		// "Power strips", second in the list, is group 2.
		assertEquals(2, items(groups).getJSONObject(1).getJSONObject("nodeGroupPK").getInt("id"));
		assertEquals(Arrays.asList("Web servers"),
				field(operator().call("getAllNodeGroupDataWithPowerInterfaces"), "name"));
		assertEquals(Arrays.asList("TestPDU-power", "testpdu2-ilo", "testpdu10-power"),
				field(admin.call("getPowerInterfacesForNodeGroup", group(2)), "name"));
		// An unknown group gives a null result here, while getNodesForNodeGroup gives an empty
		// list.
		assertTrue(admin.call("getPowerInterfacesForNodeGroup", group(99)).isNull("result"));
	}
}
