// Stands in for the gateway server's logger factory over log4j.
package com.cydavik.cc.bl.logger;

import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;

import org.apache.log4j.Logger;

public class LoggerFactory {

	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}

	public static AuditTrailLogger getAuditTrailLogger() {
		return (AuditTrailLogger) Logger.getLogger(AuditTrailLogger.NAME, AuditTrailLogger.FACTORY);
	}
}
