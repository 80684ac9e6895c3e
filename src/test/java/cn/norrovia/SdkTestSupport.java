/*
 * Base for the SDK tests. Before each test it clears the dispatcher's listeners, resets static
 * module state by reflection, redirects System.out into a buffer and builds a fresh Robolectric
 * activity. startGame then runs the entrance and the create event, and responses parses the
 * captured lines into per-command data. After each test the modules are destroyed, System.out is
 * restored and every config key changed by setConfig is put back.
 */
package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULPatchEntrance;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.reflecter.NorroViaReflecter;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Starts the SDK as a game does, and reads what it sends to the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
    /**
     * Lines starting with this prefix each carry one JSON response to the game; everything after
     * the prefix is parsed.
     */
    private static final String RESPONSE_PREFIX = "this is my Response ";
    /**
     * Taken at construction, before setUpGame replaces System.out, so tearDownGame can restore it.
     */
    private final PrintStream originalOut = System.out;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    /**
     * Holds each changed key's value from before its first change, with null meaning the key was
     * absent, so repeated setConfig calls still restore the value from before the test.
     */
    private final Map<String, JsonValue> configBackup = new HashMap<>();
    protected Activity activity;

    @Before
    public void setUpGame() throws Exception {
        // Dispatcher and module state is static and outlives a test, so listeners and fields left
        // by the previous test must be cleared before the SDK starts again.
        ULEventDispatcher.getInstance().eventsMap.clear();
        setStatic("cn.norrovia.module.sdk.ULXiaomi", "userUid", "");
        setStatic("cn.norrovia.module.sdk.ULXiaomi", "xiaomiPayInfoObj", null);
        setStatic("cn.norrovia.module.sdk.ULXiaomiAdv", "mCanJump", false);
        setStatic("cn.norrovia.module.modulecheck.MCULManager", "panelLayout", null);
        setStatic("com.xiaomi.gamecenter.sdk.MiCommplatform", "instance", null);
        // Autoflush is on, so each println reaches captured before responses reads it.
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownGame() {
        NorroViaReflecter.getInstance().onDestroy();
        System.setOut(originalOut);
        JsonObject config = ULConfig.getConfigJsonObject();
        for (Map.Entry<String, JsonValue> entry : configBackup.entrySet()) {
            // A null backup means the key was absent before the test, so it is removed rather than
            // set.
            if (entry.getValue() == null) {
                config.remove(entry.getKey());
            } else {
                config.set(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The game's part: the entrance, then its activity's onCreate as an event. */
    protected void startGame() {
        ULPatchEntrance.NorroViaEntrance(activity);
        dispatch("eventPatchOnCreate", activity);
    }

    protected boolean dispatch(String event, Object data) {
        boolean received = ULEventDispatcher.getInstance().dispatchEventWith(event, data);
        // Runs queued main-looper work so effects posted by listeners are visible when dispatch
        // returns; the result tells whether any listener received the event.
        idle();
        return received;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a config value until the test ends; null removes it. */
    protected void setConfig(String key, JsonValue value) {
        JsonObject config = ULConfig.getConfigJsonObject();
        if (!configBackup.containsKey(key)) {
            configBackup.put(key, config.get(key));
        }
        if (value == null) {
            config.remove(key);
        } else {
            config.set(key, value);
        }
    }

    /** What the game's listener received under this cmd, oldest first. */
    protected List<JsonObject> responses(String cmd) {
        List<JsonObject> result = new ArrayList<>();
        // Re-reads the whole buffer on each call, so the list holds every matching response since
        // setup, in order, and tests index into it by how many came before.
        for (String line : captured.toString().split("\n")) {
            if (line.startsWith(RESPONSE_PREFIX)) {
                JsonObject response = JsonObject.readFrom(line.substring(RESPONSE_PREFIX.length()));
                if (cmd.equals(response.get("cmd").asString())) {
                    result.add(response.get("data").asObject());
                }
            }
        }
        return result;
    }

    protected <T extends View> T findView(Class<T> type, Predicate<T> matches) {
        return findView(activity.getWindow().getDecorView(), type, matches);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findView(View view, Class<T> type, Predicate<T> matches) {
        // Depth-first from the decor view, first match in child order; only shown views count, so
        // a hidden or detached panel yields null.
        if (type.isInstance(view) && view.isShown() && matches.test((T) view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type, matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void setStatic(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        // Lets the reset reach private static fields; null is passed as the target because the
        // fields are static.
        field.setAccessible(true);
        field.set(null, value);
    }
}
