/*
 * Registers the MQ tracer's settings with the agent's configuration manager and keeps their
 * current values in static fields that the rest of the tracer reads. init must run first. It
 * stores the agent and, once only, builds one property object per setting; each object's
 * overridden set method forwards the new value to a private setter here. Those setters fall back
 * to defaults on empty strings, validate the handshake agent id and cipherspec, and publish SSL
 * store settings as JVM system properties. getExcludedQueuesList later turns the excluded queue
 * manager set into compiled queue name patterns, using the agent's indexed properties.
 */
package com.ca.apm.agent.extension.mq.tracer;

import com.ca.apm.agent.extension.mq.constants.MQConstants;
import com.ca.apm.agent.extension.mq.encryption.AgentConfigFactory;
import com.ca.apm.agent.extension.mq.logger.MQPPLog;
import com.ca.apm.agent.extension.mq.tracer.handshake.HandshakeConstants;
import com.ca.apm.agent.extension.mq.tracer.handshake.MQMonitorAgentsMonitor;
import com.wily.introscope.agent.IAgent;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.properties.hot.BooleanConfigurationProperty;
import com.wily.util.properties.hot.ConfigurationManager;
import com.wily.util.properties.hot.ConfigurationProperty;
import com.wily.util.properties.hot.IntegerConfigurationProperty;
import com.wily.util.properties.hot.StringSetConfigurationProperty;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * cipherMap, AGENT_ID_MIN and AGENT_ID_MAX are used unqualified below, so they come from the
 * extended class or the implemented interface.
 */
public final class TraceProperties extends MQConstants implements HandshakeConstants {

	private static IModuleFeedbackChannel logger = MQPPLog.getLogger();
	
	
	// Handshake properties
	public static String handshakeMqAgentIdValue = null;
	public static String handshakeQmHostValue = null;
	public static String handshakeQmChannelValue = null;
	public static Integer handshakeQmPortValue = null;
	public static String handshakeQueueNameValue = null;
	public static Integer handshakeQmCharacterSetValue = null;
	public static String handshakeQmSslValue = null;
	/**
	 * Keeps this placeholder until a configured cipherspec is found in cipherMap; a blank or
	 * unknown cipherspec never overwrites it.
	 */
	public static String handshakeQmChannelCipherSecValue = "Not Applicable";
	/**
	 * Raw cipherspec text as configured, stored even when the lookup fails, so the warning can
	 * quote what was entered.
	 */
	public static String handshake_qm_channel_cipherspec_prop_value = "";
	/**
	 * Set only when the agent id passes the range check, together with handshakeMqAgentIdValue; an
	 * id of 12 gives MQClient-12.
	 */
	public static String handshakeMqAgentIdMorphedvalue = null;
	/**
	 * Only ever assigned true in this class, by setHandshakeAgentIdValue after a successful range
	 * check.
	 */
	public static boolean isValidMQAgentId = false;

	// handshake userId value
	private static String handshakeExtractUserIdValue = null;
	/**
	 * Derived from the extract.userid property: true only for the text enable, in any letter case.
	 */
	public static boolean extractUserid = false;

	// For Excluded queues regular expressions

	public static Map<String, Pattern> excludeQMQueuesRegexMap = new HashMap<String, Pattern>();
	/**
	 * Mirrors the qm.connection.create.enable property; the field starts true, which matches that
	 * property's default.
	 */
	public static boolean mqQueueManagerConnection = true;
	// trace MQ Cross Process Tracing
	private static boolean crossProcessTracingFlag = false;
	// Trace MQ SYSVIEW
	private static boolean sysviewFlag = true;
	// trace MQ Discovery
	public static String mqDiscoveryQueueNameValue = null;
	private static boolean mqDiscoveryFlag = false;
	/**
	 * Header insertion and header read both start true, which matches their property defaults.
	 */
	private static boolean mqHeaderInsertionFlag = true;
	private static boolean mqHeaderReadFlag = true;

	/**
	 * Replaced on every init call, unlike the registered properties, so getExcludedQueuesList
	 * reads indexed properties from the most recently passed agent.
	 */
	private static IAgent fAgent;
	/**
	 * Guards initialize so the properties are registered with the configuration manager at most
	 * once per class load.
	 */
	private static boolean initialized = false;
	
	//Trustore and keystore for SSL connection
	private static String mqTruststore = "";
	/**
	 * Stored after backslash conversion; it is also published as javax.net.ssl.keyStore when the
	 * file exists.
	 */
	private static String mqKeystore = "";
	/**
	 * Holds the decrypted keystore password, or null after a failed decryption.
	 */
	private static String mqKeyStorePass = ""; 
		
	// Queue Manager exclude list 
	private static Set<String> excludedQueueManagerList = new HashSet<String>();
	
	//Queue Manager Max Connection Count for cross process tracing between server 
	public static Integer queueManagerMaxConnectionsForCrossProcess = 0;
	
	//QueueManager Names Map Max Size for cross process tracing server
	public static Integer queueManagerNamesMapSize = 0;


	/**
	 * Call this before reading any setting, since the fields keep their initializer values until
	 * the property callbacks store configured ones. A second call only swaps the stored agent and
	 * does not register properties again.
	 */
	public static void init(IAgent agent) {
		fAgent = agent;
		if (!initialized) {
			initialize();
			initialized = true;
		}
	}

	/**
	 * These getters return the latest values stored by the property callbacks, read without any
	 * locking.
	 */
	public static boolean shouldTraceMQCPT() {
		return crossProcessTracingFlag;
	}

	public static boolean shouldTraceMQSYSVIEW() {
		return sysviewFlag;
	}

	public static boolean shouldStartDiscovery() 
	{
		return mqDiscoveryFlag;
	}

	public static boolean shouldInsertIntoMQHeader() 
	{
		return mqHeaderInsertionFlag;
	}

	public static boolean shouldReadFromMQHeader() 
	{
		return mqHeaderReadFlag;
	}

	/**
	 * Builds one anonymous property subclass per setting, each with its key, default and
	 * description, then adds them all with the flag true. The overridden set receives the parsed
	 * value as Object. Its cast must match the property type: Boolean for
	 * BooleanConfigurationProperty, Integer for IntegerConfigurationProperty, a Set of strings for
	 * StringSetConfigurationProperty and String for plain ConfigurationProperty.
	 */
	private static void initialize() {

		ConfigurationManager configManager = fAgent
				.IAgent_getConfigurationManager();

		BooleanConfigurationProperty mqCrossProcessTracingProperty = new BooleanConfigurationProperty(
				"introscope.agent.mq.crossprocesstracing.enabled", false, "Flag for MQ Cross Process Tracing", true, true, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newCrossProcessTracingValue) {
				TraceProperties
						.setMqCrossProcessTracingValue((Boolean) newCrossProcessTracingValue);
			}
		};

		StringSetConfigurationProperty handshakeAgentIdListProperty = new StringSetConfigurationProperty(
				"introscope.agent.mq.mqmonitor.mqagent.id.list", Collections.emptySet(),
				"ID's of all MQMonitor agents", "", false, true, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newHandshakeAgentIdListValue) {
				TraceProperties
						.setHandshakeAgentIdListValue((Set<String>) newHandshakeAgentIdListValue);
			}
		};

		// The configured id is only a fallback, because setHandshakeAgentIdValue prefers a JVM
		// system property with the same key.
		ConfigurationProperty handshakeAgentIdProperty = new ConfigurationProperty(
				"introscope.agent.mq.handshake.mqagent.id", null, "MQ Agent Id for handshake", "",
				false, true, logger, MQPPLog.getModule(), fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newUniqueAgentIdValue) {
				TraceProperties
						.setHandshakeAgentIdValue((String) newUniqueAgentIdValue);
			}
		};

		ConfigurationProperty handshakeQueueManagerHostPropery = new ConfigurationProperty(
				"introscope.agent.mq.handshake.qm.host", "localhost",
				"Queue Manager host for handshake", "", false, false, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newHostCommonQueueManagerValue) {
				TraceProperties
						.setHandshakeQueueManagerHost((String) newHostCommonQueueManagerValue);
			}
		};

		IntegerConfigurationProperty handshakeQueueManagerPortPropery = new IntegerConfigurationProperty(
				"introscope.agent.mq.handshake.qm.port", MQConstants.HANDSHAKE_QM_PORT_DEFAULT,
				"Queue Manager Port for handshake", "", false, false, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newPortCommonQueueManagerValue) {
				TraceProperties
						.setHandshakeQueueManagerPort((Integer) newPortCommonQueueManagerValue);
			}
		};

		ConfigurationProperty handshakeQueueManagerChannelProperty = new ConfigurationProperty(
				"introscope.agent.mq.handshake.qm.channelname", "SYSTEM.AUTO.SVRCONN",
				"Queue Manager channel for handshake", "", false, false, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newQueueManagerChannelValue) {
				TraceProperties
						.setHandshakeQueueManagerChannel((String) newQueueManagerChannelValue);
			}
		};

		ConfigurationProperty handshakeQueueNameProperty = new ConfigurationProperty(
				"introscope.agent.mq.handshake.queue", "CA_WILY_HANDSHAKE",
				"Common Queue used for handshaking", "",
				false, true, logger, MQPPLog.getModule(), fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newHandshakeQueueValue) {
				TraceProperties
						.setHandshakeQueue((String) newHandshakeQueueValue);
			}
		};

		IntegerConfigurationProperty handshakeCharacterSetProperty = new IntegerConfigurationProperty(
				"introscope.agent.mq.handshake.qm.character.set",
				MQConstants.HANDSHAKE_QM_CHARACTER_SET_DEFAULT,
				"Characterset used for handshake ", "", false, false, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newHandshakeCharacterSet) {
				TraceProperties
						.setHandshakeCharacterSetValue((Integer) newHandshakeCharacterSet);
			}
		};

		ConfigurationProperty handshakeCipherSecProperty = new ConfigurationProperty(
				"introscope.agent.mq.handshake.qm.channel.ssl.cipherspec", "",
				"ssl channel ciphersec for handshake ", "", false, false, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newHandshakeCipherSecValue) {
				TraceProperties
						.SetHandshakeSSlCipherSecValue((String) newHandshakeCipherSecValue);
			}
		};

		// Its value gates the three SSL store callbacks below; only the exact lowercase text
		// enable lets them act.
		ConfigurationProperty handshakeSSlProperty = new ConfigurationProperty(
				"introscope.agent.mq.handshake.qm.ssl", "disable",
				"Flag  to set SSL handshake", "", false, false, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newHandshakeQueueValue) {
				TraceProperties.SetHandshakeSSlValue((String) newHandshakeQueueValue);
			}
		};
		
		
		ConfigurationProperty handshakeTruststorePathProperty = new ConfigurationProperty(
				"introscope.agent.mq.truststore.path", "",
				"Trust store path for ssl handshake", "", false, false, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newHandshakeTruststorePathValue) {
				// Any other SSL value, including Enable with a capital letter, leaves the stored
				// truststore path and its system property untouched.
				if (handshakeQmSslValue.equals("enable"))
					TraceProperties
							.SetHandshakeTrustStorepath((String) newHandshakeTruststorePathValue);
			}
		};
		
		ConfigurationProperty handshakeKeystorePathProperty = new ConfigurationProperty(
				"introscope.agent.mq.keystore.path", "",
				"Key store path for ssl handshake", "", false, false, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newHandshakeKeystorePathValue) {
				// Uses the same case-sensitive enable check as the truststore callback.
				if (handshakeQmSslValue.equals("enable"))
					TraceProperties
							.SetHandshakeKeyStorepath((String) newHandshakeKeystorePathValue);
			}
		};
		

		ConfigurationProperty handshakeKeystorePasswordProperty = new ConfigurationProperty(
				"introscope.agent.mq.keystore.password", "",
				"Key store path for ssl handshake", "", false, false, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newhandshakeKeystorePasswordValue) {
				// The password is passed on still encrypted; SetHandshakeKeyStorePassword decrypts
				// it.
				if (handshakeQmSslValue.equals("enable"))
					TraceProperties
							.SetHandshakeKeyStorePassword((String) newhandshakeKeystorePasswordValue);
			}
		};
		

		// The property default is false while sysviewFlag starts true, so before this callback
		// runs shouldTraceMQSYSVIEW reports the opposite of the configured default.
		BooleanConfigurationProperty sysviewTracingProperty = new BooleanConfigurationProperty(
				"introscope.agent.mq.sysviewtracing.enabled", false,
				"Value for MQ Sysview Tracing", true, true, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newSysviewTracingValue) {
				TraceProperties
						.setSysviewTracingValue((Boolean) newSysviewTracingValue);
			}
		};

		BooleanConfigurationProperty headerInsertionProperty = new BooleanConfigurationProperty(
				"introscope.agent.mq.headerinsertion.enabled", true,
				"Value for MQ Header Insertion", true, true, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newHeaderInsertionValue) {
				TraceProperties
						.setHeaderInsertionValue((Boolean) newHeaderInsertionValue);
			}
		};

		BooleanConfigurationProperty headerReadProperty = new BooleanConfigurationProperty(
				"introscope.agent.mq.headerread.enable", true,
				"Value for MQ Header Read", true, true, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newHeaderReadValue) {
				TraceProperties.setHeaderReadValue((Boolean) newHeaderReadValue);
			}
		};

		ConfigurationProperty handshakeUserIdProperty = new ConfigurationProperty(
				"introscope.agent.mq.handshake.extract.userid", "",
				"Value for handshake user id", "", false, true, logger, MQPPLog.getModule(), fAgent
						.IAgent_getStringLocalizer()) {
			public void set(Object newhandshakeUserIdProperty) {
				TraceProperties
						.setHandshakeUserIdValue((String) newhandshakeUserIdProperty);
			}
		};

		BooleanConfigurationProperty queueManagerConnectionProperty = new BooleanConfigurationProperty(
				"introscope.agent.mq.qm.connection.create.enable", true,
				"Value for QM Connection", true, true, logger, MQPPLog.getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newmqConnectionProperty) {
				TraceProperties
						.setConnectAgentToQueueManagerValue((Boolean) newmqConnectionProperty);
			}
		};
		
		// Each new set replaces excludedQueueManagerList, but the compiled regexes are rebuilt
		// only when getExcludedQueuesList is called.
		StringSetConfigurationProperty  queueManagerExcludeList = new 
				StringSetConfigurationProperty("introscope.agent.mq.tracing.exclude.queuemanager.list", Collections.emptySet(),"MQMonitor ID", "", true, true, logger, MQPPLog.getModule(),
					fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newQueueManagerExcludeList) 
			{
					TraceProperties.setExcludeQueueManagerList((Set<String>) newQueueManagerExcludeList);
			}
		};
		
		// Its default comes from MQConstants, and the value lands in a public Integer field that
		// starts at 0.
		IntegerConfigurationProperty queueManagerMaxConnectionsProperty = new IntegerConfigurationProperty(
				"introscope.agent.mq.max.cpt.connections", MQConstants.MQ_QUEUE_MANAGER_CONNECTION_MAX_COUNT,
				"Max number queue manager connections for CPT", 
				"", true, false, logger, MQPPLog.getModule(), fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newQueueManagerMaxConnectionsValue) 
			{
				TraceProperties.setQueueManagerMaxConnectionForCrossProcess((Integer) newQueueManagerMaxConnectionsValue);
			}
		};
		
		
		IntegerConfigurationProperty queueManagerNamesMap = new IntegerConfigurationProperty(
				"introscope.agent.mq.queuemanager.connection.size", MQConstants.MQ_QUEUE_MANAGER_CONNECTION_FOR_QMNAME_SIZE,
				"Max number queue manager connections for CPT", 
				"", true, false, logger, MQPPLog.getModule(), fAgent.IAgent_getStringLocalizer()) {
			public void set(Object newqueueManagerNamesMapValue) 
			{
				TraceProperties.setQueueManagerNamesMapSize((Integer) newqueueManagerNamesMapValue);
			}
		};
		
		configManager.add(mqCrossProcessTracingProperty, true);
		configManager.add(handshakeAgentIdListProperty, true);
		configManager.add(handshakeAgentIdProperty, true);
		configManager.add(handshakeQueueManagerHostPropery, true);
		configManager.add(handshakeQueueManagerPortPropery, true);
		configManager.add(handshakeQueueManagerChannelProperty, true);
		configManager.add(handshakeQueueNameProperty, true);
		configManager.add(handshakeCharacterSetProperty, true);
		// The SSL flag goes first: the cipherspec, store and password callbacks read it.
		configManager.add(handshakeSSlProperty, true);
		configManager.add(handshakeCipherSecProperty, true);
		configManager.add(handshakeTruststorePathProperty, true);
		configManager.add(handshakeKeystorePathProperty, true);
		configManager.add(handshakeKeystorePasswordProperty, true);
		configManager.add(handshakeUserIdProperty, true);
		configManager.add(sysviewTracingProperty, true);
		configManager.add(headerInsertionProperty, true);
		configManager.add(headerReadProperty, true);
		configManager.add(queueManagerConnectionProperty, true);
		configManager.add(queueManagerExcludeList, true);
		configManager.add(queueManagerMaxConnectionsProperty, true);
		configManager.add(queueManagerNamesMap, true);
	}

	private static void setMqCrossProcessTracingValue(
			boolean mqCrossProcessTracingValue) {
		crossProcessTracingFlag = mqCrossProcessTracingValue;
		// Checking isDebugEnabled first avoids building the message string when debug logging is
		// off; the setters below follow the same pattern.
		if (logger.isDebugEnabled(MQPPLog.getModule()))
			logger.debug(MQPPLog.getModule(), "MQ cross process tracing flag has been set to: "
					+ mqCrossProcessTracingValue);
	}

	private static void setHandshakeAgentIdListValue(
			Set<String> handshakeAgentIdListValue) {

		// The id list is not stored in this class; each new set is handed to the
		// MQMonitorAgentsMonitor singleton to check.
		MQMonitorAgentsMonitor.getInstance(logger).checkMQMonitorAgentList(handshakeAgentIdListValue);
	}

	private static void setHandshakeAgentIdValue(String handshakeAgentIdValue) {
		// Stored before validation, so an out-of-range or non-numeric value stays here in raw form
		// while isValidMQAgentId keeps its earlier value.
		handshakeMqAgentIdValue = handshakeAgentIdValue;
		try {
			// A system property takes precedence over the configured value
			int handshakeAgentId = Integer.parseInt(System.getProperty("introscope.agent.mq.handshake.mqagent.id", "-1").trim());

			// With no system property the default gives -1, so configured text " 12 " is trimmed
			// and parsed to 12. A system property of 7 wins over any configured value.
			if (handshakeAgentId <= 0 && handshakeAgentIdValue != null)
				handshakeAgentId = Integer.parseInt(handshakeAgentIdValue.trim());
			// Both bounds are exclusive. On success the id is rendered again from the int, so " 12
			// " is stored as 12 and the morphed name becomes MQClient-12.
			if (handshakeAgentId > AGENT_ID_MIN && handshakeAgentId < AGENT_ID_MAX) {
				isValidMQAgentId = true;
				handshakeMqAgentIdValue = String.valueOf(handshakeAgentId);
				handshakeMqAgentIdMorphedvalue = "MQClient-" + handshakeMqAgentIdValue;
				if (logger.isDebugEnabled(MQPPLog.getModule()))
					logger.debug(MQPPLog.getModule(), "Handshake Agent identification number set at: "
							+ handshakeAgentIdValue);
			}
		} catch (NumberFormatException e) {
			// Blank configured text ends up here, because parsing an empty string throws
			// NumberFormatException. A null value skips parsing, leaving the id at -1, and logs no
			// warning.
			logger.warn("introscope.agent.mq.handshake.mqagent.id value is blank or not a number. This is mandatory property for MQ trace. Handshake will not be started without valid value.");
		}

	}

	private static void setHandshakeQueueManagerHost(
			String handshakeQMHost) {
		handshakeQmHostValue = handshakeQMHost;
		// Empty text falls back to the same localhost default that the property declares; the
		// channel and queue setters below do the same with their own defaults.
		if (handshakeQmHostValue.length() == 0)
			handshakeQmHostValue = "localhost";
	}

	private static void setHandshakeQueueManagerPort(int handshakeQMport) {
		handshakeQmPortValue = handshakeQMport;
	}

	private static void setHandshakeQueueManagerChannel(
			String handshakeQMChannel) {
		handshakeQmChannelValue = handshakeQMChannel;
		if (handshakeQmChannelValue.length() == 0)
			handshakeQmChannelValue = "SYSTEM.AUTO.SVRCONN";
	}

	private static void setHandshakeQueue(String handshakeQueueName) {
		handshakeQueueNameValue = handshakeQueueName;
		if (handshakeQueueNameValue.length() == 0)
			handshakeQueueNameValue = "CA_WILY_HANDSHAKE";
	}

	private static void setHandshakeCharacterSetValue(int handshakeCharacterSet) {
		handshakeQmCharacterSetValue = handshakeCharacterSet;
	}

	/**
	 * Empty text falls back to disable; the store callbacks treat any text other than exactly
	 * enable as disabled.
	 */
	private static void SetHandshakeSSlValue(String handshakeSSlValue) {
		handshakeQmSslValue = handshakeSSlValue;

		if (handshakeQmSslValue.length() == 0)
			handshakeQmSslValue = "disable";
	}

	private static void SetHandshakeSSlCipherSecValue(
			String handshakeSSlCipherSecValue) {

		handshake_qm_channel_cipherspec_prop_value = handshakeSSlCipherSecValue;
		// With SSL on, a blank value warns and keeps the previously resolved cipher, and an
		// unknown name also warns. A cipherMap hit stores the mapped value. With SSL off, a value
		// absent from cipherMap passes silently and handshakeQmChannelCipherSecValue stays as it
		// was.
		if (handshake_qm_channel_cipherspec_prop_value.length() == 0
				&& "enable".equals(handshakeQmSslValue)) {
			logger.warn(MQPPLog.getModule(), "SSL is enabled for handshake queue manager but, "
						+"cipherspec introscope.agent.mq.handshake.qm.channel.ssl.cipherspec value is null or blank.");
		} 
		else if (cipherMap
				.get(handshake_qm_channel_cipherspec_prop_value) != null) {
			handshakeQmChannelCipherSecValue = cipherMap
					.get(handshake_qm_channel_cipherspec_prop_value);
		} 
		else if ("enable".equals(handshakeQmSslValue)) {
			logger.warn(MQPPLog.getModule(), "SSL is enabled for handshake queue manager but, "
					+ "cipherspec introscope.agent.mq.handshake.qm.channel.ssl.cipherspec = "
						+ handshake_qm_channel_cipherspec_prop_value
						+ " value is not a valid one.");
		}
	}
	
private static void SetHandshakeTrustStorepath (String handshakeTrustStorePathValue){
		
		mqTruststore =  handshakeTrustStorePathValue;
		
		if(mqTruststore!=null) {
			// Backslashes become the platform separator first, so C:\certs\trust.jks stays as it
			// is on Windows and becomes C:/certs/trust.jks where the separator is a slash.
			mqTruststore = replaceBackSlash(mqTruststore);
		    // A missing file only logs a warning; javax.net.ssl.trustStore keeps whatever it held
		    // before.
		    if(!new File(mqTruststore).exists())
		    {
				logger.warn(MQPPLog.getModule(), "The trustStore file is missing or the path is incorrect.");
		    }
		    else {
			// This is a JVM-wide system property, so every component in the process sees it, not
			// only the handshake connection.
			System.setProperty("javax.net.ssl.trustStore", mqTruststore);
		    	}
		}
	}
	
/**
 * Follows the same steps as the truststore setter, but publishes javax.net.ssl.keyStore.
 */
private static void SetHandshakeKeyStorepath (String handshakeKeyStorePathValue) {
		
		mqKeystore =  handshakeKeyStorePathValue; 
		
		if(mqKeystore!=null) {
			mqKeystore = replaceBackSlash(mqKeystore);
		    if(!new File(mqKeystore).exists())
		    {
		    	logger.warn(MQPPLog.getModule(), "The keyStore file is missing or the path is incorrect.");
		    }
		    else {
		    	System.setProperty("javax.net.ssl.keyStore", mqKeystore);
		    	}
		}
			
	}

private static void SetHandshakeKeyStorePassword (String encryptedPassword) {

	// A null argument leaves mqKeyStorePass at its earlier value, and that earlier value is still
	// published below.
	if (encryptedPassword != null) {
		// A decryption failure returns null, which the next check turns into a warning instead of
		// a system property.
		mqKeyStorePass = getDecryptedString(encryptedPassword);
	} else {
		logger.warn(MQPPLog.getModule(), "KeyStore password is missing.");
	}
	if(mqKeyStorePass!=null) {
	System.setProperty("javax.net.ssl.keyStorePassword", mqKeyStorePass);
	}
	else {
		logger.warn(MQPPLog.getModule(), "KeyStore password is missing.");
	}
}

	private static void setSysviewTracingValue(boolean sysviewTracingValue) {
		sysviewFlag = sysviewTracingValue;
		if (logger.isDebugEnabled(MQPPLog.getModule()))
			logger.debug(MQPPLog.getModule(), "Sysview Tracing enabled value set at: "
					+ sysviewTracingValue);
	}

	private static void setHeaderInsertionValue(boolean headerInsertionValue) {
		mqHeaderInsertionFlag = headerInsertionValue;
		if (logger.isDebugEnabled(MQPPLog.getModule()))
			logger.debug(MQPPLog.getModule(), "Header Insertion value set at: "
					+ mqHeaderInsertionFlag);
	}

	private static void setHeaderReadValue(boolean headerReadValue) {
		mqHeaderReadFlag = headerReadValue;
		if (logger.isDebugEnabled(MQPPLog.getModule()))
			logger.debug(MQPPLog.getModule(), "Header Read value set at: "
					+ headerReadValue);
	}

	/**
	 * The raw text is kept, and only the derived flag is exposed: ENABLE or enable gives true,
	 * while yes or an empty value gives false.
	 */
	private static void setHandshakeUserIdValue(String handshakeUserIdValue) {
		handshakeExtractUserIdValue = handshakeUserIdValue;
		if ("enable".equalsIgnoreCase(handshakeExtractUserIdValue))
			extractUserid = true;
		else
			extractUserid = false;
	}

	private static void setConnectAgentToQueueManagerValue(boolean queueManagerConnectionValue) {
		mqQueueManagerConnection = queueManagerConnectionValue;
		if (logger.isDebugEnabled(MQPPLog.getModule()))
			logger.debug(MQPPLog.getModule(), "MQ Java Agent to Queue Manager Connection set at: "
					+ queueManagerConnectionValue);
	}
	
	private static void setQueueManagerMaxConnectionForCrossProcess(int queueManagerMaxCount) {
		queueManagerMaxConnectionsForCrossProcess = queueManagerMaxCount;
		if (logger.isDebugEnabled(MQPPLog.getModule()))
			logger.debug(MQPPLog.getModule(), "Max number of Queue Manager connections set at: "
					+ queueManagerMaxConnectionsForCrossProcess);
	}
	
	private static void setQueueManagerNamesMapSize(int queueManagerNamesSize) {
		queueManagerNamesMapSize = queueManagerNamesSize;
		if (logger.isDebugEnabled(MQPPLog.getModule()))
			logger.debug(MQPPLog.getModule(), "QueueManager names map size set at: "
					+ queueManagerNamesMapSize);
	}
	
	/**
	 * The old set is cleared, and the field then refers to the set supplied by the configuration
	 * manager.
	 */
	private static void setExcludeQueueManagerList(Set<String> queueManagerList) {
		
		excludedQueueManagerList.clear();
		excludedQueueManagerList = queueManagerList;
		if (logger.isDebugEnabled(MQPPLog.getModule()))
			logger.debug(MQPPLog.getModule(), "MQ Java Agent to Queue Manager Connection set at: "
					+ queueManagerList);
	}
	
	/**
	 * Any exception from AgentConfigFactory is logged and swallowed, so callers get null instead
	 * of a thrown error.
	 */
	private static String getDecryptedString(String encryptedPassword) {

		String plainText = null;

		try {
			plainText = AgentConfigFactory.instance().getDecryptedString(encryptedPassword);
		} catch (Exception e) {
			logger.warn(MQPPLog.getModule(), "Failed to decrypt the password");
			logger.debug(e);
		}
		
		return plainText;
	}

	/**
	 * Splits on backslash with StringTokenizer, which drops empty tokens, so two backslashes in a
	 * row give a single separator; forward slashes pass through unchanged.
	 */
	private static String replaceBackSlash(String string) {
		StringTokenizer st = new StringTokenizer(string, "\\");
		StringBuffer sb = new StringBuffer();
		sb.append(st.nextToken());
		while (st.hasMoreTokens()) {

			sb.append(File.separator).append(st.nextToken());
		}
		return sb.toString();

	}

	/**
	 * This rebuilds excludeQMQueuesRegexMap from scratch for each excluded queue manager. It looks
	 * up the indexed property "<name>.exclude.queues.regex", so "QM1" reads
	 * "QM1.exclude.queues.regex". Entries with a blank name, a blank regex or an invalid regex
	 * are skipped.
	 */
	public static void getExcludedQueuesList() {
		if (logger.isDebugEnabled(MQPPLog.getModule()))
			logger.debug(MQPPLog.getModule(), "Excluded Queue Manager List: "
					+ excludedQueueManagerList);
		
		// Clearing first means that a queue manager removed from the exclude list, or one whose
		// regex became invalid, loses its entry on this rebuild.
		excludeQMQueuesRegexMap.clear();
		String excludeQueuePropertyRegex = "exclude.queues.regex";
		String qmName = null;
		String queueRegex = null;
		Pattern queuePattern = null;
		String propertyName = null;
		Iterator<String> itr = excludedQueueManagerList.iterator();
        
		while(itr.hasNext())
		{
			qmName = itr.next();
			
			propertyName = qmName + "."+excludeQueuePropertyRegex ;
			
			// The name from the set is used as given, without trimming, both in the property key
			// and as the map key.
			queueRegex = fAgent.IAgent_getIndexedProperties().getProperty(propertyName);
			
			if (qmName != null && qmName.trim().length() != 0 && queueRegex != null && queueRegex.trim().length() != 0) {
				try {
					queuePattern = Pattern.compile(queueRegex);
				} catch (PatternSyntaxException e) {
					logger.warn(MQPPLog.getModule(), "Invalid " + propertyName + " value is skipped: " + e.getMessage());
					// Continuing skips the put, so an invalid regex leaves no entry rather than a
					// stale pattern from an earlier value.
					continue;
				}
				excludeQMQueuesRegexMap.put(qmName, queuePattern);
				// The whole map is logged after each addition, so n valid entries produce n info
				// lines, each longer than the last.
				logger.info(MQPPLog.getModule(), "Loaded queue manager(s) exclude queue(s) regex property "
						+ "(<queue manager name>|<queue name regex>) "
						+ "mq.tracing.exclude.queues.regex: "
						+ excludeQMQueuesRegexMap);
			}			
		}
	}

}
