/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.util.feedback;

/** Writes level, module and text to standard error; debug lines only with -Dfeedback.debug=true. */
public class StandardErrorFeedbackChannel implements IModuleFeedbackChannel {

    public boolean isDebugEnabled(Module module) {
        return Boolean.getBoolean("feedback.debug");
    }

    public void debug(Module module, String message) {
        if (isDebugEnabled(module)) {
            write("DEBUG", module, message);
        }
    }

    public void debug(Throwable throwable) {
        debug(null, String.valueOf(throwable));
    }

    public void info(Module module, String message) {
        write("INFO", module, message);
    }

    public void warn(String message) {
        write("WARN", null, message);
    }

    public void warn(Module module, String message) {
        write("WARN", module, message);
    }

    public void warn(Module module, String message, Throwable throwable) {
        write("WARN", module, message + " " + throwable);
    }

    private void write(String level, Module module, String message) {
        System.err.println("[" + level + "] [" + (module == null ? "Agent" : module) + "] " + message);
    }
}
