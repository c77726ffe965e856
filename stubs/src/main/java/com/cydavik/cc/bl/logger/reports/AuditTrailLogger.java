// Stands in for the gateway server's audit trail: a log4j logger named "AuditTrail".
package com.cydavik.cc.bl.logger.reports;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class AuditTrailLogger extends Logger {

	public static final String NAME = "AuditTrail";

	public static final LoggerFactory FACTORY = new LoggerFactory() {
		public Logger makeNewLoggerInstance(String name) {
			return new AuditTrailLogger(name);
		}
	};

	protected AuditTrailLogger(String name) {
		super(name);
	}
}
