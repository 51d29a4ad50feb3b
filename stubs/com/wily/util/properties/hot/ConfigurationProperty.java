/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.util.properties.hot;

import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;

public abstract class ConfigurationProperty {
    private final String name;
    private final Object defaultValue;

    public ConfigurationProperty(String name, Object defaultValue, String description, String detail, boolean advanced,
                                 boolean hot, IModuleFeedbackChannel logger, Module module, Object localizer) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    /** The value for the profile's text, or the default where the profile has none. */
    Object valueOf(String text) {
        return text == null ? defaultValue : parse(text);
    }

    Object parse(String text) {
        return text;
    }

    public abstract void set(Object value);
}
