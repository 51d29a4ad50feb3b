/*
 * Tests how QueueRepository builds and caches QueueVO entries from queues on the in-memory MQ
 * queue manager "QMA". The class setup defines three queues there (local, alias of it, and one
 * with a dynamic definition type) and opens one connection. Before each test, the static cache is
 * cleared and both MQ settings are switched back on. The tests cover reading attributes from a
 * queue opened with or without inquire, reaching a queue through a fresh connection named in a
 * property map, and the cases that must give null or store nothing.
 */
package com.ca.apm.agent.extension.mq.utils;

import com.ca.apm.agent.extension.mq.tracer.TraceProperties;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.wily.introscope.agent.ProfileAgent;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.util.properties.hot.ConfigurationManager;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class QueueRepositoryTest {

	private static final String CPT = "introscope.agent.mq.crossprocesstracing.enabled";
	private static final String CONNECTION = "introscope.agent.mq.qm.connection.create.enable";
	private static final int MQOO_INPUT_SHARED = 2;
	private static final int MQOO_INQUIRE = 32;
	private static final int MQOO_SET = 64;

	/**
	 * Shared by all tests. The tests rely on TraceProperties.init having registered its settings
	 * here, since they switch them with changeProperty.
	 */
	private static ConfigurationManager configManager;

	/**
	 * This one connection stays open for the whole class, so connection tests compare counts
	 * before and after rather than expecting zero.
	 */
	private static MQQueueManager queueManager;

	@BeforeClass
	public static void defineQueues() {
		ProfileAgent agent = new ProfileAgent(new Properties());
		configManager = agent.IAgent_getConfigurationManager();
		TraceProperties.init(agent);
		MQQueueManager.defineQueue("QMA", "LOCAL.Q", 1, 1, null);
		MQQueueManager.defineQueue("QMA", "ALIAS.Q", 3, 1, "LOCAL.Q");
		MQQueueManager.defineQueue("QMA", "TEMP.Q", 1, 3, null);
		queueManager = new MQQueueManager("QMA", new Hashtable<Object, Object>());
	}

	@Before
	public void resetCacheAndSettings() {
		// queueVOsMap is static, so without this clear an entry cached by one test would be found
		// by the next and hide what that test checks.
		QueueRepository.queueVOsMap.clear();
		configManager.changeProperty(CPT, "true");
		configManager.changeProperty(CONNECTION, "true");
	}

	@Test
	public void queueOpenedForInquireAndSetIsReadAndCached() {
		// Option 32 is the bit the MQQueue stub requires before its getters answer, so the
		// attributes can be read straight from this queue.
		MQQueue queue = queueManager.accessQueue("LOCAL.Q", MQOO_INQUIRE | MQOO_SET);
		QueueVO vo = QueueRepository.getQueueVO(queue, "LOCAL.Q");
		assertEquals(QueueVO.QUEUETYPE_LOCAL, vo.getQueueType());
		assertEquals(1, vo.getQueueDefinitionType());
		assertFalse(vo.isDynamic());
		assertEquals("QMA", vo.getQmName());
		// Entries are keyed by queue name, '|', queue manager name.
		assertSame(vo, QueueRepository.queueVOsMap.get("LOCAL.Q|QMA"));
		// A null name still finds the cached entry, so the same object comes back without a new
		// read.
		assertSame(vo, QueueRepository.getQueueVO(queue, null));
	}

	@Test
	public void queueWithoutInquireIsReadThroughATemporaryQueueThatIsClosed() {
		// Without the inquire bit, the getters on this queue would throw, so the repository has to
		// read the attributes another way.
		MQQueue queue = queueManager.accessQueue("TEMP.Q", MQOO_INPUT_SHARED);
		// The count is taken after this queue is open, so equality afterwards shows that any queue
		// the repository opened to read attributes was closed again.
		int openQueues = MQQueue.openQueueCount();
		QueueVO vo = QueueRepository.getQueueVO(queue, "TEMP.Q");
		assertEquals(QueueVO.QUEUEDEFTYPE_TEMPORARY_DYNAMIC, vo.getQueueDefinitionType());
		assertTrue(vo.isDynamic());
		assertEquals(openQueues, MQQueue.openQueueCount());
	}

	@Test
	public void aliasGivesItsBaseQueueAndItsTypes() {
		QueueVO vo = QueueRepository.getQueueVO(queueManager.accessQueue("ALIAS.Q", MQOO_INQUIRE), "ALIAS.Q");
		assertEquals(QueueVO.QUEUETYPE_ALIAS, vo.getQueueType());
		assertEquals("LOCAL.Q", vo.getBaseQueueName());
		assertEquals(QueueVO.QUEUETYPE_LOCAL, vo.getBaseQueueType());
		assertEquals(1, vo.getBaseQueueDefinitionType());
	}

	@Test
	public void connectionPropertiesConnectReadDisconnectAndCache() {
		Map<Object, Object> properties = new HashMap<Object, Object>();
		properties.put("QUEUEMANAGER_NAME", "QMA");
		int connections = MQQueueManager.connectionCount();
		// The queue passed is LOCAL.Q but the name is TEMP.Q. The dynamic result shows the
		// attributes come from TEMP.Q, reached through the connection named in the map.
		QueueVO vo = QueueRepository.getQueueVO(queueManager.accessQueue("LOCAL.Q", MQOO_INPUT_SHARED), "TEMP.Q", properties);
		assertTrue(vo.isDynamic());
		// An equal count means the extra connection was disconnected after the read.
		assertEquals(connections, MQQueueManager.connectionCount());
		assertSame(vo, QueueRepository.queueVOsMap.get("TEMP.Q|QMA"));
	}

	@Test
	public void connectionLookupGivesNullWhenOffUnknownOrUnnamed() {
		MQQueue queue = queueManager.accessQueue("LOCAL.Q", MQOO_INPUT_SHARED);
		Map<Object, Object> properties = new HashMap<Object, Object>();
		properties.put("QUEUEMANAGER_NAME", "QMA");
		// A blank name gives null before any connection is made.
		assertNull(QueueRepository.getQueueVO(queue, " ", properties));
		configManager.changeProperty(CONNECTION, "false");
		assertNull(QueueRepository.getQueueVO(queue, "LOCAL.Q", properties));
		configManager.changeProperty(CONNECTION, "true");
		properties.put("QUEUEMANAGER_NAME", "QMX");
		// Connecting to the undefined QMX throws in the stub, and getQueueVO turns that into null.
		assertNull(QueueRepository.getQueueVO(queue, "LOCAL.Q", properties));
		// None of the three failed lookups left an entry in the cache.
		assertTrue(QueueRepository.queueVOsMap.isEmpty());
	}

	@Test
	public void addQueueVOStoresTheReturnedQueueOnlyWithCrossProcessTracing() {
		InvocationData data = new InvocationData();
		data.setInvocationReturnValue(queueManager.accessQueue("TEMP.Q", MQOO_INPUT_SHARED));
		QueueRepository.addQueueVO(data, true);
		QueueVO vo = QueueRepository.queueVOsMap.get("TEMP.Q|QMA");
		assertTrue(vo.isDynamic());
		assertEquals("QMA", vo.getQmName());

		QueueRepository.queueVOsMap.clear();
		// With cross-process tracing off, the same call stores nothing.
		configManager.changeProperty(CPT, "false");
		QueueRepository.addQueueVO(data, true);
		assertTrue(QueueRepository.queueVOsMap.isEmpty());
	}
}
