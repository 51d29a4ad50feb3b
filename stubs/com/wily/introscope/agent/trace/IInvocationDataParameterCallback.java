/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.introscope.agent.trace;

import java.util.Map;

public interface IInvocationDataParameterCallback {
    void IInvocationDataParameterCallback_addParameters(InvocationData data, Map parameters);
}
