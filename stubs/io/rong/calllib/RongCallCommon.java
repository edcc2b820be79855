package io.rong.calllib;

/**
 * Stand-in of the io.rong call library: the video profiles, by size and frame rate.
 */
public class RongCallCommon {

    public enum CallVideoProfile {
        VD_144x176_15f, VD_144x176_24f, VD_144x176_30f, VD_144x256_15f, VD_144x256_24f, VD_144x256_30f,
        VD_240x240_15f, VD_240x240_24f, VD_240x240_30f, VD_240x320_15f, VD_240x320_24f, VD_240x320_30f,
        VD_360x480_15f, VD_360x480_24f, VD_360x480_30f, VD_360x640_15f, VD_360x640_24f, VD_360x640_30f,
        VD_368x640_15f, VD_368x640_24f, VD_368x640_30f, VD_480x640_15f, VD_480x640_24f, VD_480x640_30f,
        VD_480x720_15f, VD_480x720_24f, VD_480x720_30f, VD_480x854_15f, VD_480x854_24f, VD_480x854_30f,
        VD_720x1280_15f, VD_720x1280_24f, VD_720x1280_30f, VD_1080x1920_15f, VD_1080x1920_24f, VD_1080x1920_30f
    }
}
