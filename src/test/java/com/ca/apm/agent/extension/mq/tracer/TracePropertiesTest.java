/*
 * Tests TraceProperties against one profile loaded once for the whole class. Each test then pushes
 * live changes through the agent's ConfigurationManager and checks the static settings, system
 * properties and log text that result. The tests share this static state, and log text is caught
 * by redirecting System.err around each test.
 */
package com.ca.apm.agent.extension.mq.tracer;

import com.wily.introscope.agent.ProfileAgent;
import com.wily.util.properties.hot.ConfigurationManager;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TracePropertiesTest {

	private static final String PREFIX = "introscope.agent.mq.";

	/**
	 * The tests use this manager to send changes to the listeners that init registered.
	 */
	private static ConfigurationManager configManager;

	private final ByteArrayOutputStream log = new ByteArrayOutputStream();

	private PrintStream stderr;

	/**
	 * Static setup runs once, so every test starts from the state that this profile and the
	 * earlier tests leave behind.
	 */
	@BeforeClass
	public static void initFromProfile() {
		Properties profile = new Properties();
		profile.setProperty(PREFIX + "crossprocesstracing.enabled", "true");
		profile.setProperty(PREFIX + "sysviewtracing.enabled", "false");
		profile.setProperty(PREFIX + "headerinsertion.enabled", "false");
		profile.setProperty(PREFIX + "qm.connection.create.enable", "false");
		profile.setProperty(PREFIX + "max.cpt.connections", "7");
		profile.setProperty(PREFIX + "queuemanager.connection.size", "42");
		profile.setProperty(PREFIX + "handshake.qm.host", "mqhost");
		profile.setProperty(PREFIX + "handshake.qm.port", "1515");
		profile.setProperty(PREFIX + "handshake.qm.channelname", "APP.SVRCONN");
		profile.setProperty(PREFIX + "handshake.queue", "HS.QUEUE");
		profile.setProperty(PREFIX + "handshake.qm.character.set", "819");
		profile.setProperty(PREFIX + "handshake.extract.userid", "ENABLE");
		profile.setProperty(PREFIX + "mqmonitor.mqagent.id.list", "1, 2");
		profile.setProperty(PREFIX + "tracing.exclude.queuemanager.list", "QM1,QM2,QM3");
		// In a properties value the regex is SYSTEM\..*, meaning any queue whose name starts with
		// "SYSTEM.".
		profile.setProperty("QM1.exclude.queues.regex", "SYSTEM\\..*");
		// QM2's regex is blank and QM3 has none, so only QM1 is expected in the exclusion map.
		profile.setProperty("QM2.exclude.queues.regex", " ");
		ProfileAgent agent = new ProfileAgent(profile);
		configManager = agent.IAgent_getConfigurationManager();
		TraceProperties.init(agent);
	}

	@Before
	public void captureLog() {
		stderr = System.err;
		// The logger is a StandardErrorFeedbackChannel, so the log assertions read whatever
		// reaches System.err during the test.
		System.setErr(new PrintStream(log, true));
	}

	@After
	public void restoreLog() {
		System.setErr(stderr);
	}

	@Test
	public void profileValuesAndDefaultsReachTheSettingsAndHotChangesSetThemAgain() {
		assertTrue(TraceProperties.shouldTraceMQCPT());
		assertFalse(TraceProperties.shouldTraceMQSYSVIEW());
		assertFalse(TraceProperties.shouldInsertIntoMQHeader());
		// Header read is not set in the profile, so this checks its default.
		assertTrue(TraceProperties.shouldReadFromMQHeader());
		assertFalse(TraceProperties.mqQueueManagerConnection);
		assertEquals(Integer.valueOf(7), TraceProperties.queueManagerMaxConnectionsForCrossProcess);
		assertEquals(Integer.valueOf(42), TraceProperties.queueManagerNamesMapSize);
		assertEquals("mqhost", TraceProperties.handshakeQmHostValue);
		assertEquals(Integer.valueOf(1515), TraceProperties.handshakeQmPortValue);
		assertEquals("APP.SVRCONN", TraceProperties.handshakeQmChannelValue);
		assertEquals("HS.QUEUE", TraceProperties.handshakeQueueNameValue);
		assertEquals(Integer.valueOf(819), TraceProperties.handshakeQmCharacterSetValue);
		assertTrue(TraceProperties.extractUserid);

		// Changing the properties after init must update the static fields right away. The
		// assertions show that an empty host falls back to "localhost" and that "disable" in lower
		// case turns off a setting the profile enabled with "ENABLE".
		configManager.changeProperty(PREFIX + "crossprocesstracing.enabled", "false");
		configManager.changeProperty(PREFIX + "handshake.qm.host", "");
		configManager.changeProperty(PREFIX + "handshake.extract.userid", "disable");
		assertFalse(TraceProperties.shouldTraceMQCPT());
		assertEquals("localhost", TraceProperties.handshakeQmHostValue);
		assertFalse(TraceProperties.extractUserid);
	}

	@Test
	public void onlyANumericAgentIdWithinTheBoundsIsValid() {
		assertFalse(TraceProperties.isValidMQAgentId);
		configManager.changeProperty(PREFIX + "handshake.mqagent.id", "abc");
		assertTrue(log.toString().contains("mqagent.id value is blank or not a number"));
		// The bounds are exclusive, so 0 is rejected and no client id is derived.
		configManager.changeProperty(PREFIX + "handshake.mqagent.id", "0");
		assertFalse(TraceProperties.isValidMQAgentId);
		assertNull(TraceProperties.handshakeMqAgentIdMorphedvalue);

		// Surrounding spaces are trimmed: " 12 " yields the id "MQClient-12".
		configManager.changeProperty(PREFIX + "handshake.mqagent.id", " 12 ");
		assertTrue(TraceProperties.isValidMQAgentId);
		assertEquals("MQClient-12", TraceProperties.handshakeMqAgentIdMorphedvalue);
	}

	@Test
	public void sslSettingsApplyOnlyValidValues() throws Exception {
		configManager.changeProperty(PREFIX + "handshake.qm.ssl", "enable");
		// An unknown CipherSpec is reported as "Not Applicable" and logged. A known one maps
		// through MQConstants.cipherMap to its Java CipherSuite name.
		configManager.changeProperty(PREFIX + "handshake.qm.channel.ssl.cipherspec", "BOGUS");
		assertEquals("Not Applicable", TraceProperties.handshakeQmChannelCipherSecValue);
		assertTrue(log.toString().contains("BOGUS value is not a valid one"));
		configManager.changeProperty(PREFIX + "handshake.qm.channel.ssl.cipherspec", "ECDHE_RSA_AES_256_GCM_SHA384");
		assertEquals("TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384", TraceProperties.handshakeQmChannelCipherSecValue);

		File truststore = File.createTempFile("trust", ".jks");
		truststore.deleteOnExit();
		configManager.changeProperty(PREFIX + "truststore.path", truststore.getPath());
		assertEquals(truststore.getPath(), System.getProperty("javax.net.ssl.trustStore"));
		// A missing file leaves the previous trust store property in place and logs the problem.
		configManager.changeProperty(PREFIX + "truststore.path", truststore.getPath() + ".missing");
		assertEquals(truststore.getPath(), System.getProperty("javax.net.ssl.trustStore"));
		assertTrue(log.toString().contains("trustStore file is missing"));

		// The Base64 ciphertext is decrypted through AgentConfigFactory and set as the key store
		// password property. A plain value that cannot be decrypted only logs a failure.
		configManager.changeProperty(PREFIX + "keystore.password", "qKUpuUD6eC7qPVDwFQhu9b==");
		assertEquals("changeit", System.getProperty("javax.net.ssl.keyStorePassword"));
		configManager.changeProperty(PREFIX + "keystore.password", "changeit");
		assertTrue(log.toString().contains("Failed to decrypt the password"));
	}

	@Test
	public void eachMQMonitorIdListLogsTheIdsAddedAndRemoved() {
		// The profile listed "1, 2", so moving to "2,3" adds [3] and removes [1]; an empty list
		// then removes both remaining ids.
		configManager.changeProperty(PREFIX + "mqmonitor.mqagent.id.list", "2,3");
		assertTrue(log.toString().contains("ids added: [3]"));
		assertTrue(log.toString().contains("ids removed: [1]"));
		configManager.changeProperty(PREFIX + "mqmonitor.mqagent.id.list", "");
		assertTrue(log.toString().contains("ids removed: [2, 3]"));
	}

	@Test
	public void excludedQueuesMapHoldsTheListedQueueManagersWithARegex() {
		// The map is built on demand, so it is filled here before it is read.
		TraceProperties.getExcludedQueuesList();
		assertEquals(Collections.singleton("QM1"), TraceProperties.excludeQMQueuesRegexMap.keySet());
		assertTrue(TraceProperties.excludeQMQueuesRegexMap.get("QM1").matcher("SYSTEM.ADMIN.QUEUE").matches());
	}
}
