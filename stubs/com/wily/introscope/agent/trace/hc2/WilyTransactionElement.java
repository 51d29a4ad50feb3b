/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.introscope.agent.trace.hc2;

import com.wily.introscope.agent.trace.ProbeInformation;
import com.wily.introscope.agent.trace.cas.IBlameTransactionElement;
import com.wily.introscope.agent.trace.cas.ITransactionElement;

import java.util.HashMap;
import java.util.Map;

/** A trace's start or end element. */
public class WilyTransactionElement implements IBlameTransactionElement {
    private final String componentName;
    private final IBlameTransactionElement start;
    private final Map<Object, Object> parameters = new HashMap<Object, Object>();

    public WilyTransactionElement(Object key, String componentName, int blameStatus, boolean isStartTrace,
                                  ITransactionElement parent, IBlameTransactionElement previous,
                                  IBlameTransactionElement start, ProbeInformation probeInformation) {
        this.componentName = componentName;
        this.start = isStartTrace ? this : start;
    }

    public IBlameTransactionElement getStartTraceBlamePoint() {
        return start;
    }

    public Map<Object, Object> getParameters() {
        return parameters;
    }

    public String toString() {
        return componentName + " " + parameters;
    }
}
