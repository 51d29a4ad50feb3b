/* Stand-in for IBM MQ classes for Java: an in-memory queue manager, as no MQ server runs here. */
package com.ibm.mq;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MQQueueManager {
    private static final Map<String, Map<String, MQQueue>> QUEUE_MANAGERS = new ConcurrentHashMap<String, Map<String, MQQueue>>();
    private static final AtomicInteger CONNECTIONS = new AtomicInteger();
    private final String name;
    private boolean connected = true;

    /** The stand-in's admin side: defines a queue, and its queue manager where that is new. */
    public static void defineQueue(String qmName, String queueName, int queueType, int definitionType, String baseQueueName) {
        Map<String, MQQueue> queues = QUEUE_MANAGERS.get(qmName);
        if (queues == null) {
            queues = new ConcurrentHashMap<String, MQQueue>();
            QUEUE_MANAGERS.put(qmName, queues);
        }
        queues.put(queueName, new MQQueue(null, queueName, queueType, definitionType, baseQueueName, 0));
    }

    /** The connections made and not yet disconnected. */
    public static int connectionCount() {
        return CONNECTIONS.get();
    }

    /** Connects to a queue manager defined on the stand-in. */
    public MQQueueManager(String name, Hashtable properties) {
        if (name == null || !QUEUE_MANAGERS.containsKey(name.trim())) {
            throw new IllegalStateException("MQRC_Q_MGR_NAME_ERROR (2058): " + name);
        }
        this.name = name.trim();
        CONNECTIONS.incrementAndGet();
    }

    public String getName() {
        return name;
    }

    public synchronized MQQueue accessQueue(String queueName, int openOptions) {
        MQQueue definition = QUEUE_MANAGERS.get(name).get(queueName.trim());
        if (!connected || definition == null) {
            throw new IllegalStateException((connected ? "MQRC_UNKNOWN_OBJECT_NAME (2085): " : "MQRC_CONNECTION_BROKEN (2009): ") + queueName);
        }
        return new MQQueue(this, definition.getName(), definition.queueType, definition.definitionType,
                definition.baseQueueName, openOptions);
    }

    public synchronized void disconnect() {
        if (connected) {
            connected = false;
            CONNECTIONS.decrementAndGet();
        }
    }
}
