/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.util.feedback;

public class Module {
    private final String name;

    public Module(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
