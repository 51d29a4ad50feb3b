package com.ca.apm.agent.extension.mq.tracer;

import com.ca.apm.agent.extension.mq.constants.MQClassConstants;
import com.ca.apm.agent.extension.mq.logger.MQPPLog;
import com.ca.apm.agent.extension.mq.utils.CAQueueUtils;
import com.wily.introscope.agent.util.ReflectionUtils;
import com.wily.util.feedback.IModuleFeedbackChannel;

/**
 * Names, opens and closes IBM MQ queues by reflection.
 */
public final class MQTransactionTracerUtil implements MQClassConstants {

	private static final String CLASS_NAME = "MQTransactionTracerUtil.";

	private static IModuleFeedbackChannel logger = MQPPLog.getLogger();

	private MQTransactionTracerUtil() {
	}

	public static String getQueueName(Object queue) {
		return CAQueueUtils.getName(queue);
	}

	/**
	 * The queue manager a queue was opened on (its field "mgr"); null when there is none.
	 */
	public static Object getQueueManager(Object queue) {
		if (queue == null) {
			return null;
		}
		try {
			return ReflectionUtils.getFieldValueOfObject(queue.getClass(), queue, "mgr");
		} catch (Exception e) {
			logger.warn(MQPPLog.getModule(), CLASS_NAME + "getQueueManager(queue) ", e);
			return null;
		}
	}

	/**
	 * Opens the named queue for inquire, on the given object when it is a queue manager, else on
	 * the queue manager of the given queue. Null when it cannot be opened.
	 */
	public static Object createTemporaryQueue(Object queueOrManager, String queueName) {
		if (queueOrManager == null || queueName == null) {
			return null;
		}
		Object queueManager = MQ_QUEUE_MANAGER_CLASS.equals(queueOrManager.getClass().getName()) ? queueOrManager
				: getQueueManager(queueOrManager);
		if (queueManager == null) {
			return null;
		}
		try {
			return CAQueueUtils.invoke(queueManager, "accessQueue", new Class<?>[] { String.class, int.class },
					queueName.trim(), MQOO_INQUIRE);
		} catch (Exception e) {
			logger.warn(MQPPLog.getModule(), CLASS_NAME + "createTemporaryQueue could not open queue " + queueName, e);
			return null;
		}
	}

	public static void closeQueue(Object queue) {
		if (queue == null) {
			return;
		}
		try {
			CAQueueUtils.invoke(queue, "close", CAQueueUtils.NO_PARAMETERS);
		} catch (Exception e) {
			logger.warn(MQPPLog.getModule(), CLASS_NAME + "closeQueue(queue) ", e);
		}
	}
}
