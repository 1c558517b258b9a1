/*
 * Checks that the Logger facade and LoggerFactory loggers write through the log4j setup that
 * Logger.instance() loads. An extra WriterAppender on the root logger captures their output, which
 * is then matched against the expected level, category and message.
 */
package eet.evar.tool;

import eet.evar.base.ExceptionProto;
import eet.evar.tool.logger.LoggerFactory;

import java.io.StringWriter;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

public class LoggerTest extends TestCase {

	public static Test suite() {
		return new TestSuite(LoggerTest.class);
	}

	public void testFacadesWriteThroughConfiguredLog4j() {
		// This must run before the root logger is inspected, because it is what configures log4j
		// and adds the "console" appender.
		Logger.instance();
		// configured from evarvno.xml ConfigureFile/LoggerConf = log4j.properties
		assertNotNull(LogManager.getRootLogger().getAppender("console"));

		StringWriter out = new StringWriter();
		// With "%p %c %m%n" each line reads level, category and message, so an info call gives
		// "INFO eet.evar info line".
		WriterAppender appender = new WriterAppender(new PatternLayout("%p %c %m%n"), out);
		LogManager.getRootLogger().addAppender(appender);
		try {
			Logger.infoLog("info line");
			Logger.debugLog("debug line");
			ExceptionProto warning = new ExceptionProto("proto line");
			warning.setLogLevel(ExceptionProto._iWarningLevel);
			Logger.Log("at level: ", warning);
			LoggerFactory.getLogger(LoggerTest.class).error("class line");
		} finally {
			// Removed in finally so that a failing call does not leave later tests writing into
			// this StringWriter.
			LogManager.getRootLogger().removeAppender(appender);
		}
		String log = out.toString();
		assertTrue(log, log.contains("INFO eet.evar info line"));
		assertEquals(Level.INFO, LogManager.getRootLogger().getLevel());
		// The root level is INFO, so the debug line is dropped rather than written.
		assertFalse(log, log.contains("debug line"));
		// An ExceptionProto at warning level is logged as WARN, with the prefix written directly
		// before its message.
		assertTrue(log, log.contains("WARN eet.evar at level: proto line"));
		// Loggers from LoggerFactory use the full class name as their category, unlike the
		// facade's "eet.evar".
		assertTrue(log, log.contains("ERROR eet.evar.tool.LoggerTest class line"));
	}
}
