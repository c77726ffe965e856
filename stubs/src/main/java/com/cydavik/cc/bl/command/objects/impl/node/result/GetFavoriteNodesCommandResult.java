// Stands in for the gateway server's result of GetFavoriteNodesCommand: FavoriteNode objects.
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.CommandResult;

import java.util.Collection;

public class GetFavoriteNodesCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Collection favoriteNodes;

	public GetFavoriteNodesCommandResult(Collection favoriteNodes) {
		this.favoriteNodes = favoriteNodes;
	}

	public Collection getFavoriteNodes() {
		return favoriteNodes;
	}
}
