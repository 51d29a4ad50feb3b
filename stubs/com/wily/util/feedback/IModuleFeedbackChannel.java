/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.util.feedback;

public interface IModuleFeedbackChannel {
    boolean isDebugEnabled(Module module);

    void debug(Module module, String message);

    void debug(Throwable throwable);

    void info(Module module, String message);

    void warn(String message);

    void warn(Module module, String message);

    void warn(Module module, String message, Throwable throwable);
}
