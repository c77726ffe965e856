// Stands in for the gateway server's neighborhood result.
package com.cydavik.cc.bl.command.objects.impl.neighborhood.result;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;

public class GetNeighborhoodCommandResult extends CommandResult {
	private static final long serialVersionUID = 1L;
	private Neighborhood neighborhood;

	public GetNeighborhoodCommandResult(Neighborhood neighborhood) {
		this.neighborhood = neighborhood;
	}

	public Neighborhood getNeighborhood() {
		return neighborhood;
	}
}
