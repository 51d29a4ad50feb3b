package com.ca.apm.agent.extension.mq.utils;

/**
 * A queue manager, by its name.
 */
public class QMVO {

	private final String qmName;

	public QMVO(String qmName) {
		this.qmName = qmName;
	}

	public String getQmName() {
		return qmName;
	}
}
