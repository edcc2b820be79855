package com.lt.plugin;

/**
 * Stand-in of the script host's plug-in API: what the host hands to a handler to get its result.
 */
public interface PluginCallback {

    /**
     * code is null for a plain result; keep says whether the callback stays registered.
     */
    void onResult(Integer code, Object data, boolean keep);
}
