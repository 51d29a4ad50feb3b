package com.ca.apm.agent.extension.mq.utils;

import com.ca.apm.agent.extension.mq.constants.MQClassConstants;
import com.ca.apm.agent.extension.mq.logger.MQPPLog;
import com.ca.apm.agent.extension.mq.tracer.MQTransactionTracerUtil;
import com.ca.apm.agent.extension.mq.tracer.TraceProperties;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.util.ReflectionUtils;
import com.wily.util.feedback.IModuleFeedbackChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * QueueRepository is used to cache IBM MQ Queues. This class is used to store queue info once, which can be used later to figure out queue name for example.
 */

public final class QueueRepository implements MQClassConstants {

	private static final String CLASS_NAME = "QueueRepository.";

	private final static int MAX_NUMBER_OF_QUEUES = 500;

	/**
	 * The cache holds at most 500 entries and evicts older ones beyond that.
	 */
	private static Cache<String, QueueVO> queueVOCache = CacheBuilder.newBuilder().maximumSize(MAX_NUMBER_OF_QUEUES).build();

	/**
	 * QueueVOsMap is used to store Queue VOs in a cache as key value pair
	 */
	public static ConcurrentMap<String, QueueVO> queueVOsMap = queueVOCache.asMap();

	private static IModuleFeedbackChannel logger = MQPPLog.getLogger();

	/**
	 * Retrieves QueueVO instance for the given queue
	 *
	 * @param mqQueue
	 * @param queueName
	 * @return QueueVO
	 */
	public static QueueVO getQueueVO(Object mqQueue, String queueName) {
		QueueVO vo = null;

		String queueAndQmgrKey = null;

        String queueManagerName = null;

		if (mqQueue != null) {
            queueManagerName = getQueueManagerName(mqQueue);
            // In case name is null/empty, read the qname from the queue object
            if (queueName == null || queueName.trim().length() == 0) {
				queueName = MQTransactionTracerUtil.getQueueName(mqQueue);
			}
			if (queueName != null && queueManagerName != null) {
                // Key is "queue|manager", both trimmed, e.g. " ORDERS " on "QM1" gives
                // "ORDERS|QM1".
                queueAndQmgrKey = new StringBuilder(queueName.trim()).append("|").append(queueManagerName.trim()).toString();
			}
			vo = queueVOsMap.get(queueAndQmgrKey);
			if (vo == null || !vo.getQueueName().trim().equalsIgnoreCase(queueName)) {
				vo = createQueueVO(mqQueue, queueName);
				if (vo != null && queueAndQmgrKey != null) {
					// Checks the map again before storing so that an entry put by another caller
					// in the meantime is returned instead of replaced.
					QueueVO cachedVO = queueVOsMap.get(queueAndQmgrKey);
					if (cachedVO == null) {
						queueVOsMap.put(queueAndQmgrKey, vo);
					} else {
						vo = cachedVO;
					}
				}
			}
		}
		return vo;
	}

    private static String getQueueManagerName(Object mqObject) {
        Object mqQueueManagerObject = null;
        String qmname = null;
        try {
            if (mqObject != null) {
                // Reads the field "mgr" by reflection. On failure the warning is logged and null
                // is returned, so the caller builds no key and does not cache the VO.
                mqQueueManagerObject = ReflectionUtils.getFieldValueOfObject(mqObject.getClass(), mqObject, "mgr");
                qmname = mqQueueManagerObject != null ? CAQueueManagerUtils.getQMName(mqQueueManagerObject) : null;
            }
        } catch (Exception ex) {
            logger.warn(MQPPLog.getModule(), CLASS_NAME + "getQueueManagerName(Object mqObject) ", ex);
        }
        return qmname;
    }

    /**
	 * Retrieves QueueVO instance for the given queue
	 *
	 * @param mqQueue
	 * @param queueName
	 * @param properties
	 * @return QueueVO
	 */
	public static QueueVO getQueueVO(Object mqQueue, String queueName, Map<Object, Object> properties) {
		QueueVO vo = null;
		Object qmgrObj = null;
		String qmgrName = null;
		String queueAndQmgrKey = null;
		if (mqQueue != null) {
			if (properties != null) {
				qmgrName = (String) properties.get("QUEUEMANAGER_NAME");
			}
			/* Without a queue name or connection properties nothing can be looked up */
			if (queueName == null || queueName.trim().length() == 0 || properties == null) {
				// Returns null without touching the cache.
				return vo;
			}
			if (queueName != null && qmgrName != null) {
				queueAndQmgrKey = new StringBuilder(queueName.trim()).append("|").append(qmgrName.trim()).toString();
			}
			vo = queueVOsMap.get(queueAndQmgrKey);
			if (vo == null || !vo.getQueueName().equalsIgnoreCase(queueName)) {
				qmgrObj = CAQueueManagerUtils.getQueueManagerObject(mqQueue, properties, queueName);
				if (qmgrObj != null) {
					vo = createQueueVO(qmgrObj, queueName);
					// If the properties carry no manager name, the key comes from the created VO,
					// or falls back to the trimmed queue name alone.
					if (qmgrName == null && vo != null) {
						qmgrName = vo.getQmName();
						queueAndQmgrKey = (qmgrName != null) ? new StringBuilder(queueName.trim()).append("|").append(qmgrName.trim()).toString()
								: queueName.trim();
					}
					// The manager connection opened for the lookup is dropped once the VO is
					// built, before it is cached.
					CAQueueManagerUtils.disconnectQueueManager(qmgrObj);
					if (logger.isDebugEnabled(MQPPLog.getModule())) {
						logger.debug(MQPPLog.getModule(),
								CLASS_NAME + "getQueueVO(mqQueue,queueName,properties) Successfully disconnected " + "from MQ after retreving queueType for queue " + queueName);
					}
					if (vo != null && queueAndQmgrKey != null) {
						QueueVO cachedVO = queueVOsMap.get(queueAndQmgrKey);
						if (cachedVO == null) {
							queueVOsMap.put(queueAndQmgrKey, vo);
						} else {
							vo = cachedVO;
						}
					}
				}
			}
		}
		return vo;
	}

	/**
	 * Creates QueueVO instance for the given queue
	 *
	 * @param mqObject
	 * @param queueName
	 * @return QueueVO instance
	 */
	public static QueueVO createQueueVO(Object mqObject, String queueName) {
		if (logger.isDebugEnabled(MQPPLog.getModule())) {
			logger.debug(MQPPLog.getModule(), CLASS_NAME + "createQueueVO(queue) entry");
		}
		QueueVO vo = null;
		Object queue = null;
		boolean tempQueueCreated = false;
		// TODO: if queue close logs, refactor queue opened condition
		if (isQueueHasInquire(mqObject)) {
			queue = mqObject;
		} else {
			// A temporary queue is opened only when the given object cannot be inquired, and it is
			// closed at the end only if it was opened here.
			queue = MQTransactionTracerUtil.createTemporaryQueue(mqObject, queueName);
			if (queue != null) {
				tempQueueCreated = true;
			}
		}
		// to generate vo for inquire open options
		vo = generateQueueVO(queue, queueName);
		// to get the queue type
		int queueType = CAQueueUtils.getQueueType(queue);
		// -1 means the type could not be read, so the VO keeps its default.
		if (queueType != -1) {
			vo.setQueueType(queueType);
		}
		int queueDefType = -1;
		if (queueType == QueueVO.QUEUETYPE_LOCAL) {
			queueDefType = CAQueueUtils.getQueueDefinitionType(queue);
			if (queueDefType != -1) {
				vo.setQueueDefinitionType(queueDefType);
			}
			/* If queueDefinitionType is dynamic then consider this queue is dynamic queue */
			if (queueDefType == QueueVO.QUEUEDEFTYPE_TEMPORARY_DYNAMIC || queueDefType == QueueVO.QUEUEDEFTYPE_PERMANENT_DYNAMIC) {
				vo.setDynamic(true);
			}
		} else if (queueType == QueueVO.QUEUETYPE_ALIAS) {
			String baseQName = CAQueueUtils.getBaseQueueName(queue);
			// The base queue is resolved again only when the stored base name is empty or differs
			// from the alias's current base.
			if (vo.getBaseQueueName() == null || vo.getBaseQueueName().trim().length() == 0 || !vo.getBaseQueueName().equals(baseQName)) {
				vo.setBaseQueueName(baseQName);
				Object baseQueue = MQTransactionTracerUtil.createTemporaryQueue(queue, baseQName);
				int baseQType = CAQueueUtils.getQueueType(baseQueue);
				vo.setBaseQueueType(baseQType);
				if (baseQType == QueueVO.QUEUETYPE_LOCAL) {
					int baseQDefType = CAQueueUtils.getQueueDefinitionType(baseQueue);
					vo.setBaseQueueDefinitionType(baseQDefType);
				}
				// The temporary base queue is always closed after its type is read.
				MQTransactionTracerUtil.closeQueue(baseQueue);
			}
		}
		if (tempQueueCreated) {
			MQTransactionTracerUtil.closeQueue(queue);
		}
		if (logger.isDebugEnabled(MQPPLog.getModule())) {
			logger.debug(MQPPLog.getModule(), CLASS_NAME + "createQueueVO(queue) exit");
		}
		return vo;
	}

	/**
	 * To check whether queue has inquire always true or false
	 *
	 * @param queue
	 * @return boolean 'true' if inquire is there otherwise 'false'.
	 */
	private static boolean isQueueHasInquire(Object queue) {
		boolean inquireFlag = false;
		// Throws NullPointerException on a null queue, so callers must pass a non-null object.
		String mqClassName = queue.getClass().getName();
		// Only the exact class name matches, so subclasses and other queue types always return
		// false.
		if (mqClassName.equals("com.ibm.mq.MQQueue")) {
			int queueOpenOptions = CAQueueUtils.getQueueOpenOptions(queue);
			// With both bits of 0x60 set in the open options the queue object is inquired directly;
			// with MQOO_INQUIRE alone, only when it is not a cluster queue.
			if ((queueOpenOptions & 0x60) == 0x60) {
				inquireFlag = true;
			} else if ((queueOpenOptions & MQOO_INQUIRE) == MQOO_INQUIRE) {
				int queueType = CAQueueUtils.getQueueType(queue);
				// if queue type is cluster then we need to create a temporary queue to verify whether queueType is a
				// cluster sender queue or cluster recieve queue
				if (queueType != QueueVO.QUEUETYPE_CLUSTER) {
					inquireFlag = true;
				}
			}
		}
		if (logger.isDebugEnabled(MQPPLog.getModule())) {
			logger.debug(MQPPLog.getModule(), CLASS_NAME + "isQueueHasInquire(queue) inquireFlag " + inquireFlag);
		}
		return inquireFlag;
	}

	/**
	 * Adds QueueVO instance for the given MQ objectv
	 *
	 * @param invocationdata
	 * @param isDynamic
	 *            boolean
	 */
	public static void addQueueVO(InvocationData invocationdata, boolean isDynamic) {
		if (logger.isDebugEnabled(MQPPLog.getModule())) {
			logger.debug(MQPPLog.getModule(), CLASS_NAME + "addQueueVO(InvocationData,boolean) entry");
		}
		QueueVO vo = null;
		// The return value of the traced call is the queue object.
		Object queueObj = invocationdata.getInvocationReturnValueAsObject();
		String queueAndQmKey = null;
		String qmName = null;
		if (queueObj != null) {
			try {
				String queueName = MQTransactionTracerUtil.getQueueName(queueObj);
				vo = generateQueueVO(queueObj, queueName); // call private method
				if (vo != null) {
					// setting queueType to local, definition type is dynamic and dyanamic boolean to true for all MQNC
					// classes
					vo.setQueueType(QueueVO.QUEUETYPE_LOCAL);
					vo.setQueueDefinitionType(QueueVO.QUEUEDEFTYPE_TEMPORARY_DYNAMIC);
					vo.setDynamic(isDynamic);

					qmName = vo.getQmName();

					if (queueName != null && qmName != null) {
						queueAndQmKey = new StringBuilder(queueName.trim()).append("|").append(qmName.trim()).toString();
						// Unlike getQueueVO, this overwrites any existing entry for the same key.
						queueVOsMap.put(queueAndQmKey, vo);
					}
				}
			} catch (Exception ex) {
				logger.warn(MQPPLog.getModule(), CLASS_NAME + "addQueueVO(InvocationData,boolean) ", ex);
			}
		}
		if (logger.isDebugEnabled(MQPPLog.getModule())) {
			logger.debug(MQPPLog.getModule(), CLASS_NAME + "addQueueVO(InvocationData,boolean) exit");
		}
	}

	/**
	 * Method that generates QueueVO from queue
	 *
	 * @param queueObj
	 * @param queueName
	 * @return QueueVO
	 */
	private static QueueVO generateQueueVO(Object queueObj, String queueName) {
		QueueVO vo = new QueueVO();
		// Getting queue manager instance from queueObj
		if (TraceProperties.shouldTraceMQCPT()) {
			Object qmObj = MQTransactionTracerUtil.getQueueManager(queueObj);
			QMVO qmVO = QMRepository.getQMVO(qmObj);
			vo.setQMVO(qmVO);
		}
		// A null or empty name leaves the name unset; otherwise it is stored trimmed.
		if (queueName != null && queueName.length() != 0) {
			vo.setQueueName(queueName.trim());
		}
		return vo;
	}
}
