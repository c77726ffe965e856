// Stands in for the gateway server's core messages, read from the bundle
// com/cydavik/cc/bl/util/CommandCenterCoreMessages.properties.
package com.cydavik.cc.bl.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CommandCenterCoreMessages {

	private static final ResourceBundle BUNDLE =
			ResourceBundle.getBundle("com.cydavik.cc.bl.util.CommandCenterCoreMessages");

	/** The message for the key, or "!key!" when there is none. */
	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
