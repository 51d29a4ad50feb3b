/*
 * Transaction element that MQReceiveTracerHelper.constructTransactionElement creates for MQ
 * receives. It passes every constructor argument on to WilyTransactionElement and adds only a
 * per-element map of receive start times.
 */
package com.ca.apm.agent.extension.mq.tracer.hc2;

import com.wily.introscope.agent.trace.ProbeInformation;
import com.wily.introscope.agent.trace.cas.IBlameTransactionElement;
import com.wily.introscope.agent.trace.cas.ITransactionElement;
import com.wily.introscope.agent.trace.hc2.WilyTransactionElement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Transaction element of an MQ receive. Its estimated-time repository maps a receive's custom
 * metric name to the wall-clock time the receive started.
 */
public class MQReceiveFrontendTransactionElement extends WilyTransactionElement {
    /**
     * One entry per metric name: a later receive on the same destination overwrites the earlier
     * start time. ConcurrentHashMap rejects null keys and values.
     */
    private final Map<String, Long> estimatedTimeRepository = new ConcurrentHashMap<String, Long>();

    public MQReceiveFrontendTransactionElement(Object key, String componentName, int blameStatus,
                                               boolean isStartTrace, ITransactionElement parent, IBlameTransactionElement previous,
                                               IBlameTransactionElement start, ProbeInformation probeInformation) {
        super(key, componentName, blameStatus, isStartTrace, parent, previous, start, probeInformation);
    }

    public Map<String, Long> getEstimatedTimeRepository() {
        return estimatedTimeRepository;
    }
}
