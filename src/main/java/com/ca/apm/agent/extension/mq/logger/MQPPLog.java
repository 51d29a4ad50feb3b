/*
 * Holds the one Module tag, named "MQTracer", and the one StandardErrorFeedbackChannel that the
 * shown MQ classes pass to their log calls. Both are created when the class loads and are then
 * shared.
 */
package com.ca.apm.agent.extension.mq.logger;

import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;
import com.wily.util.feedback.StandardErrorFeedbackChannel;

/**
 * The extension's one module and its feedback channel.
 */
public final class MQPPLog {

	private static final Module MODULE = new Module("MQTracer");

	private static final IModuleFeedbackChannel LOGGER = new StandardErrorFeedbackChannel();

	private MQPPLog() {
	}

	public static Module getModule() {
		return MODULE;
	}

	public static IModuleFeedbackChannel getLogger() {
		return LOGGER;
	}
}
