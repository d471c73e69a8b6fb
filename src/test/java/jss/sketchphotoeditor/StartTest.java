/*
 * Drives the launch flow: the package's launcher intent must open Start, and its pick button must
 * request a photo with ACTION_PICK. The returned Uri must open MainActivity, and My Creations must
 * open MycreationActivity.
 */
package jss.sketchphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherPicksPhotoForEditorAndOpensMyCreations() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Start.class.getName(), launcher.getComponent().getClassName());
        Start start = Robolectric.buildActivity(Start.class, launcher).setup().get();
        ShadowActivity shadow = shadowOf(start);

        start.findViewById(R.id.btnPickPhoto).performClick();
        // The pick is read with getNextStartedActivityForResult because it is started for a
        // result, which receiveResult below needs in order to route the reply.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Delivers RESULT_OK with the photo Uri as data back to Start, as the picker would.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // The IMAGE_PATH extra holds the Uri's string form, here a content Uri rather than a file
        // path.
        assertEquals(photo.toString(), editor.getStringExtra("IMAGE_PATH"));

        start.findViewById(R.id.btnMyCreations).performClick();
        assertEquals(MycreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
