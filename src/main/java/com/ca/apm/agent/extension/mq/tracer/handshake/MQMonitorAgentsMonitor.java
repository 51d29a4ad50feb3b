/*
 * Tracks the set of MQMonitor agent ids from the latest configured list. It logs at info level
 * which ids each new list adds and which it drops compared with the list before. A single instance
 * is shared, and creation and comparison are both synchronized, so concurrent updates are compared
 * one after another.
 */
package com.ca.apm.agent.extension.mq.tracer.handshake;

import com.ca.apm.agent.extension.mq.logger.MQPPLog;
import com.wily.util.feedback.IModuleFeedbackChannel;

import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps the MQMonitor agent ids last configured and logs the ids added and removed by each new
 * list.
 */
public final class MQMonitorAgentsMonitor {

	private static final String CLASS_NAME = "MQMonitorAgentsMonitor.";

	private static MQMonitorAgentsMonitor instance;

	private final IModuleFeedbackChannel logger;

	private Set<String> knownAgentIds = new TreeSet<String>();

	private MQMonitorAgentsMonitor(IModuleFeedbackChannel logger) {
		this.logger = logger;
	}

	/**
	 * Only the logger from the first call is kept; the logger argument of later calls is ignored.
	 */
	public static synchronized MQMonitorAgentsMonitor getInstance(IModuleFeedbackChannel logger) {
		if (instance == null) {
			instance = new MQMonitorAgentsMonitor(logger);
		}
		return instance;
	}

	/**
	 * An empty or null list removes every known id.
	 */
	public synchronized void checkMQMonitorAgentList(Set<String> agentIds) {
		// The input is copied into sorted sets, so the logged ids are in order and the caller's
		// set is never kept. For example, known {1,2} and new {2,3} log added [3] and removed [1].
		Set<String> current = new TreeSet<String>();
		if (agentIds != null) {
			current.addAll(agentIds);
		}
		Set<String> added = new TreeSet<String>(current);
		added.removeAll(knownAgentIds);
		Set<String> removed = new TreeSet<String>(knownAgentIds);
		removed.removeAll(current);
		if (!added.isEmpty()) {
			logger.info(MQPPLog.getModule(), CLASS_NAME + "checkMQMonitorAgentList MQMonitor agent ids added: " + added);
		}
		if (!removed.isEmpty()) {
			logger.info(MQPPLog.getModule(), CLASS_NAME + "checkMQMonitorAgentList MQMonitor agent ids removed: " + removed);
		}
		// The new set replaces the known one only after both differences are taken.
		knownAgentIds = current;
	}
}
