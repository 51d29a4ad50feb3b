/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.util.properties;

/** A tracer's parameters from the host's directives; passed through only. */
public class AttributeListing {
}
