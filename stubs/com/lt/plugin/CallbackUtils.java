package com.lt.plugin;

/**
 * Stand-in of the script host's plug-in API: hands a handler's results to its callback.
 */
public class CallbackUtils {

    /**
     * The initializer that the host registered, null when none.
     */
    public static PluginInitializer initializer;

    public static PluginInitializer getInitializer() {
        return initializer;
    }

    public static void sendResult(Object data, PluginCallback callback) {
        callback.onResult(null, data, false);
    }

    public static void sendResult(int code, String data, PluginCallback callback) {
        sendResult(code, data, callback, false);
    }

    public static void sendResult(int code, String data, PluginCallback callback, boolean keep) {
        callback.onResult(code, data, keep);
    }
}
