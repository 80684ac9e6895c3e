package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.norrovia.base.ULPatchEntrance;
import cn.norrovia.events.ULEventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An example game host: starts the SDK as a game does, under Robolectric.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The entrance comes before the lifecycle events, in the same order as
        // SdkTestSupport.startGame.
        ULPatchEntrance.NorroViaEntrance(activity);
        ULEventDispatcher.getInstance().dispatchEventWith("eventPatchOnCreate", activity);
        ULEventDispatcher.getInstance().dispatchEventWith("eventPatchOnStart", null);
        ULEventDispatcher.getInstance().dispatchEventWith("eventPatchOnResume", null);
        // Runs the tasks posted to the main looper, such as the modules' UI, before the method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
