/*
 * Robolectric tests of the My Creations gallery. open writes sketches into AppConfig.folderName
 * next to a 2x2 image and a text file, then builds the activity. The tests check that only the
 * sketches are listed and that the "n/total" counter wraps around on paging. They also cover
 * sharing, deleting after confirmation until the empty view appears, and loading after storage
 * permission is granted. click and answerDelete idle the main looper so that posted work runs
 * before each assertion.
 */
package jss.sketchphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MycreationActivityTest {
    private File folder;
    private MycreationActivity activity;
    private ActivityController<MycreationActivity> controller;

    @Before
    public void grantStorage() {
        // Storage reading is granted by default; grantingStorageLoadsImages denies it again
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStorageDirectory(), AppConfig.folderName);
    }

    private void open(int images) throws Exception {
        for (int i = 0; i < images; i++) {
            // Even indexes are .png and odd ones .jpg, all 100x80, so both extensions are covered.
            TestImages.write(new File(folder, "sketch" + i + (i % 2 == 0 ? ".png" : ".jpg")), 100, 80);
        }
        // The 2x2 image and the zero-filled notes.txt must not appear: with open(3), imagePaths
        // holds exactly 3 entries.
        TestImages.write(new File(folder, "tiny.png"), 2, 2);
        try (FileOutputStream notes = new FileOutputStream(new File(folder, "notes.txt"))) {
            notes.write(new byte[4096]);
        }
        controller = Robolectric.buildActivity(MycreationActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs posted main-thread work so that the counter and views are updated before the check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.textCount)).getText().toString();
    }

    private void answerDelete(int button) {
        click(R.id.ivdelete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean showsEmptyView() {
        // The empty state shows noImage and hides linear_1; both must hold.
        return activity.findViewById(R.id.noImage).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.linear_1).getVisibility() == View.GONE;
    }

    @Test
    public void pagesThroughImagesWrappingRoundAndSharesCurrent() throws Exception {
        open(3);
        assertEquals(3, MycreationActivity.imagePaths.size());
        assertEquals("1/3", count());
        // Going back from the first image wraps to the last.
        click(R.id.ivPrev);
        assertEquals("3/3", count());
        click(R.id.ivNext);
        assertEquals("1/3", count());
        click(R.id.ivNext);
        assertEquals("2/3", count());

        click(R.id.ivshare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The counter reads 2/3, so the shared stream must be the second path.
        assertEquals(Uri.fromFile(new File(MycreationActivity.imagePaths.get(1))), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesFileUntilNoneIsLeft() throws Exception {
        open(2);
        File first = new File(MycreationActivity.imagePaths.get(0));
        // Cancelling keeps the file and the position.
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals("1/2", count());

        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        // After deleting the first of two images, one remains and the counter reads 1/1.
        assertEquals("1/1", count());
        assertFalse(showsEmptyView());

        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, MycreationActivity.imagePaths.size());
        assertTrue(showsEmptyView());
    }

    @Test
    public void grantingStorageLoadsImages() throws Exception {
        // imagePaths is static. It is emptied first so that the empty view below can only come
        // from the denied permission.
        MycreationActivity.imagePaths.clear();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open(2);
        assertTrue(showsEmptyView());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 5 with a result of 0 (PackageManager.PERMISSION_GRANTED) triggers the load
        // now that the permission is granted.
        activity.onRequestPermissionsResult(5, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new int[] { 0 });
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        assertEquals("1/2", count());
        assertFalse(showsEmptyView());
    }

    @Test
    public void noImagesShowsEmptyViewAndHomeCloses() throws Exception {
        open(0);
        assertTrue(showsEmptyView());
        // The home button finishes the screen.
        click(R.id.home);
        assertTrue(activity.isFinishing());
    }
}
