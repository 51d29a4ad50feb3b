package com.ca.apm.agent.extension.mq.utils;

import com.ca.apm.agent.extension.mq.tracer.TraceProperties;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

/**
 * QMRepository caches one QMVO for each queue manager name, at most
 * TraceProperties.queueManagerNamesMapSize of them.
 */
public final class QMRepository {

	private static Cache<String, QMVO> qmVOCache = CacheBuilder.newBuilder()
			.maximumSize(TraceProperties.queueManagerNamesMapSize).build();

	private QMRepository() {
	}

	/**
	 * The QMVO of the queue manager's name; null for a null or unnamed queue manager.
	 */
	public static QMVO getQMVO(Object queueManager) {
		String qmName = CAQueueManagerUtils.getQMName(queueManager);
		if (qmName == null || qmName.length() == 0) {
			return null;
		}
		QMVO vo = qmVOCache.getIfPresent(qmName);
		if (vo == null) {
			vo = new QMVO(qmName);
			qmVOCache.put(qmName, vo);
		}
		return vo;
	}
}
