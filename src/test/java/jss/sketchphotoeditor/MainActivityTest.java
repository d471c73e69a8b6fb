/*
 * Robolectric tests of the editor screen. Each test writes a 60x80 photo and launches MainActivity
 * with its path or with a content Uri served by PhotoProvider. launch waits until the activity's
 * background loading has filled crossBitmap and effectBitmap. tap sends a synthetic down and up
 * over an item of bottomList, and the helpers then check that the shown bitmap changes. The tests
 * also check that saving puts the file in AppConfig's folder and opens Share_Activity.
 */
package jss.sketchphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File photo;

    /** Answers a content Uri with the "_data" column naming the test's photo. */
    public static class PhotoProvider extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query returns this single
         * value.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
            cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void writePhoto() throws Exception {
        photo = TestImages.write(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png"), 60, 80);
    }

    /**
     * setup() runs the activity through create, start and resume but does not wait for background
     * loading.
     */
    private static MainActivity start(String imagePath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IMAGE_PATH", imagePath);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity launch(String imagePath) throws InterruptedException {
        MainActivity activity = start(imagePath);
        // Both bitmaps are filled asynchronously; effects cannot be tested until they exist.
        TestImages.waitFor(() -> activity.crossBitmap != null && activity.effectBitmap != null);
        return activity;
    }

    private static Bitmap shown(MainActivity activity) {
        // Assumes the ImageView holds a BitmapDrawable.
        return ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
    }

    private static void touch(View list, int action, float x) {
        // The event is at height 10 inside the list, with downTime and eventTime 0 and no meta
        // state.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private static void tap(MainActivity activity, int position) {
        View item = activity.bottomList.getChildAt(position);
        // Converts the item's content position back to view coordinates by subtracting scrollX;
        // HorizontalListView adds it again on ACTION_UP.
        float x = item.getLeft() - activity.bottomList.getScrollX() + item.getWidth() / 2f;
        touch(activity.bottomList, MotionEvent.ACTION_DOWN, x);
        touch(activity.bottomList, MotionEvent.ACTION_UP, x);
    }

    /** Taps each effect and checks that a new image, unlike the original, is shown. */
    private static void assertEffectsChangeImage(MainActivity activity, int... positions) throws InterruptedException {
        for (int position : positions) {
            Bitmap before = shown(activity);
            tap(activity, position);
            // Waits for a different Bitmap instance, which shows that the effect finished and the
            // image was replaced.
            TestImages.waitFor(() -> shown(activity) != before);
            // sameAs compares pixels, so the new image must differ from the original in content,
            // not just be a new object.
            assertFalse("effect " + position, shown(activity).sameAs(activity.originalBitmap));
        }
    }

    @Test
    public void loadsPhotoFromFilePathScaledToFit() throws Exception {
        File large = TestImages.write(new File(photo.getParentFile(), "large.png"), 1224, 1632);
        Bitmap bitmap = shown(launch(large.getPath()));
        // The 1224x1632 file is shown at half its size on each side, 612x816.
        assertEquals(612, bitmap.getWidth());
        assertEquals(816, bitmap.getHeight());
    }

    @Test
    public void loadsPhotoFromContentUriDataColumn() throws Exception {
        PhotoProvider.path = photo.getPath();
        // Registers the provider under the authority test.photos so that the content Uri below
        // resolves to the photo's "_data" path.
        Robolectric.setupContentProvider(PhotoProvider.class, "test.photos");
        Bitmap bitmap = shown(launch("content://test.photos/images/1"));
        assertEquals(60, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
    }

    @Test
    public void unreadablePhotoClosesLoadingDialog() throws Exception {
        start(new File(photo.getParentFile(), "missing.png").getPath());
        // The file does not exist; the loading dialog must still be dismissed.
        TestImages.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void plainEffects() throws Exception {
        assertEffectsChangeImage(launch(photo.getPath()), 0, 1, 2);
    }

    @Test
    public void colouredEffects() throws Exception {
        assertEffectsChangeImage(launch(photo.getPath()), 3, 4, 5, 6);
    }

    @Test
    public void edgeEffect() throws Exception {
        assertEffectsChangeImage(launch(photo.getPath()), 7);
    }

    @Test
    public void textureEffects() throws Exception {
        // Position 8 is left out here; precomputedEffectShownAtOnce covers it because it needs no
        // wait.
        assertEffectsChangeImage(launch(photo.getPath()), 9, 10, 11, 12);
    }

    @Test
    public void precomputedEffectShownAtOnce() throws Exception {
        MainActivity activity = launch(photo.getPath());
        tap(activity, 8);
        // Effect 8 shows the precomputed effectBitmap instance at once, with no background step.
        assertSame(activity.effectBitmap, shown(activity));
        assertFalse(shown(activity).sameAs(activity.originalBitmap));

        activity.findViewById(R.id.rlNextForMainXml).performClick();
        assertSavedAndShared(activity, ".png");
    }

    @Test
    public void dragScrollsListWithoutTapping() throws Exception {
        MainActivity activity = launch(photo.getPath());
        Bitmap before = shown(activity);
        touch(activity.bottomList, MotionEvent.ACTION_DOWN, 300);
        touch(activity.bottomList, MotionEvent.ACTION_MOVE, 100);
        touch(activity.bottomList, MotionEvent.ACTION_UP, 100);
        // The move from 300 to 100 passes the slop and scrolls by 200. The following ACTION_UP is
        // treated as part of the drag, so nothing is tapped and the image stays the same object.
        assertEquals(200, activity.bottomList.getScrollX());
        assertSame(before, shown(activity));
        // Position 12 is still tapped correctly after scrolling because tap subtracts scrollX.
        assertEffectsChangeImage(activity, 12);
    }

    /** The saved file lies in the app's folder and is handed on to the Share screen, which opens. */
    private static void assertSavedAndShared(MainActivity activity, String suffix) {
        // AppConfig.imagePath and selectedImageUri are static fields filled by the save.
        File saved = new File(AppConfig.imagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConfig.folderName), saved.getParentFile());
        assertTrue(saved.getName().endsWith(suffix));
        assertTrue(saved.length() > 0);
        assertEquals(Uri.fromFile(saved), AppConfig.selectedImageUri);
        assertEquals(Share_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextSavesRenderedImageAndOpensShare() throws Exception {
        MainActivity activity = launch(photo.getPath());
        activity.findViewById(R.id.rlNextForMainXml).performClick();
        assertEquals("You have no changes ", ShadowToast.getTextOfLatestToast());
        // Without changes, Next only shows a toast and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEffectsChangeImage(activity, 0);

        activity.findViewById(R.id.rlNextForMainXml).performClick();
        assertSavedAndShared(activity, ".png");
    }

    @Test
    public void leavingWithChangesAsksToSave() throws Exception {
        MainActivity activity = launch(photo.getPath());
        assertEffectsChangeImage(activity, 0);
        activity.findViewById(R.id.btnBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Saving after "Yes" finishes asynchronously. peek leaves the intent queued so that
        // assertSavedAndShared can still take it with getNextStartedActivity.
        TestImages.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertSavedAndShared(activity, ".png");

        activity.findViewById(R.id.btnBack).performClick();
        // The image is still changed, so Back asks again; "No" closes the screen without saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithoutChangesClosesAtOnce() throws Exception {
        MainActivity activity = launch(photo.getPath());
        activity.findViewById(R.id.btnBack).performClick();
        // With no changes, Back finishes the activity without a dialog.
        assertTrue(activity.isFinishing());
    }
}
