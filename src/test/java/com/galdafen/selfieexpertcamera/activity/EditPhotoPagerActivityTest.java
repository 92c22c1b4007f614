/*
 * Opens EditPhotoPagerActivity with the same ImageArray and pos extras the grid sends, over small
 * JPEGs written into the app folder. It checks the page label, rotation, sharing and deletion.
 * Rotation finishes on other threads and reports back through the main looper, so those tests poll
 * with idleUntil until the progress bar hides. The image loader singleton outlives each activity,
 * so tearDown destroys it before the next test.
 */
package com.galdafen.selfieexpertcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galdafen.selfieexpertcamera.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The pager as the grid opens it, on real JPEGs (native graphics decode and encode them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoPagerActivityTest {

	private File folder;
	/**
	 * Absolute paths in creation order. open hands this list over, so the positions the tests use
	 * are indexes into it.
	 */
	private ArrayList<String> paths = new ArrayList<String>();

	@Before
	public void setUp() {
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				RuntimeEnvironment.getApplication().getString(R.string.app_name));
		// mkdirs must succeed, so each test starts without the folder.
		assertTrue(folder.mkdirs());
	}

	@After
	public void tearDown() {
		// Destroying the process-wide loader keeps this test's configuration and cache from
		// reaching the next one.
		ImageLoader.getInstance().destroy();
	}

	private void addJpeg(String name, int width, int height) throws Exception {
		File file = new File(folder, name);
		// A blank bitmap is enough, because the tests check only sizes, labels and which files
		// exist, never pixels.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		paths.add(file.getAbsolutePath());
	}

	private EditPhotoPagerActivity open(int pos) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoPagerActivity.class);
		intent.putStringArrayListExtra("ImageArray", paths);
		intent.putExtra("pos", pos);
		EditPhotoPagerActivity activity =
				Robolectric.buildActivity(EditPhotoPagerActivity.class, intent).setup().get();
		// Runs what setup posted to the main looper, so the first assertions see a settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String label(EditPhotoPagerActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvPagenum)).getText().toString();
	}

	private static Dialog openDeleteDialog(EditPhotoPagerActivity activity) {
		activity.findViewById(R.id.rlDelete).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Idles the main looper until the condition holds, for work that other threads finish. */
	private static void idleUntil(java.util.function.BooleanSupplier condition) throws Exception {
		// Gives up after 10 s. It checks every 20 ms and idles the looper in between, so callbacks
		// posted from worker threads get to run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void labelShowsPositionAndFollowsPageTurns() throws Exception {
		addJpeg("a.jpg", 8, 8);
		addJpeg("b.jpg", 8, 8);
		addJpeg("c.jpg", 8, 8);
		EditPhotoPagerActivity activity = open(1);
		// The label is one-based: index 1 of 3 reads 2/3.
		assertEquals("2/3", label(activity));
		assertEquals(1, activity.mPager.getCurrentItem());

		// A page change without any touch still updates the label.
		activity.mPager.setCurrentItem(2);
		assertEquals("3/3", label(activity));
	}

	@Test
	public void rotateTurnsTheFileClockwiseAndShowsIt() throws Exception {
		// The file is landscape at 40x20, so after a quarter turn it must read back as 20 wide and
		// 40 tall.
		addJpeg("a.jpg", 40, 20);
		final EditPhotoPagerActivity activity = open(0);
		final ImageViewTouch image = (ImageViewTouch) activity.mPager
				.findViewWithTag(paths.get(0)).findViewById(R.id.photo);
		// Waits for the asynchronous load, so the later drawable check compares against an image
		// that is actually shown.
		idleUntil(() -> image.getDrawable() != null);
		final View progress = activity.findViewById(R.id.edit_photo_pb);

		activity.findViewById(R.id.rlRotate).performClick();
		// The progress bar shows at once on click, and its hiding marks the end of the rotation.
		assertEquals(View.VISIBLE, progress.getVisibility());
		idleUntil(() -> progress.getVisibility() == View.GONE);

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths.get(0), bounds);
		assertEquals(20, bounds.outWidth);
		assertEquals(40, bounds.outHeight);
		Drawable shown = image.getDrawable();
		// The view must show the rotated file, which is now taller than wide.
		assertTrue(shown.getIntrinsicHeight() > shown.getIntrinsicWidth());
	}

	@Test
	public void rotateKeepsToThePhotoShownWhenItBegan() throws Exception {
		// Two landscape files of different sizes, so each file's read-back size shows whether it
		// was turned.
		addJpeg("a.jpg", 400, 200);
		addJpeg("b.jpg", 300, 100);
		final EditPhotoPagerActivity activity = open(0);
		final ImageViewTouch first = (ImageViewTouch) activity.mPager
				.findViewWithTag(paths.get(0)).findViewById(R.id.photo);
		final ImageViewTouch second = (ImageViewTouch) activity.mPager
				.findViewWithTag(paths.get(1)).findViewById(R.id.photo);
		idleUntil(() -> first.getDrawable() != null && second.getDrawable() != null);
		final View progress = activity.findViewById(R.id.edit_photo_pb);

		// The user turns to the next photo and touches it while the rotation is still running.
		activity.findViewById(R.id.rlRotate).performClick();
		// The page turns while the rotation runs, and only a.jpg, which was shown at the click,
		// may be turned.
		activity.mPager.setCurrentItem(1);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		idleUntil(() -> progress.getVisibility() == View.GONE);

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths.get(0), bounds);
		// A width of 200 means a.jpg was turned, while b.jpg must still be 300x100.
		assertEquals(200, bounds.outWidth);
		BitmapFactory.decodeFile(paths.get(1), bounds);
		assertEquals(300, bounds.outWidth);
		assertEquals(100, bounds.outHeight);
		assertTrue(first.getDrawable().getIntrinsicHeight() > first.getDrawable().getIntrinsicWidth());
		// The second page keeps its unturned landscape image.
		assertTrue(second.getDrawable().getIntrinsicHeight() < second.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void shareOffersTheFileInAChooser() throws Exception {
		addJpeg("a.jpg", 8, 8);
		EditPhotoPagerActivity activity = open(0);
		activity.findViewById(R.id.rlShare).performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The send intent is wrapped in a chooser, so it is unwrapped from EXTRA_INTENT before its
		// stream, type and texts are checked.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(paths.get(0))), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("application/octet-stream", send.getType());
		assertEquals(activity.getString(R.string.share_subject_text),
				send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.mail_body_for_share),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deleteRemovesTheFileAndUpdatesTheLabel() throws Exception {
		addJpeg("a.jpg", 8, 8);
		addJpeg("b.jpg", 8, 8);
		addJpeg("c.jpg", 8, 8);
		EditPhotoPagerActivity activity = open(1);
		Dialog dialog = openDeleteDialog(activity);
		// The dialog names the file on the current page: pos 1 is b.jpg.
		assertTrue(((TextView) dialog.findViewById(R.id.tv_file_name)).getText().toString()
				.contains("b.jpg"));

		dialog.findViewById(R.id.btn_delete).performClick();

		assertFalse(new File(folder, "b.jpg").exists());
		// A label of 1/2 means the pager now shows index 0 of a.jpg and c.jpg; staying at index 1
		// would read 2/2.
		assertEquals("1/2", label(activity));
		assertEquals(2, activity.mPager.getAdapter().getCount());
		assertEquals(activity.getString(R.string.toast_image_is_delete), ShadowToast.getTextOfLatestToast());
		// The media scan is requested for the folder, not for the deleted file's path.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(folder.getAbsolutePath()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelKeepsTheFile() throws Exception {
		addJpeg("a.jpg", 8, 8);
		addJpeg("b.jpg", 8, 8);
		EditPhotoPagerActivity activity = open(0);
		Dialog dialog = openDeleteDialog(activity);

		dialog.findViewById(R.id.btn_cancel).performClick();

		assertFalse(dialog.isShowing());
		assertTrue(new File(paths.get(0)).exists());
		// Cancel leaves the label as it was: 1/2 at index 0.
		assertEquals("1/2", label(activity));
	}

	@Test
	public void deletingTheLastFileRemovesTheFolderAndClosesTheScreen() throws Exception {
		addJpeg("a.jpg", 8, 8);
		EditPhotoPagerActivity activity = open(0);

		openDeleteDialog(activity).findViewById(R.id.btn_delete).performClick();

		// With its only photo gone, the folder itself is removed too.
		assertFalse(folder.exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deletingTheLastPhotoBesideOtherFilesClosesTheScreen() throws Exception {
		addJpeg("a.jpg", 8, 8);
		// A non-photo file keeps the folder from emptying. Closing must therefore follow from no
		// photos being left, and notes.txt must survive.
		assertTrue(new File(folder, "notes.txt").createNewFile());
		EditPhotoPagerActivity activity = open(0);

		openDeleteDialog(activity).findViewById(R.id.btn_delete).performClick();

		assertFalse(new File(folder, "a.jpg").exists());
		assertTrue(new File(folder, "notes.txt").exists());
		assertTrue(activity.isFinishing());
	}
}
