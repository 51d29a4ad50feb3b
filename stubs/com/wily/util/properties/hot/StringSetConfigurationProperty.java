/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.util.properties.hot;

import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;

import java.util.HashSet;
import java.util.Set;

/** Comma-separated text; each value is a new mutable set. */
public abstract class StringSetConfigurationProperty extends ConfigurationProperty {
    private final Set<String> defaultValue;

    public StringSetConfigurationProperty(String name, Set defaultValue, String description, String detail, boolean advanced,
                                          boolean hot, IModuleFeedbackChannel logger, Module module, Object localizer) {
        super(name, defaultValue, description, detail, advanced, hot, logger, module, localizer);
        this.defaultValue = defaultValue;
    }

    Object valueOf(String text) {
        Set<String> values = new HashSet<String>();
        if (text == null) {
            values.addAll(defaultValue);
            return values;
        }
        for (String value : text.split(",")) {
            if (value.trim().length() != 0) {
                values.add(value.trim());
            }
        }
        return values;
    }
}
