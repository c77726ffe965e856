// Stands in for the gateway server's command that reads the server information.
package com.cydavik.cc.bl.command.objects.impl.common;

import com.cydavik.cc.bl.command.objects.Command;

public class GetServerInfoCommand extends Command {
	private static final long serialVersionUID = 1L;
}
