/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.util.properties.hot;

import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.feedback.Module;

public abstract class IntegerConfigurationProperty extends ConfigurationProperty {
    public IntegerConfigurationProperty(String name, int defaultValue, String description, String detail, boolean advanced,
                                        boolean hot, IModuleFeedbackChannel logger, Module module, Object localizer) {
        super(name, defaultValue, description, detail, advanced, hot, logger, module, localizer);
    }

    Object parse(String text) {
        return Integer.valueOf(text.trim());
    }
}
