/*
 * Checks that AppMain.ctx is the running application and that isBackground follows the activity
 * lifecycle. It is false once the activity is set up, stays false through a configuration change,
 * turns true after pause and stop, and turns false again after start and resume.
 */
package utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppMainTest {

    @Test
    public void tracksForegroundAcrossStartStopAndConfigurationChange() {
        assertSame(RuntimeEnvironment.getApplication(), AppMain.ctx());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(AppMain.isBackground());

        // A configuration change stops and starts the activity without leaving the app.
        controller.configurationChange();
        assertFalse(AppMain.isBackground());

        // Stopping the only started activity is what moves the app into the background.
        controller.pause().stop();
        assertTrue(AppMain.isBackground());
        controller.start().resume();
        assertFalse(AppMain.isBackground());
    }
}
