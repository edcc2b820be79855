package com.lt.plugin;

/**
 * Stand-in of the script host's plug-in API: the set-up that the host registers for plug-ins.
 */
public interface PluginInitializer {
    void initialize(PluginActivity activity);
}
