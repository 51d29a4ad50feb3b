/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.introscope.agent.trace;

public interface IStackElement {
}
