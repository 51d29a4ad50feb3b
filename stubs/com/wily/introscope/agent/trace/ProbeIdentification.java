/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.introscope.agent.trace;

/** Names the probe a tracer is attached to; passed through only. */
public class ProbeIdentification {
}
