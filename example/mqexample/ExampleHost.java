/*
 * The agent host's part, for trying the extension without the host: loads a profile, defines
 * queues on the IBM MQ stand-in, looks them up and traces two gets.
 */
package mqexample;

import com.ca.apm.agent.extension.mq.tracer.TraceProperties;
import com.ca.apm.agent.extension.mq.tracer.hc2.MQReceiveFrontendAggregator;
import com.ca.apm.agent.extension.mq.tracer.hc2.MQReceiveFrontendTracer;
import com.ca.apm.agent.extension.mq.tracer.hc2.MQReceiveTracerHelper;
import com.ca.apm.agent.extension.mq.utils.QueueRepository;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.ProfileAgent;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.ProbeIdentification;
import com.wily.util.properties.AttributeListing;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Runs the extension's tracing code from a plain main method. It prints the settings read from a
 * profile, then the queue lookups, then the state that two traced gets leave behind.
 */
public final class ExampleHost {
    /**
     * These are the MQ open-option bits that main ORs together: 2 | 32 = 34 opens ORDERS for both
     * shared input and inquire.
     */
    private static final int MQOO_INPUT_SHARED = 2;
    private static final int MQOO_INQUIRE = 32;

    public static void main(String[] args) throws Exception {
        Properties profile = new Properties();
        // The profile path comes from the first argument, else from the default relative path, so
        // the run depends on the working directory.
        try (Reader reader = new FileReader(args.length > 0 ? args[0] : "example/agent.profile")) {
            profile.load(reader);
        }
        IAgent agent = new ProfileAgent(profile);
        // init must run before any TraceProperties value is read; the settings printed below come
        // from it.
        TraceProperties.init(agent);
        TraceProperties.getExcludedQueuesList();

        System.out.println("== Settings");
        System.out.println("cross process tracing " + TraceProperties.shouldTraceMQCPT() + ", sysview "
                + TraceProperties.shouldTraceMQSYSVIEW() + ", header insertion " + TraceProperties.shouldInsertIntoMQHeader()
                + ", header read " + TraceProperties.shouldReadFromMQHeader());
        System.out.println("queue manager connections " + TraceProperties.mqQueueManagerConnection + ", max for CPT "
                + TraceProperties.queueManagerMaxConnectionsForCrossProcess + ", names map size "
                + TraceProperties.queueManagerNamesMapSize);
        System.out.println("handshake agent " + TraceProperties.handshakeMqAgentIdMorphedvalue + " (valid "
                + TraceProperties.isValidMQAgentId + ") with " + TraceProperties.handshakeQmHostValue + ":"
                + TraceProperties.handshakeQmPortValue + ", channel " + TraceProperties.handshakeQmChannelValue + ", queue "
                + TraceProperties.handshakeQueueNameValue + ", CCSID " + TraceProperties.handshakeQmCharacterSetValue);
        System.out.println("handshake SSL " + TraceProperties.handshakeQmSslValue + ", cipher suite "
                + TraceProperties.handshakeQmChannelCipherSecValue + ", extract user id " + TraceProperties.extractUserid);
        System.out.println("excluded queues " + TraceProperties.excludeQMQueuesRegexMap);

        System.out.println("== Queue lookups");
        // Going by QueueVO's numbering, 3 in the third argument matches QUEUETYPE_ALIAS and 3 in
        // the fourth matches QUEUEDEFTYPE_TEMPORARY_DYNAMIC. ORDERS.ALIAS names ORDERS as its last
        // argument.
        MQQueueManager.defineQueue("QM1", "ORDERS", 1, 1, null);
        MQQueueManager.defineQueue("QM1", "ORDERS.ALIAS", 3, 1, "ORDERS");
        MQQueueManager.defineQueue("QM1", "AMQ.TEMP.1", 1, 3, null);
        MQQueueManager.defineQueue("QM1", "AMQ.TEMP.2", 1, 3, null);
        MQQueueManager queueManager = new MQQueueManager("QM1", new Hashtable<Object, Object>());
        // Inquire is included here because CAQueueUtils reads attributes through the queue and
        // gives -1 or null when a read fails. The alias at 64 is opened without inquire, so its
        // read attributes may come back unset.
        MQQueue orders = queueManager.accessQueue("ORDERS", MQOO_INPUT_SHARED | MQOO_INQUIRE);
        System.out.println("open local queue:  " + QueueRepository.getQueueVO(orders, null));
        MQQueue alias = queueManager.accessQueue("ORDERS.ALIAS", MQOO_INPUT_SHARED);
        System.out.println("open alias queue:  " + QueueRepository.getQueueVO(alias, "ORDERS.ALIAS"));
        Map<Object, Object> properties = new HashMap<Object, Object>();
        properties.put("QUEUEMANAGER_NAME", "QM1");
        // The map carries QUEUEMANAGER_NAME, the key CAQueueManagerUtils.getQueueManagerObject
        // reads when queue manager connections are enabled.
        System.out.println("by connection:     " + QueueRepository.getQueueVO(orders, "AMQ.TEMP.1", properties));
        InvocationData createQueue = new InvocationData();
        // The opened queue is set as the invocation's return value, so addQueueVO receives it as
        // the result of a traced call.
        createQueue.setInvocationReturnValue(queueManager.accessQueue("AMQ.TEMP.2", MQOO_INPUT_SHARED));
        QueueRepository.addQueueVO(createQueue, true);
        // Entries are looked up by "queue|queue manager", here "AMQ.TEMP.2|QM1".
        System.out.println("added dynamic:     " + QueueRepository.queueVOsMap.get("AMQ.TEMP.2|QM1"));
        System.out.println("cached keys:       " + QueueRepository.queueVOsMap.keySet());

        System.out.println("== Receive tracing");
        MQReceiveFrontendTracer tracer = new MQReceiveFrontendTracer(agent, new AttributeListing(), new ProbeIdentification(), null);
        MQReceiveFrontendAggregator aggregator = new MQReceiveFrontendAggregator(agent, new AttributeListing(),
                new ProbeIdentification(), null);
        traceGet(tracer, aggregator, null);
        traceGet(tracer, aggregator, new IllegalStateException("MQRC_NO_MSG_AVAILABLE (2033)"));
    }

    /**
     * Both tracers see the same InvocationData. They start as 0 then 1 and finish in reverse
     * order, so the aggregator's trace sits inside the tracer's.
     */
    private static void traceGet(MQReceiveFrontendTracer tracer, MQReceiveFrontendAggregator aggregator, Exception thrown) {
        InvocationData get = new InvocationData();
        get.put("{queuemanager}", "QM1");
        get.put("{hostname}", "mqhost.example");
        get.put("{destinationtype}", "Queues");
        // Together with the destination type, this name yields the custom metric name
        // "Queues|ORDERS" in MQReceiveTracerHelper.
        get.put("{destinationname}", "ORDERS");
        get.setWallClockStartTime(System.currentTimeMillis());
        tracer.ITracer_startTrace(0, get);
        aggregator.ITracer_startTrace(1, get);
        // The exception must be set before the finish calls, which are what see it; null stands
        // for a get that succeeded.
        get.setInvocationThrownException(thrown);
        get.setWallClockFinishTime(System.currentTimeMillis());
        aggregator.ITracer_finishTrace(1, get);
        tracer.ITracer_finishTrace(0, get);
        // Each call uses a new InvocationData, so this returns the cache made for this get alone.
        MQReceiveTracerHelper.MQReceiveTxnCache cache = MQReceiveTracerHelper.getMQReceiveTxnCache(get);
        System.out.println((thrown == null ? "get that succeeded" : "get that threw " + thrown) + ": estimatedTimeRepo "
                + cache.estimatedTimeRepo + ", aggregatedEstimatedTimeRepo " + cache.aggregatedEstimatedTimeRepo
                + ", lastReceiveTimeInThisThread " + cache.lastReceiveTimeInThisThread);
    }
}
