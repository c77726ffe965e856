// Stands in for the gateway server's audit trail message codes and their texts.
package com.cydavik.cc.bl.reports.messagecodes;

public enum MessageCode {
	/** Arguments: login name, client address, interface name, answer. */
	NODE_ACCESSED("User {0} from {1} answered \"{3}\" to the access warning of interface {2}");

	private final String pattern;

	MessageCode(String pattern) {
		this.pattern = pattern;
	}

	/** The MessageFormat pattern of the message's text. */
	public String getPattern() {
		return pattern;
	}
}
