/*
 * Drives Rc the way a script host would and prints what each call produced. A user line only fills
 * the in-memory chat server. A handler line goes through these steps: the toast count is noted,
 * the handler is invoked by reflection, and a new toast is reported as an error. Then every
 * started intent is drained, and the screen each one resolves to is built so its title and
 * fragment text can be printed. All calls share one host screen and one Rc, so state from earlier
 * lines carries into later ones.
 */
package com.lt.plugin.rc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;

import io.rong.imlib.RongIMClient;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the script host's part under Robolectric. Reads the file named by -Dcalls, one
 * "handler {json params}" a line, or "user TOKEN USERID UNREAD" to add a user to the stand-in chat
 * server; calls each handler of one Rc by reflection, as the host does, and prints each result,
 * error, started intent and opened screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RcExample {

    /**
     * Looks up the public handler with the host's three-parameter signature. An unknown name
     * throws NoSuchMethodException, and an exception inside the handler arrives wrapped in
     * InvocationTargetException. Params that are not a JSON object make the JSONObject constructor
     * throw.
     */
    static void call(Rc rc, String handler, String params, PluginActivity activity, PluginCallback callback) throws Exception {
        Rc.class.getMethod(handler, JSONObject.class, PluginActivity.class, PluginCallback.class)
                .invoke(rc, new JSONObject(params), activity, callback);
    }

    /**
     * Builds the project's screen that the intent resolves to, or returns null when none does.
     */
    static ToolbarActivity open(PluginActivity activity, Intent intent) throws Exception {
        // Flags 0 asks the package manager for the one activity matching the intent; null means no
        // manifest entry matches.
        ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
        // asSubclass makes a match that is not a ToolbarActivity fail with ClassCastException
        // instead of being built; setup() takes it through create, start and resume, so its
        // fragment view exists.
        return info == null ? null : Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(ToolbarActivity.class), intent).setup().get();
    }

    static String shown(ToolbarActivity screen) {
        // Assumes a fragment at R.id.fragment whose view is a single TextView, as UriFragment
        // builds; another view type throws ClassCastException and a missing fragment a
        // NullPointerException.
        return ((TextView) screen.getSupportFragmentManager().findFragmentById(R.id.fragment).getView()).getText().toString();
    }

    @Test
    public void run() throws Exception {
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        Rc rc = new Rc();
        // A null code marks a plain result, so only coded results get a prefix, e.g. code 0 with
        // data alice prints as 0 alice.
        PluginCallback callback = (code, data, keep) ->
                System.out.println("  result: " + (code == null ? "" : code + " ") + data + (keep ? " (kept)" : ""));
        // Without -Dcalls the property is null and Paths.get throws before any line runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Splits off only the first word, so the JSON after it keeps its inner spaces; a blank
            // line trims to "" and is skipped below.
            String[] words = line.trim().split(" ", 2);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (words[0].equals("user")) {
                // A user line needs three words after user: fewer throw
                // ArrayIndexOutOfBoundsException, and a non-numeric unread count throws
                // NumberFormatException.
                String[] user = words[1].split(" ");
                RongIMClient.getInstance().addUser(user[0], user[1], Integer.parseInt(user[2]));
                continue;
            }
            // Handler errors show up only as toasts, so comparing the count before and after the
            // call tells whether this call showed one.
            int toasts = ShadowToast.shownToastCount();
            // A handler line without params gets an empty object.
            call(rc, words[0], words.length > 1 ? words[1] : "{}", activity, callback);
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  error: " + ShadowToast.getTextOfLatestToast());
            }
            // Drains every intent the call started, since a handler may start several and any left
            // over would be printed under the next line.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // View intents show their rong URI; an intent without data, such as the call
                // kit's, prints its action and extras instead.
                System.out.println("  started: " + (intent.getData() != null ? intent.getData() : intent.getAction() + " " + intent.getExtras()));
                ToolbarActivity screen = open(activity, intent);
                if (screen != null) {
                    // Multi-line fragment text is joined with commas, e.g. one entry per
                    // conversation type for the list screen.
                    System.out.println("  screen: " + screen.getSupportActionBar().getTitle() + " | " + shown(screen).trim().replace("\n", ", "));
                }
            }
        }
    }
}
