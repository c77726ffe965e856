/*
 * Orders node views, neighbours and interfaces by a derived name string, delegating to the shared
 * HierComparator instance so embedded numbers compare by value.
 */
package com.cydavik.ccsg;

import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;

import java.util.Comparator;

/*
 * This comparator makes the compare of node names on the basis of HierComparator
 * and uses the logic of HierComparator.
 */
public class NodeNameComparator implements Comparator {
    private Comparator coreComparator = null;

    public NodeNameComparator() {
        coreComparator = HierComparator.getInstance();
    }

    public int compare(Object o1, Object o2) {
        String val0 = getValueForObject(o1);
        String val1 = getValueForObject(o2);

        return coreComparator.compare(val0, val1);
    }

    protected String getValueForObject(Object obj) {
        if (obj instanceof NodeViewData)
            return ((NodeViewData) obj).getNodeName();
        else if (obj instanceof Neighbor) {
            return ((Neighbor) obj).getShortName();
        } else if (obj instanceof InterfaceDetails) {
            // Name and type name are joined with no separator before comparison.
            return ((InterfaceDetails) obj).getName()
                    + ((InterfaceDetails) obj).getTypeName();
        }

        // Any other type, null included, becomes an empty string, which HierComparator orders
        // before every non-empty name and equal to another empty one.
        return "";
    }
}
