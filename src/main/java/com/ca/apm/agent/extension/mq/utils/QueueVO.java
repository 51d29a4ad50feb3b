package com.ca.apm.agent.extension.mq.utils;

/**
 * What is known of an MQ queue: its types, whether it is dynamic, an alias's base queue, and its
 * queue manager. Types not read stay -1.
 */
public class QueueVO {

	// queue types, as MQ numbers them
	public static final int QUEUETYPE_LOCAL = 1;
	public static final int QUEUETYPE_ALIAS = 3;
	public static final int QUEUETYPE_CLUSTER = 7;
	// definition types, as MQ numbers them
	public static final int QUEUEDEFTYPE_PERMANENT_DYNAMIC = 2;
	public static final int QUEUEDEFTYPE_TEMPORARY_DYNAMIC = 3;

	private String queueName;
	private int queueType = -1;
	private int queueDefinitionType = -1;
	private boolean dynamic;
	private String baseQueueName;
	private int baseQueueType = -1;
	private int baseQueueDefinitionType = -1;
	private QMVO qmVO;

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public int getQueueType() {
		return queueType;
	}

	public void setQueueType(int queueType) {
		this.queueType = queueType;
	}

	public int getQueueDefinitionType() {
		return queueDefinitionType;
	}

	public void setQueueDefinitionType(int queueDefinitionType) {
		this.queueDefinitionType = queueDefinitionType;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public String getBaseQueueName() {
		return baseQueueName;
	}

	public void setBaseQueueName(String baseQueueName) {
		this.baseQueueName = baseQueueName;
	}

	public int getBaseQueueType() {
		return baseQueueType;
	}

	public void setBaseQueueType(int baseQueueType) {
		this.baseQueueType = baseQueueType;
	}

	public int getBaseQueueDefinitionType() {
		return baseQueueDefinitionType;
	}

	public void setBaseQueueDefinitionType(int baseQueueDefinitionType) {
		this.baseQueueDefinitionType = baseQueueDefinitionType;
	}

	public void setQMVO(QMVO qmVO) {
		this.qmVO = qmVO;
	}

	/**
	 * The name of the queue's QMVO; null without one.
	 */
	public String getQmName() {
		return qmVO == null ? null : qmVO.getQmName();
	}

	public String toString() {
		return "QueueVO[" + queueName + "@" + getQmName() + " type=" + queueType + " defType=" + queueDefinitionType
				+ " dynamic=" + dynamic + " base=" + baseQueueName + " baseType=" + baseQueueType + " baseDefType="
				+ baseQueueDefinitionType + "]";
	}
}
