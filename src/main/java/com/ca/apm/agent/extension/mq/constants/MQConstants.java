package com.ca.apm.agent.extension.mq.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defaults of the MQ tracer settings, and the Java CipherSuite of each MQ CipherSpec that the
 * handshake channel may use.
 */
public class MQConstants {

	// MQ's default listener port
	public static final int HANDSHAKE_QM_PORT_DEFAULT = 1414;
	// UTF-8
	public static final int HANDSHAKE_QM_CHARACTER_SET_DEFAULT = 1208;
	public static final int MQ_QUEUE_MANAGER_CONNECTION_MAX_COUNT = 10;
	public static final int MQ_QUEUE_MANAGER_CONNECTION_FOR_QMNAME_SIZE = 100;

	/**
	 * MQ CipherSpec name to the CipherSuite name of a non-IBM Java runtime.
	 */
	public static final Map<String, String> cipherMap;

	static {
		Map<String, String> map = new HashMap<String, String>();
		map.put("TLS_RSA_WITH_AES_128_CBC_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA256");
		map.put("TLS_RSA_WITH_AES_256_CBC_SHA256", "TLS_RSA_WITH_AES_256_CBC_SHA256");
		map.put("TLS_RSA_WITH_AES_128_GCM_SHA256", "TLS_RSA_WITH_AES_128_GCM_SHA256");
		map.put("TLS_RSA_WITH_AES_256_GCM_SHA384", "TLS_RSA_WITH_AES_256_GCM_SHA384");
		map.put("ECDHE_RSA_AES_128_CBC_SHA256", "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256");
		map.put("ECDHE_RSA_AES_128_GCM_SHA256", "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256");
		map.put("ECDHE_RSA_AES_256_GCM_SHA384", "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384");
		map.put("ECDHE_ECDSA_AES_128_GCM_SHA256", "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256");
		cipherMap = Collections.unmodifiableMap(map);
	}
}
