package io.rong.calllib;

/**
 * Stand-in of the io.rong call library: keeps the video profile for the calls.
 */
public class RongCallClient {

    private static final RongCallClient instance = new RongCallClient();

    private RongCallCommon.CallVideoProfile videoProfile;

    public static RongCallClient getInstance() {
        return instance;
    }

    public void setVideoProfile(RongCallCommon.CallVideoProfile profile) {
        videoProfile = profile;
    }

    public RongCallCommon.CallVideoProfile getVideoProfile() {
        return videoProfile;
    }
}
