package com.lt.plugin;

/**
 * Stand-in of the script host's plug-in API: the type of a plug-in whose public handlers the host
 * calls with (JSONObject params, PluginActivity activity, PluginCallback callback).
 */
public interface PluginHandler {
}
