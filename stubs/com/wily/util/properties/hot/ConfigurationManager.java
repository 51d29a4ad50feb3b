/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.util.properties.hot;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurationManager {
    private final Properties profile;
    private final Map<String, ConfigurationProperty> properties = new ConcurrentHashMap<String, ConfigurationProperty>();

    public ConfigurationManager(Properties profile) {
        this.profile = profile;
    }

    /** Registers the property and sets it at once from the profile, or to its default. */
    public void add(ConfigurationProperty property, boolean applyNow) {
        properties.put(property.getName(), property);
        if (applyNow) {
            property.set(property.valueOf(profile.getProperty(property.getName())));
        }
    }

    /** Changes a value on the running agent, as an edit of the profile does. */
    public void changeProperty(String name, String text) {
        profile.setProperty(name, text);
        ConfigurationProperty property = properties.get(name);
        if (property != null) {
            property.set(property.valueOf(text));
        }
    }
}
