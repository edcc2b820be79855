/*
 * Checks Rc's handlers against the in-memory SDK by calling them through RcExample.call and
 * recording every result the callback receives. Each test starts with a fresh host screen and Rc
 * and registers token tok as user alice with 3 unread messages. Several tests make a new Rc midway
 * to show which state lives in the shared SDK singletons rather than in Rc. Started screens are
 * taken in order from the host's started-intent queue and built with RcExample.open, so titles and
 * fragment text can be asserted.
 */
package com.lt.plugin.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.lt.plugin.CallbackUtils;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;

import io.rong.callkit.RongCallKit;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RcTest {

    /**
     * init params with appKey key; init with {} leaves the key empty, which connect later reports
     * as an SDK error.
     */
    private static final String KEY = "{\"appKey\":\"key\"}";
    /**
     * Left without its closing brace so a test can append fields before closing it, e.g. TOKEN +
     * "}" or TOKEN + ",\"userName\":\"Alice\"}".
     */
    private static final String TOKEN = "{\"token\":\"tok\"";

    private final List<String> results = new ArrayList<>();
    /**
     * Records code:data, with kept appended when the callback stays registered; a plain result has
     * no code, so true stays true while code 0 with alice becomes 0:alice.
     */
    private final PluginCallback callback = (code, data, keep) ->
            results.add((code == null ? "" : code + ":") + data + (keep ? " kept" : ""));
    private PluginActivity activity;
    private Rc rc;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        rc = new Rc();
        // Matches TOKEN: connecting with tok succeeds as user alice, whose unread count is 3.
        RongIMClient.getInstance().addUser("tok", "alice", 3);
    }

    /**
     * Returns only the first result of this call, or null when the handler sent none; later
     * results stay in the list for tests that check all of them.
     */
    private String call(String handler, String params) throws Exception {
        results.clear();
        RcExample.call(rc, handler, params, activity, callback);
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * Takes the next started intent, so screens must be opened in the order they were started;
     * when nothing resolves, open returns null and getClass throws.
     */
    private ToolbarActivity open(Class<?> screen) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ToolbarActivity opened = RcExample.open(activity, intent);
        assertEquals(screen, opened.getClass());
        return opened;
    }

    @Test
    public void initRunsTheHostInitializerOnceWhenPermitted() throws Exception {
        // An array so the lambda can increment the count.
        int[] runs = {0};
        CallbackUtils.initializer = activity -> runs[0]++;
        assertEquals("true", call("init", KEY));
        // A repeated init on the same Rc answers true again without running the initializer a
        // second time.
        assertEquals("true", call("init", KEY));
        assertEquals(1, runs[0]);
        // A ToolbarActivity screen refuses the permission, so the initializer is not run there.
        call("startConversationList", "{}");
        // The opened list screen becomes the host activity, so the next init runs with it.
        activity = open(ConversationListActivity.class);
        // A new Rc, so this init is not a repeat; the count staying at 1 then comes from the
        // refused permission.
        rc = new Rc();
        assertEquals("true", call("init", KEY));
        assertEquals(1, runs[0]);
        // Clears the static initializer so no later test runs this counter.
        CallbackUtils.initializer = null;
    }

    @Test
    public void connectReportsEachOutcome() throws Exception {
        // connect before init fails with code 3.
        assertEquals("3:not init", call("connect", TOKEN + "}"));
        call("init", "{}");
        // init without an appKey is accepted, so the SDK refuses instead: code 2 wraps its error
        // value and message, giving 2:1:empty app key.
        assertEquals("2:1:empty app key", call("connect", TOKEN + "}"));
        // Starts over with a new Rc before initialising with a real key.
        rc = new Rc();
        call("init", KEY);
        assertEquals("4:missing token", call("connect", "{}"));
        // A token that is not a string counts as missing, like an absent one.
        assertEquals("4:missing token", call("connect", "{\"token\":{}}"));
        // A token unknown to the in-memory server gives code 1.
        assertEquals("1:incorrect token", call("connect", "{\"token\":\"nope\"}"));

        // Success answers code 0 with the server's user id, alice, not the given userName.
        assertEquals("0:alice", call("connect", TOKEN + ",\"userName\":\"Alice\"}"));
        // With a name but no avatar, no current user is set and messages carry no user info; the
        // video profile is still set, to VD_480x640_15f.
        assertNull(RongIM.getInstance().getCurrentUserInfo());
        assertFalse(RongIM.getInstance().isMessageAttachedUserInfo());
        assertEquals(RongCallCommon.CallVideoProfile.VD_480x640_15f, RongCallClient.getInstance().getVideoProfile());

        // Adding an avatar sets the current user and attaches it to messages; callVideoProfile
        // picks the enum constant by name.
        call("connect", TOKEN + ",\"userName\":\"Alice\",\"userAvatar\":\"a.png\",\"callVideoProfile\":\"VD_720x1280_30f\"}");
        assertEquals("Alice", RongIM.getInstance().getCurrentUserInfo().getName());
        assertTrue(RongIM.getInstance().isMessageAttachedUserInfo());
        assertEquals(RongCallCommon.CallVideoProfile.VD_720x1280_30f, RongCallClient.getInstance().getVideoProfile());
    }

    @Test
    public void unreadCountFollowsDisconnectAndLogout() throws Exception {
        call("init", KEY);
        call("connect", TOKEN + "}");
        // Connected as alice, the count is her 3.
        assertEquals("3", call("unreadMessageCount", "{}"));
        // A new, uninitialised Rc while the SDK stays connected.
        rc = new Rc();
        // Before init, nothing is disconnected.
        assertEquals("true", call("disconnect", "{}"));
        // Before init, logout also answers true and leaves the connection, so the count is still
        // 3.
        assertEquals("true", call("logout", "{}"));
        assertEquals("3", call("unreadMessageCount", "{}"));
        call("init", KEY);
        // After init, disconnect ends the connection; the count then answers 0 rather than an
        // error.
        assertEquals("true", call("disconnect", "{}"));
        assertEquals("0", call("unreadMessageCount", "{}"));
        call("connect", TOKEN + "}");
        // logout after reconnecting likewise leaves the count at 0.
        assertEquals("true", call("logout", "{}"));
        assertEquals("0", call("unreadMessageCount", "{}"));
    }

    @Test
    public void startConversationOpensATitledScreenThatHomeCloses() throws Exception {
        call("init", KEY);
        // Opens the private conversation with bob; the title becomes the toolbar's, while the
        // fragment, knowing no user info for bob, shows his id.
        assertEquals("true", call("startConversation", "{\"targetId\":\"bob\",\"conversationType\":1,\"title\":\"Bob\"}"));
        ToolbarActivity screen = open(ConversationActivity.class);
        assertEquals("Bob", screen.getSupportActionBar().getTitle());
        assertEquals("bob", RcExample.shown(screen));
        // The toolbar shows the up arrow and the status bar gets dark icons.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue((screen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // Selecting home is handled and finishes the screen.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void userInfoIsAskedForThenShown() throws Exception {
        call("init", KEY);
        // The listener stays registered and is told of each user id the SDK asks for.
        call("setUserInfoListener", "{}");
        call("startConversation", "{\"targetId\":\"dave\",\"conversationType\":1}");
        assertEquals("dave", RcExample.shown(open(ConversationActivity.class)));
        // Both results come from one startConversation: its true, then the listener's request for
        // dave, code 0 and kept.
        assertEquals(Arrays.asList("true", "0:dave kept"), results);

        // setUserInfo sends an empty plain result and fills in Dave's name, so the next screen
        // shows it.
        assertEquals("", call("setUserInfo", "{\"userId\":\"dave\",\"userName\":\"Dave\"}"));
        call("startConversation", "{\"targetId\":\"dave\",\"conversationType\":1}");
        assertEquals("Dave", RcExample.shown(open(ConversationActivity.class)));
    }

    @Test
    public void conversationListFlagsTheFlatTypesAndResetsThem() throws Exception {
        call("init", KEY);
        // flat lists type numbers 1 and 3; 99 matches no type yet the call still succeeds, and
        // unlisted types such as system stay aggregated.
        assertEquals("true", call("startConversationList", "{\"flat\":[1,3,99]}"));
        ToolbarActivity screen = open(ConversationListActivity.class);
        assertEquals("Conversations", screen.getSupportActionBar().getTitle());
        String shown = RcExample.shown(screen);
        assertTrue(shown, shown.contains("private: flat") && shown.contains("group: flat") && shown.contains("system: aggregated"));

        // A later call without flat must not keep the earlier flat types.
        call("startConversationList", "{}");
        assertFalse(RcExample.shown(open(ConversationListActivity.class)).contains("flat"));
    }

    @Test
    public void subConversationListOpensForItsType() throws Exception {
        call("init", KEY);
        // Type 3 is group, shown by its lowercase name.
        assertEquals("true", call("startSubConversationList", "{\"conversationType\":3}"));
        assertEquals("group", RcExample.shown(open(SubConversationListActivity.class)));
    }

    @Test
    public void callsStartTheCallScreen() throws Exception {
        call("init", KEY);
        // A video single call puts bob and the video media type on the call intent.
        assertEquals("true", call("startSingleCall", "{\"targetId\":\"bob\",\"video\":true}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RongCallKit.ACTION_CALL, intent.getAction());
        assertEquals("bob", intent.getStringExtra("targetId"));
        assertEquals(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, intent.getSerializableExtra("mediaType"));

        // Non-string user ids are converted, so 2 arrives as "2"; without video the media type is
        // audio.
        assertEquals("true", call("startMultiCall", "{\"targetId\":\"team\",\"conversationType\":3,\"userIds\":[\"a\",2]}"));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Conversation.ConversationType.GROUP, intent.getSerializableExtra("conversationType"));
        assertEquals(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO, intent.getSerializableExtra("mediaType"));
        assertEquals(Arrays.asList("a", "2"), intent.getStringArrayListExtra("userIds"));

        // An empty userIds array is passed as no list at all.
        call("startMultiCall", "{\"targetId\":\"team\",\"conversationType\":3,\"userIds\":[]}");
        assertNull(shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("userIds"));
    }

    @Test
    public void handlersRefuseBeforeInitAndOnBadInput() throws Exception {
        String valid = "{\"targetId\":\"bob\",\"conversationType\":1}";
        // Before init, every starting handler answers false and toasts not init.
        for (String handler : new String[]{"startConversation", "startConversationList", "startSubConversationList", "startSingleCall", "startMultiCall"}) {
            assertEquals("false", call(handler, valid));
            assertEquals("not init", ShadowToast.getTextOfLatestToast());
        }
        call("init", KEY);
        // Refused with a toast: a missing targetId, a missing conversationType, or one out of
        // range, such as 10 and 13.
        String[][] cases = {
                {"startConversation", "{\"conversationType\":1}", "missing targetId"},
                {"startSingleCall", "{}", "missing targetId"},
                {"startMultiCall", "{\"conversationType\":3}", "missing targetId"},
                {"startConversation", "{\"targetId\":\"bob\"}", "invalid conversationType"},
                {"startSubConversationList", "{\"conversationType\":10}", "invalid conversationType"},
                {"startMultiCall", "{\"targetId\":\"team\",\"conversationType\":13}", "invalid conversationType"},
        };
        for (String[] c : cases) {
            assertEquals(c[0], "false", call(c[0], c[1]));
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused calls started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
