/*
 * Unit tests for JSON conversion and ordering helpers, with no server involved. A serializer built
 * from the library defaults plus CCSGSerializer must carry keys and status constants through
 * marshall and unmarshall, and it must map unknown numeric codes to defaults. HierComparator and
 * NodeNameComparator must sort mixed names as shown. HTMLObject.compareTo must follow display
 * strings.
 */
package com.cydavik.ccsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.ccsg.gwt.client.data.DeSerializerVisitor;
import com.cydavik.ccsg.gwt.client.data.HTMLObject;
import com.cydavik.ccsg.gwt.client.data.SerializerVisitor;
import com.metaparadigm.jsonrpc.JSONSerializer;
import com.metaparadigm.jsonrpc.SerializerState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ClientDataTest {

	/**
	 * Each test builds a fresh serializer, so registrations made in one test never reach another.
	 */
	private static JSONSerializer serializer() throws Exception {
		JSONSerializer serializer = new JSONSerializer();
		serializer.registerDefaultSerializers();
		serializer.registerSerializer(new CCSGSerializer());
		return serializer;
	}

	/**
	 * The marshalled JSON must name the value's own class in "javaClass". unmarshall is then given
	 * that class, so each call checks both directions of the conversion.
	 */
	private static Object roundTrip(JSONSerializer serializer, Object value) throws Exception {
		JSONObject json = (JSONObject) serializer.marshall(new SerializerState(), value);
		assertEquals(value.getClass().getName(), json.getString("javaClass"));
		return serializer.unmarshall(new SerializerState(), value.getClass(), json);
	}

	@Test
	public void serializerCarriesEachClassThroughJson() throws Exception {
		JSONSerializer serializer = serializer();
		// Keys must come back equal. CategoryPK is checked only through its category id.
		assertEquals(new CategoryCustomViewPK(7), roundTrip(serializer, new CategoryCustomViewPK(7)));
		assertEquals(Integer.valueOf(3),
				((CategoryPK) roundTrip(serializer, new CategoryPK(3))).getCategoryId());
		assertEquals(new NodeGroupPK(2), roundTrip(serializer, new NodeGroupPK(2)));
		// Enum-like constants must come back as the very same instance (assertSame), not just an
		// equal one.
		for (PowerControlOperation op : new PowerControlOperation[] { PowerControlOperation.POWER_ON,
				PowerControlOperation.POWER_OFF, PowerControlOperation.POWER_CYCLE,
				PowerControlOperation.POWER_GRACEFUL_OFF, PowerControlOperation.POWER_SUSPEND })
			assertSame(op, roundTrip(serializer, op));
		for (InterfaceStatus status : new InterfaceStatus[] { InterfaceStatus.STATUS_UP,
				InterfaceStatus.STATUS_DOWN, InterfaceStatus.STATUS_UNKNOWN })
			assertSame(status, roundTrip(serializer, status));
		for (NodeStatus status : new NodeStatus[] { NodeStatus.STATUS_UP, NodeStatus.STATUS_DOWN,
				NodeStatus.STATUS_UNKNOWN })
			assertSame(status, roundTrip(serializer, status));
		for (InterfaceAvailability availability : new InterfaceAvailability[] {
				InterfaceAvailability.UNKNOWN, InterfaceAvailability.IDLE, InterfaceAvailability.CONNECTED,
				InterfaceAvailability.BUSY, InterfaceAvailability.INACTIVE, InterfaceAvailability.PAUSED,
				InterfaceAvailability.POWERED_ON, InterfaceAvailability.POWERED_OFF,
				InterfaceAvailability.LOCKED })
			assertSame(availability, roundTrip(serializer, availability));
	}

	@Test
	public void serializerMapsUnknownCodesToDefaults() throws Exception {
		JSONSerializer serializer = serializer();
		// Codes outside the known set decode to a fallback: operation 0 gives POWER_ON, and
		// unknown status or availability ids give the matching unknown constant.
		assertSame(PowerControlOperation.POWER_ON, serializer.unmarshall(new SerializerState(),
				PowerControlOperation.class, new JSONObject("{\"operation\":0}")));
		assertSame(InterfaceStatus.STATUS_UNKNOWN, serializer.unmarshall(new SerializerState(),
				InterfaceStatus.class, new JSONObject("{\"id\":9}")));
		assertSame(NodeStatus.STATUS_UNKNOWN, serializer.unmarshall(new SerializerState(),
				NodeStatus.class, new JSONObject("{\"id\":0}")));
		assertSame(InterfaceAvailability.UNKNOWN, serializer.unmarshall(new SerializerState(),
				InterfaceAvailability.class, new JSONObject("{\"id\":42}")));
	}

	@Test
	public void hierComparatorOrdersLettersThenNumbers() {
		// The expected order shows that the empty string sorts first and a name starting with a
		// digit sorts before letters. Case is ignored, and digit runs compare by value, so
		// testpdu2 sorts before testpdu10.
		List<Object> names = new ArrayList<Object>(Arrays.asList("testpdu10", "testpdu2", "TestPDU",
				"testpdu1", "", "1rack", "rack"));
		Collections.sort(names, HierComparator.getInstance());
		assertEquals(Arrays.asList("", "1rack", "rack", "TestPDU", "testpdu1", "testpdu2", "testpdu10"),
				names);
		// Equal numeric value is not enough for 0: "007" sorts before "7", and the reverse call
		// gives 1.
		assertEquals(-1, HierComparator.getInstance().compare("007", "7"));
		assertEquals(1, HierComparator.getInstance().compare("7", "007"));
		assertEquals(0, HierComparator.getInstance().compare("ABC", "abc"));
		// A non-string first argument against a string gives -1.
		assertEquals(-1, HierComparator.getInstance().compare(Integer.valueOf(1), "a"));
	}

	@Test
	public void nodeNameComparatorSortsNodesNeighborsAndUnknownObjects() {
		NodeViewData node = new NodeViewData();
		node.setNodeName("testpdu10");
		// The plain string "x" sorts first. The Neighbor named testpdu2 sorts before the node
		// testpdu10, so numeric runs order node and neighbor names here too.
		List<Object> items = new ArrayList<Object>(Arrays.asList(node,
				new Neighbor("testpdu2", "127.0.0.1", true, false, null, null), "x"));
		Collections.sort(items, new NodeNameComparator());
		assertEquals("x", items.get(0));
		assertTrue(items.get(1) instanceof Neighbor);
		assertSame(node, items.get(2));
	}

	@Test
	public void htmlObjectsCompareByDisplayString() {
		HTMLObject a = display("alpha");
		HTMLObject b = display("beta");
		assertTrue(a.compareTo(b) < 0);
		assertTrue(b.compareTo(a) > 0);
		assertEquals(0, a.compareTo(display("alpha")));
		// null sorts before any HTMLObject, giving 1. An object that is not an HTMLObject gives -1
		// even when its text matches.
		assertEquals(1, a.compareTo(null));
		assertEquals(-1, a.compareTo("alpha"));
	}

	/**
	 * Only toDisplayString carries data. The visitor hooks do nothing and the remaining methods
	 * return null, which is all compareTo needs.
	 */
	private static HTMLObject display(final String text) {
		return new HTMLObject() {
			public String toDisplayString() {
				return text;
			}

			public void acceptSerializerVisitor(SerializerVisitor visitor) {
			}

			public void acceptDeSerializerVisitor(DeSerializerVisitor visitor) {
			}

			public HTMLObject createSibling() {
				return null;
			}

			public String getJavaClass() {
				return null;
			}
		};
	}
}
