/*
 * Traces an MQ receive as a frontend, using MQReceiveTracerHelper to build transaction elements
 * and to update a custom metric at start. At start of trace it registers itself as the
 * invocation's parameter callback. IInvocationDataParameterCallback_addParameters can then turn
 * the queue manager, host and destination values held in the invocation data into named
 * attributes. At the end of a call that did not throw, it stores the start element's
 * estimated-time repository and the wall-clock finish time in the per-invocation
 * MQReceiveTxnCache, which MQReceiveFrontendAggregator also writes.
 */
package com.ca.apm.agent.extension.mq.tracer.hc2;

import com.ca.apm.agent.extension.mq.logger.MQPPLog;
import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.IInvocationDataParameterCallback;
import com.wily.introscope.agent.trace.IStackElement;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.ProbeIdentification;
import com.wily.introscope.agent.trace.ProbeInformation;
import com.wily.introscope.agent.trace.cas.IBlameTransactionElement;
import com.wily.introscope.agent.trace.cas.ITransactionElement;
import com.wily.introscope.agent.trace.hc2.FrontendTracer;
import com.wily.introscope.agent.trace.hc2.WilyTransactionElement;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;
import com.wily.util.properties.AttributeListing;

import java.util.Map;

public class MQReceiveFrontendTracer extends FrontendTracer implements IInvocationDataParameterCallback {
    private static final Module ModuleName = MQPPLog.getModule();
    private final MQReceiveTracerHelper helper;
    private IModuleFeedbackChannel logger = MQPPLog.getLogger();

    public MQReceiveFrontendTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
        helper = new MQReceiveTracerHelper(agent, parameters, probe, sampleTracedObject);
    }

    protected WilyTransactionElement constructTransactionElement(Object key, String componentName, int blameStatus,
                                                                 boolean isStartTrace, ITransactionElement parent, IBlameTransactionElement previous,
                                                                 IBlameTransactionElement start, ProbeInformation probeInformation) {
        return helper.constructTransactionElement(key, componentName, blameStatus, isStartTrace, parent, previous,
                start, probeInformation);

    }

    @Override
    public void ITracer_startTrace(int tracerIndex, InvocationData data) {
        if (logger.isDebugEnabled(ModuleName)) {
            logger.debug(ModuleName, "Inside MQReceiveFrontendTracer start trace");
        }
        // Hooks this object into the invocation data so the parameter map for this invocation is
        // filled by IInvocationDataParameterCallback_addParameters below.
        data.setParameterCallback(this);
        super.ITracer_startTrace(tracerIndex, data);
    }

    /**
     * Always false, so this factory never reports itself as shut off.
     */
    public boolean ITracerFactory_isShutoff() {
        return false;
    }

    @Override
    public void doOnEndTrace(int tracerIndex, IStackElement elementData, ITransactionElement element) {
        InvocationData invocationData = (InvocationData) elementData;
        // On an exception the method returns early without filling the cache or calling
        // super.doOnEndTrace.
        if (invocationData.hasInvocationThrownException()) {
            if (logger.isDebugEnabled(ModuleName)) {
                logger.debug(ModuleName, "failed to call doOnEndTrace in MQReceiveFrontendTracer because MQ Get Failed with Exception");
            }
            return;
        }
        // The cast assumes the helper built the start blame point as an
        // MQReceiveFrontendTransactionElement; any other type throws ClassCastException.
        MQReceiveFrontendTransactionElement startElement = (MQReceiveFrontendTransactionElement) ((WilyTransactionElement) element).getStartTraceBlamePoint();
        MQReceiveTracerHelper.MQReceiveTxnCache receiveTxnCache = MQReceiveTracerHelper.getMQReceiveTxnCache(invocationData);
        receiveTxnCache.estimatedTimeRepo = startElement.getEstimatedTimeRepository();
        // Finish time of this receive; MQReceiveFrontendAggregator sets the same field back to -1
        // when its trace starts.
        receiveTxnCache.lastReceiveTimeInThisThread = invocationData.getWallClockFinishTime();

        super.doOnEndTrace(tracerIndex, elementData, element);
    }

    @Override
    public void doOnStartTrace(int tracerIndex, IStackElement elementData, ITransactionElement element) {
        super.doOnStartTrace(tracerIndex, elementData, element);
        helper.updateTheCustomMetricInStartTrace(tracerIndex, elementData, element);

    }

    @Override
    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
        super.ITracer_finishTrace(tracerIndex, data);
    }

    @Override
    public void IInvocationDataParameterCallback_addParameters(InvocationData data, Map parameters) {
        // Each value is read from the invocation data under a placeholder key, and its attribute
        // is put into the map only when the value is non-null.
        String queueManagerName = (String) data.get("{queuemanager}");
        if (queueManagerName != null) {
            parameters.put("ATTR_QueueManager Name", queueManagerName);
        }
        String hostName = (String) data.get("{hostname}");
        if (hostName != null) {
            parameters.put("ATTR_QueueManager Hostname", hostName);
        }
        String destinationType = (String) data.get("{destinationtype}");
        String destinationName = (String) data.get("{destinationname}");
        // The destination type is matched by substring and Queues is tested first. For example,
        // type "Queues" with name "Q1" gives ATTR_Queue Name=Q1. A type containing neither word,
        // or a null type or name, adds no destination attribute.
        if (destinationType != null && destinationType.contains("Queues") && destinationName != null) {
            parameters.put("ATTR_Queue Name", destinationName);
        } else if (destinationType != null && destinationType.contains("Topics") && destinationName != null) {
            parameters.put("ATTR_Topic Name", destinationName);
        }

    }
}
