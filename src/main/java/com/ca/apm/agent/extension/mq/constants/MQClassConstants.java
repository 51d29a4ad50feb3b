package com.ca.apm.agent.extension.mq.constants;

/**
 * IBM MQ class names and constants, for the MQ objects reached by reflection.
 */
public interface MQClassConstants {

	String MQ_QUEUE_MANAGER_CLASS = "com.ibm.mq.MQQueueManager";

	// open option: the queue may be inquired
	int MQOO_INQUIRE = 32;
	// attribute selector of an alias queue's base queue name
	int MQCA_BASE_Q_NAME = 2002;
	int MQ_Q_NAME_LENGTH = 48;
}
