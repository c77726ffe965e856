// Stands in for the gateway server's node manager. (placeholder, filled in by the nodes area)
package com.cydavik.cc.bl.node;

public class NodeManager {
}
