/* Stand-in for IBM MQ classes for Java: an in-memory queue manager, as no MQ server runs here. */
package com.ibm.mq;

import java.util.concurrent.atomic.AtomicInteger;

public class MQQueue {
    private static final int MQOO_INQUIRE = 32;
    private static final int MQCA_BASE_Q_NAME = 2002;
    private static final AtomicInteger OPEN_QUEUES = new AtomicInteger();
    private final MQQueueManager mgr;
    private final String name;
    final int queueType;
    final int definitionType;
    final String baseQueueName;
    private final int openOptions;
    private boolean open;

    MQQueue(MQQueueManager mgr, String name, int queueType, int definitionType, String baseQueueName, int openOptions) {
        this.mgr = mgr;
        this.name = name;
        this.queueType = queueType;
        this.definitionType = definitionType;
        this.baseQueueName = baseQueueName;
        this.openOptions = openOptions;
        this.open = mgr != null;
        if (open) {
            OPEN_QUEUES.incrementAndGet();
        }
    }

    /** The queues opened and not yet closed, on all queue managers. */
    public static int openQueueCount() {
        return OPEN_QUEUES.get();
    }

    public String getName() {
        return name;
    }

    public int getOpenOptions() {
        return openOptions;
    }

    public int getQueueType() {
        checkInquire();
        return queueType;
    }

    public int getDefinitionType() {
        checkInquire();
        return definitionType;
    }

    /** The selected attribute, blank-padded to the length; only the base queue name is held. */
    public String getAttributeString(int selector, int length) {
        checkInquire();
        if (selector != MQCA_BASE_Q_NAME) {
            throw new IllegalStateException("MQRC_SELECTOR_ERROR (2067): " + selector);
        }
        StringBuilder value = new StringBuilder(baseQueueName == null ? "" : baseQueueName);
        while (value.length() < length) {
            value.append(' ');
        }
        return value.toString();
    }

    public synchronized void close() {
        if (open) {
            open = false;
            OPEN_QUEUES.decrementAndGet();
        }
    }

    private synchronized void checkInquire() {
        // In this stub, failures throw IllegalStateException with the reason code in the message,
        // unlike IBM MQ classes for Java, whose queue getters throw the checked MQException.
        if (!open || (openOptions & MQOO_INQUIRE) == 0) {
            throw new IllegalStateException("MQRC_NOT_OPEN_FOR_INQUIRE (2038): " + name);
        }
    }
}
