package com.ca.apm.agent.extension.mq.tracer.handshake;

/**
 * A valid MQMonitor agent id lies strictly between these bounds.
 */
public interface HandshakeConstants {

	int AGENT_ID_MIN = 0;
	int AGENT_ID_MAX = 10000;
}
