/*
 * Gives the MQ receive tracers the pieces they share. constructTransactionElement makes each
 * element an MQReceiveFrontendTransactionElement, and updateTheCustomMetricInStartTrace relies on
 * this when it casts the start blame point to store a receive's start time. getMQReceiveTxnCache
 * keeps one MQReceiveTxnCache per InvocationData in a static map shared by all helper instances.
 */
package com.ca.apm.agent.extension.mq.tracer.hc2;

import com.ca.apm.agent.extension.mq.logger.MQPPLog;
import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.IStackElement;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.ProbeIdentification;
import com.wily.introscope.agent.trace.ProbeInformation;
import com.wily.introscope.agent.trace.cas.IBlameTransactionElement;
import com.wily.introscope.agent.trace.cas.ITransactionElement;
import com.wily.introscope.agent.trace.hc2.WilyTransactionElement;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;
import com.wily.util.properties.AttributeListing;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shared by the MQ receive tracers: builds their transaction elements, records a receive's start
 * in the start element, and keeps the receive cache of each invocation.
 */
public class MQReceiveTracerHelper {
    private static final String CLASS_NAME = "MQReceiveTracerHelper.";
    private static final Module ModuleName = MQPPLog.getModule();
    /**
     * A WeakHashMap drops an entry once its InvocationData is no longer strongly reachable. It is
     * not synchronized on its own, so every access goes through the lock at 452.
     */
    private static final Map<InvocationData, MQReceiveTxnCache> receiveTxnCaches =
            new WeakHashMap<InvocationData, MQReceiveTxnCache>();
    private IModuleFeedbackChannel logger = MQPPLog.getLogger();

    /**
     * The arguments are accepted and ignored; the helper keeps no per-probe state.
     */
    public MQReceiveTracerHelper(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
    }

    public WilyTransactionElement constructTransactionElement(Object key, String componentName, int blameStatus,
                                                              boolean isStartTrace, ITransactionElement parent, IBlameTransactionElement previous,
                                                              IBlameTransactionElement start, ProbeInformation probeInformation) {
        return new MQReceiveFrontendTransactionElement(key, componentName, blameStatus, isStartTrace, parent, previous,
                start, probeInformation);
    }

    /**
     * Records the invocation's wall-clock start time under the receive's custom metric name,
     * "{destinationtype}|{destinationname}", in the start element's estimated-time repository.
     */
    public void updateTheCustomMetricInStartTrace(int tracerIndex, IStackElement elementData, ITransactionElement element) {
        InvocationData invocationData = (InvocationData) elementData;
        String destinationName = (String) invocationData.get("{destinationname}");
        // An invocation without a destination name records nothing.
        if (destinationName == null) {
            return;
        }
        // For example, type "Queues" and name "ORDERS" give "Queues|ORDERS". A missing type
        // becomes "null|ORDERS" through string concatenation.
        String metricName = invocationData.get("{destinationtype}") + "|" + destinationName;
        // The start blame point must have been built by constructTransactionElement; any other
        // element type fails this cast with a ClassCastException.
        MQReceiveFrontendTransactionElement startElement = (MQReceiveFrontendTransactionElement)
                ((WilyTransactionElement) element).getStartTraceBlamePoint();
        startElement.getEstimatedTimeRepository().put(metricName, invocationData.getWallClockStartTime());
        if (logger.isDebugEnabled(ModuleName)) {
            logger.debug(ModuleName, CLASS_NAME + "updateTheCustomMetricInStartTrace recorded " + metricName);
        }
    }

    /**
     * The receive cache of the invocation, made on the first call.
     */
    public static MQReceiveTxnCache getMQReceiveTxnCache(InvocationData invocationData) {
        // The lookup and the insert happen under one lock, so two threads asking for the same
        // invocation get the same cache.
        synchronized (receiveTxnCaches) {
            MQReceiveTxnCache cache = receiveTxnCaches.get(invocationData);
            if (cache == null) {
                cache = new MQReceiveTxnCache();
                receiveTxnCaches.put(invocationData, cache);
            }
            return cache;
        }
    }

    /**
     * Its fields stay null and 0 until the receive tracers fill them.
     */
    public static class MQReceiveTxnCache {
        public Map<String, Long> estimatedTimeRepo;
        public Map<String, Long> aggregatedEstimatedTimeRepo;
        public long lastReceiveTimeInThisThread;
    }
}
