/*
 * Robolectric checks of CreatedImageList. They cover which files of the app folder in public
 * Pictures reach the grid, that the list is read again on resume, what happens when the folder is
 * missing or is a file, and what a thumbnail tap starts. Each test builds its own activity, and
 * the items are read from the grid's adapter.
 */
package com.galdafen.selfieexpertcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.galdafen.selfieexpertcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CreatedImageListTest {

	private File folder;

	@Before
	public void setUp() {
		// This is the same path the activity lists. The tests create it themselves, so it must not
		// exist when a test begins.
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}

	/**
	 * Reads the items through getItem in adapter order, so no layout pass or child views are
	 * needed.
	 */
	private static ArrayList<String> itemsOf(GridView grid) {
		ListAdapter adapter = grid.getAdapter();
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add((String) adapter.getItem(i));
		}
		return items;
	}

	@Test
	public void gridListsTheJpgFilesOfTheAppFolderOnEveryResume() throws Exception {
		assertTrue(folder.mkdirs());
		for (String name : new String[] { "a.jpg", "B.JPG", "c.png" }) {
			assertTrue(new File(folder, name).createNewFile());
		}
		ActivityController<CreatedImageList> controller =
				Robolectric.buildActivity(CreatedImageList.class).setup();
		GridView grid = controller.get().findViewById(R.id.gvAllImage);
		// Compared as sets, so listing order does not matter. c.png is left out while B.JPG stays,
		// so the extension check ignores case.
		assertEquals(new HashSet<String>(Arrays.asList(new File(folder, "a.jpg").getAbsolutePath(),
				new File(folder, "B.JPG").getAbsolutePath())), new HashSet<String>(itemsOf(grid)));

		assertTrue(new File(folder, "d.jpg").createNewFile());
		// Pausing and resuming the same activity must pick up d.jpg: the 3 items are a.jpg, B.JPG
		// and d.jpg.
		controller.pause().resume();
		assertEquals(3, itemsOf(grid).size());
	}

	@Test
	public void missingFolderIsCreatedAndTheGridIsEmpty() {
		assertFalse(folder.exists());
		CreatedImageList activity = Robolectric.buildActivity(CreatedImageList.class).setup().get();
		assertTrue(folder.isDirectory());
		assertEquals(0, ((GridView) activity.findViewById(R.id.gvAllImage)).getAdapter().getCount());
	}

	@Test
	public void aFileInPlaceOfTheFolderLeavesTheGridEmpty() throws Exception {
		folder.getParentFile().mkdirs();
		// A plain file at the folder path cannot be made a directory, and the grid must still come
		// up empty.
		assertTrue(folder.createNewFile());
		CreatedImageList activity = Robolectric.buildActivity(CreatedImageList.class).setup().get();
		assertEquals(0, ((GridView) activity.findViewById(R.id.gvAllImage)).getAdapter().getCount());
	}

	@Test
	public void tappingAThumbnailOpensThePagerAtItsPosition() throws Exception {
		assertTrue(folder.mkdirs());
		assertTrue(new File(folder, "a.jpg").createNewFile());
		assertTrue(new File(folder, "b.jpg").createNewFile());
		CreatedImageList activity = Robolectric.buildActivity(CreatedImageList.class).setup().get();
		GridView grid = activity.findViewById(R.id.gvAllImage);
		ArrayList<String> items = itemsOf(grid);

		// getView with no convertView builds a new thumbnail for item 1, and its click listener is
		// what fires.
		grid.getAdapter().getView(1, null, grid).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditPhotoPagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(items, intent.getStringArrayListExtra("ImageArray"));
		assertEquals(1, intent.getIntExtra("pos", -1));
	}
}
