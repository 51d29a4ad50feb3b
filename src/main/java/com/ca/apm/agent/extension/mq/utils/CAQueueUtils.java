package com.ca.apm.agent.extension.mq.utils;

import com.ca.apm.agent.extension.mq.constants.MQClassConstants;
import com.ca.apm.agent.extension.mq.logger.MQPPLog;
import com.wily.util.feedback.IModuleFeedbackChannel;

import java.lang.reflect.InvocationTargetException;

/**
 * Reads the attributes of an IBM MQ queue by reflection. An attribute that cannot be read, for
 * example because the queue was not opened for inquire, gives -1 or null.
 */
public final class CAQueueUtils implements MQClassConstants {

	private static final String CLASS_NAME = "CAQueueUtils.";

	public static final Class<?>[] NO_PARAMETERS = new Class<?>[0];

	private static IModuleFeedbackChannel logger = MQPPLog.getLogger();

	private CAQueueUtils() {
	}

	public static int getQueueType(Object queue) {
		return getIntAttribute(queue, "getQueueType");
	}

	public static int getQueueDefinitionType(Object queue) {
		return getIntAttribute(queue, "getDefinitionType");
	}

	public static int getQueueOpenOptions(Object queue) {
		return getIntAttribute(queue, "getOpenOptions");
	}

	/**
	 * The base queue name of an alias queue, trimmed.
	 */
	public static String getBaseQueueName(Object queue) {
		if (queue == null) {
			return null;
		}
		try {
			String baseQueueName = (String) invoke(queue, "getAttributeString", new Class<?>[] { int.class, int.class },
					MQCA_BASE_Q_NAME, MQ_Q_NAME_LENGTH);
			return baseQueueName == null ? null : baseQueueName.trim();
		} catch (Exception e) {
			debugFailure("getBaseQueueName(queue)", e);
			return null;
		}
	}

	/**
	 * The name of an MQ queue or queue manager, trimmed; null when it cannot be read.
	 */
	public static String getName(Object mqObject) {
		if (mqObject == null) {
			return null;
		}
		try {
			String name = (String) invoke(mqObject, "getName", NO_PARAMETERS);
			return name == null ? null : name.trim();
		} catch (Exception e) {
			debugFailure("getName(mqObject)", e);
			return null;
		}
	}

	/**
	 * Calls the public method of the target; an exception thrown by the method itself is rethrown.
	 */
	public static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object... args) throws Exception {
		try {
			return target.getClass().getMethod(methodName, parameterTypes).invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	private static int getIntAttribute(Object queue, String methodName) {
		if (queue == null) {
			return -1;
		}
		try {
			return ((Integer) invoke(queue, methodName, NO_PARAMETERS)).intValue();
		} catch (Exception e) {
			debugFailure(methodName + "(queue)", e);
			return -1;
		}
	}

	private static void debugFailure(String method, Exception e) {
		if (logger.isDebugEnabled(MQPPLog.getModule())) {
			logger.debug(MQPPLog.getModule(), CLASS_NAME + method + " could not read the MQ object: " + e);
		}
	}
}
