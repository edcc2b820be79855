/*
 * Fields are filled by name from the connect JSON; callVideoProfile carries an enum constant name
 * such as VD_720x1280_30f.
 */
package com.lt.plugin.rc.model;

/**
 * The connect params, mapped from the script's JSON by PluginUtils.fromJson.
 */
public class ConnectOptions {
    public String token;
    public String userName;
    public String userAvatar;
    public String callVideoProfile;
}
