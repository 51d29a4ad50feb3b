/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.util.properties.hot;

import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;

public abstract class BooleanConfigurationProperty extends ConfigurationProperty {
    public BooleanConfigurationProperty(String name, boolean defaultValue, String description, boolean advanced,
                                        boolean hot, IModuleFeedbackChannel logger, Module module, Object localizer) {
        super(name, defaultValue, description, "", advanced, hot, logger, module, localizer);
    }

    Object parse(String text) {
        return Boolean.valueOf(text.trim());
    }
}
