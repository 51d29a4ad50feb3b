/*
 * Traces an MQ receive as a blame point. It builds its transaction elements through a shared
 * MQReceiveTracerHelper and passes data through the per-invocation MQReceiveTxnCache. At start it
 * lets the base tracer and the helper act, then sets the cache's lastReceiveTimeInThisThread to
 * -1. At end, unless the traced call threw, it copies the start element's estimated-time
 * repository into the cache's aggregatedEstimatedTimeRepo before the base end handling runs.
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
import com.wily.introscope.agent.trace.hc2.BlamePointTracer;
import com.wily.introscope.agent.trace.hc2.WilyTransactionElement;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;
import com.wily.util.properties.AttributeListing;

public class MQReceiveFrontendAggregator extends BlamePointTracer {
    private static final Module ModuleName = MQPPLog.getModule();
    /**
     * Built from the same constructor arguments as this tracer; element construction and the
     * start-trace custom metric update are handed to it.
     */
    private final MQReceiveTracerHelper helper;
    private IModuleFeedbackChannel logger = MQPPLog.getLogger();

    public MQReceiveFrontendAggregator(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
        helper = new MQReceiveTracerHelper(agent, parameters, probe, sampleTracedObject);
    }

    /**
     * Delegates entirely to the helper, so the elements this tracer works with come from there;
     * doOnEndTrace relies on the start blame point being an MQReceiveFrontendTransactionElement.
     */
    protected WilyTransactionElement constructTransactionElement(Object key, String componentName, int blameStatus,
                                                                 boolean isStartTrace, ITransactionElement parent, IBlameTransactionElement previous,
                                                                 IBlameTransactionElement start, ProbeInformation probeInformation) {
        return helper.constructTransactionElement(key, componentName, blameStatus, isStartTrace, parent, previous,
                start, probeInformation);

    }

    @Override
    public void doOnEndTrace(int tracerIndex, IStackElement elementData, ITransactionElement element) {
        InvocationData invocationData = (InvocationData) elementData;
        // A thrown exception ends the method here, so neither the cache nor super.doOnEndTrace is
        // touched for a failed get.
        if (invocationData.hasInvocationThrownException()) {
            if (logger.isDebugEnabled(ModuleName)) {
                logger.debug(ModuleName, "failed to call doOnEndTrace in MQReceiveFrontendAggregator because MQ Get Failed with Exception");
            }
            return;
        }
        // The cast throws ClassCastException if the start blame point is any other element type.
        MQReceiveFrontendTransactionElement startElement = (MQReceiveFrontendTransactionElement) ((WilyTransactionElement) element).getStartTraceBlamePoint();
        MQReceiveTracerHelper.MQReceiveTxnCache cache = MQReceiveTracerHelper.getMQReceiveTxnCache(invocationData);
        // Stored in the aggregated slot, kept apart from estimatedTimeRepo, which
        // MQReceiveFrontendTracer fills in the same cache.
        cache.aggregatedEstimatedTimeRepo
                = startElement.getEstimatedTimeRepository();

        super.doOnEndTrace(tracerIndex, elementData, element);
    }


    @Override
    public void ITracer_startTrace(int tracerIndex, InvocationData data) {
        super.ITracer_startTrace(tracerIndex, data);
    }

    @Override
    public void doOnStartTrace(int tracerIndex, IStackElement elementData, ITransactionElement element) {
        super.doOnStartTrace(tracerIndex, elementData, element);
        helper.updateTheCustomMetricInStartTrace(tracerIndex, elementData, element);
        MQReceiveTracerHelper.MQReceiveTxnCache cache = MQReceiveTracerHelper.getMQReceiveTxnCache((InvocationData) elementData);
        // -1 marks that no receive finish time is recorded; MQReceiveFrontendTracer writes a
        // wall-clock finish time into this same field when its own trace ends.
        cache.lastReceiveTimeInThisThread = -1L;
    }

    @Override
    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
        super.ITracer_finishTrace(tracerIndex, data);
    }


    public void offerNewTransactionInstanceElementOnStartTrace(int tracerIndex, IStackElement data, ITransactionElement newElement) {
    }

    public void offerNewTransactionInstanceElementOnEndTrace(int tracerIndex, IStackElement data, ITransactionElement newElement) {
    }
}
