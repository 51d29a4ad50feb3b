/*
 * Works with IBM MQ queue managers by reflection: reads a manager's trimmed name through
 * CAQueueUtils, opens a new connection for a traced queue, and disconnects it. Failures are logged
 * as warnings and become null or a no-op, so callers need only check for null.
 */
package com.ca.apm.agent.extension.mq.utils;

import com.ca.apm.agent.extension.mq.constants.MQClassConstants;
import com.ca.apm.agent.extension.mq.logger.MQPPLog;
import com.ca.apm.agent.extension.mq.tracer.TraceProperties;
import com.wily.util.feedback.IModuleFeedbackChannel;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Names, connects and disconnects IBM MQ queue managers by reflection.
 */
public final class CAQueueManagerUtils implements MQClassConstants {

	private static final String CLASS_NAME = "CAQueueManagerUtils.";

	private static IModuleFeedbackChannel logger = MQPPLog.getLogger();

	private CAQueueManagerUtils() {
	}

	public static String getQMName(Object queueManager) {
		return CAQueueUtils.getName(queueManager);
	}

	/**
	 * Connects to the queue manager named by QUEUEMANAGER_NAME in the connection properties,
	 * through the class loader of the traced queue. Null when connection creation is off or the
	 * connection fails.
	 */
	public static Object getQueueManagerObject(Object mqQueue, Map<Object, Object> properties, String queueName) {
		// This check comes first, so when connections are off no class is loaded and no connection
		// is tried.
		if (!TraceProperties.mqQueueManagerConnection) {
			if (logger.isDebugEnabled(MQPPLog.getModule())) {
				logger.debug(MQPPLog.getModule(), CLASS_NAME + "getQueueManagerObject queue manager connection is disabled");
			}
			return null;
		}
		// properties must not be null, since this read sits outside the try. A missing name is
		// passed on as null.
		String qmName = (String) properties.get("QUEUEMANAGER_NAME");
		try {
			// The class is loaded through the traced queue's own class loader so it matches the
			// application's MQ classes. A null queue throws here and ends up in the catch.
			Class<?> queueManagerClass = Class.forName(MQ_QUEUE_MANAGER_CLASS, true, mqQueue.getClass().getClassLoader());
			// The properties are copied into a new Hashtable, which rejects null keys and values;
			// such an entry throws and the method returns null.
			return queueManagerClass.getConstructor(String.class, Hashtable.class)
					.newInstance(qmName, new Hashtable<Object, Object>(properties));
		} catch (Exception e) {
			// An InvocationTargetException is unwrapped, so the log shows the error the MQ
			// constructor raised.
			logger.warn(MQPPLog.getModule(), CLASS_NAME + "getQueueManagerObject could not connect to queue manager " + qmName
					+ " for queue " + queueName, e instanceof InvocationTargetException ? e.getCause() : e);
			return null;
		}
	}

	public static void disconnectQueueManager(Object queueManager) {
		if (queueManager == null) {
			return;
		}
		try {
			// The no-argument disconnect goes through CAQueueUtils.invoke, which rethrows the
			// method's own exception to be logged here.
			CAQueueUtils.invoke(queueManager, "disconnect", CAQueueUtils.NO_PARAMETERS);
		} catch (Exception e) {
			logger.warn(MQPPLog.getModule(), CLASS_NAME + "disconnectQueueManager(queueManager) ", e);
		}
	}
}
