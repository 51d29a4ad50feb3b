/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.introscope.agent.trace.hc2;

import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.trace.IInvocationDataParameterCallback;
import com.wily.introscope.agent.trace.IStackElement;
import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.ProbeIdentification;
import com.wily.introscope.agent.trace.ProbeInformation;
import com.wily.introscope.agent.trace.cas.IBlameTransactionElement;
import com.wily.introscope.agent.trace.cas.ITransactionElement;
import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;
import com.wily.util.feedback.StandardErrorFeedbackChannel;
import com.wily.util.properties.AttributeListing;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** Builds a start element when an invocation starts and an end element when it finishes. */
public class BlamePointTracer {
    private static final IModuleFeedbackChannel HOST_LOG = new StandardErrorFeedbackChannel();
    private static final Module HOST_MODULE = new Module("Agent");
    private final Map<InvocationData, WilyTransactionElement> started =
            Collections.synchronizedMap(new WeakHashMap<InvocationData, WilyTransactionElement>());

    public BlamePointTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
    }

    protected WilyTransactionElement constructTransactionElement(Object key, String componentName, int blameStatus,
                                                                 boolean isStartTrace, ITransactionElement parent, IBlameTransactionElement previous,
                                                                 IBlameTransactionElement start, ProbeInformation probeInformation) {
        return new WilyTransactionElement(key, componentName, blameStatus, isStartTrace, parent, previous, start, probeInformation);
    }

    public void ITracer_startTrace(int tracerIndex, InvocationData data) {
        WilyTransactionElement element = constructTransactionElement(data, getClass().getSimpleName(), 0, true,
                null, null, null, null);
        started.put(data, element);
        doOnStartTrace(tracerIndex, data, element);
    }

    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
        WilyTransactionElement start = started.remove(data);
        WilyTransactionElement element = constructTransactionElement(data, getClass().getSimpleName(), 0, false,
                start, start, start, null);
        doOnEndTrace(tracerIndex, data, element);
    }

    public void doOnStartTrace(int tracerIndex, IStackElement elementData, ITransactionElement element) {
    }

    /** Keeps the parameter callback's parameters on the element and shows them. */
    public void doOnEndTrace(int tracerIndex, IStackElement elementData, ITransactionElement element) {
        IInvocationDataParameterCallback callback = ((InvocationData) elementData).getParameterCallback();
        if (callback != null) {
            WilyTransactionElement wte = (WilyTransactionElement) element;
            callback.IInvocationDataParameterCallback_addParameters((InvocationData) elementData, wte.getParameters());
            HOST_LOG.info(HOST_MODULE, "trace ended: " + wte);
        }
    }
}
