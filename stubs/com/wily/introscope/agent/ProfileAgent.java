/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.introscope.agent;

import com.wily.util.properties.hot.ConfigurationManager;

import java.util.Properties;

/** An agent built from a profile: its properties are the settings and the indexed properties. */
public class ProfileAgent implements IAgent {
    private final Properties profile;
    private final ConfigurationManager configurationManager;

    public ProfileAgent(Properties profile) {
        this.profile = profile;
        this.configurationManager = new ConfigurationManager(profile);
    }

    public ConfigurationManager IAgent_getConfigurationManager() {
        return configurationManager;
    }

    public Object IAgent_getStringLocalizer() {
        return null;
    }

    public Properties IAgent_getIndexedProperties() {
        return profile;
    }
}
