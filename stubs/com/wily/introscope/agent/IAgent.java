/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.introscope.agent;

import com.wily.util.properties.hot.ConfigurationManager;

import java.util.Properties;

public interface IAgent {
    ConfigurationManager IAgent_getConfigurationManager();

    Object IAgent_getStringLocalizer();

    Properties IAgent_getIndexedProperties();
}
