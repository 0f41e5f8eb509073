/*
 * Drives the home screen, the wallpaper gallery and SetWallImageActivity through taps. It then
 * checks what each action leaves behind: started intents, the static selected bitmap, the system
 * wallpaper bitmap, files on external storage and toasts. Static helpers, also used by the other
 * test classes, read the next started intent and the top-left pixel of an asset, so images are
 * told apart by that single colour. openWallpaper and chooseInDialog chain the gallery tap and the
 * dialog choice that several tests share.
 */
package com.bratetro.dametucosita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.bratetro.dametucosita.util.KrishnaUtil;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The home screen, the wallpaper gallery and the set, save and share actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperJobsTest {

	/**
	 * The folder in which the save and share tests expect to find the files they read back.
	 */
	File images;

	@Before
	public void mountStorage() {
		// Runs before each test, so external storage reports as mounted whenever the save and
		// share actions run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		images = new File(Environment.getExternalStorageDirectory(), "KrishnaApk/images");
	}

	/** Idles the main looper until Glide has set the grid's first thumbnail. */
	static void awaitThumbnails(GridView grid) throws InterruptedException {
		// At most 100 rounds of idling plus a 20 ms sleep, about two seconds in all. If no
		// thumbnail appears, the method returns quietly and the caller's own assertions fail.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Glide decodes off the main thread and posts its results there, so each round idles
			// the looper to run whatever has arrived.
			if (grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)
					.findViewById(R.id.row_imageview)).getDrawable() != null) {
				return;
			}
			Thread.sleep(20);
		}
	}

	static Intent nextStarted(Class<? extends Activity> expected) {
		// Takes and removes the oldest start queued on the application, so successive calls see
		// successive starts. If nothing was started, the intent is null and the next line throws.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	public static int colourOfAsset(String path) throws Exception {
		// Decodes the whole asset only to read its top-left pixel, which the tests rely on to
		// differ between images.
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path))
				.getPixel(0, 0);
	}

	/** Taps the thumbnail at position in the gallery and opens the screen it starts. */
	SetWallImageActivity openWallpaper(int position) throws Exception {
		WallpaperActivity gallery = Robolectric.setupActivity(WallpaperActivity.class);
		awaitThumbnails(gallery.grid);
		// The position must be a cell that is already laid out, since getChildAt returns null
		// beyond the visible children.
		gallery.grid.getChildAt(position).findViewById(R.id.row_imageview).performClick();
		return Robolectric.buildActivity(SetWallImageActivity.class,
				nextStarted(SetWallImageActivity.class)).setup().get();
	}

	static void chooseInDialog(SetWallImageActivity screen, int button) {
		// Opens the choice dialog. The latest dialog is then that one, and after a button is
		// chosen it must no longer be showing.
		screen.set_wallpaper.performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void homeListsAartisAndRingtonesAndOpensTheGallery() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		// Both counts are 3 because the resource arrays hold three aartis and three ringtones.
		assertEquals(3, home.aarti_list.getAdapter().getCount());
		assertEquals(3, home.ring_grid.getAdapter().getCount());
		home.findViewById(R.id.btn_wallpaper).performClick();
		nextStarted(WallpaperActivity.class);
	}

	@Test
	public void galleryShowsEveryAssetImageAndBackLeadsHome() throws Exception {
		WallpaperActivity gallery = Robolectric.setupActivity(WallpaperActivity.class);
		String[] img = gallery.getAssets().list("img");
		assertEquals(img.length, gallery.grid.getAdapter().getCount());
		awaitThumbnails(gallery.grid);
		// The thumbnail's top-left pixel is later masked with 0xF8F8F8, as is the asset's, keeping
		// five bits per channel. For example, 0x3C7A19 and 0x387818 both become 0x387818.
		Bitmap thumbnail = ((GlideBitmapDrawable) ((ImageView) gallery.grid.getChildAt(0)
				.findViewById(R.id.row_imageview)).getDrawable().getCurrent()).getBitmap();
		// Glide decodes thumbnails as RGB_565, which keeps the top five or six bits of a channel.
		assertEquals(colourOfAsset("img/" + img[0]) & 0xF8F8F8, thumbnail.getPixel(0, 0) & 0xF8F8F8);

		// Back from the gallery starts MainActivity as well as finishing the gallery.
		gallery.ivback.performClick();
		nextStarted(MainActivity.class);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void tapOpensThatWallpaperAndBackLeadsToTheGallery() throws Exception {
		// Position 1 is the second file listed in img. The tap must store that image as the
		// selected bitmap, and the screen shows that same bitmap.
		SetWallImageActivity screen = openWallpaper(1);
		int colour = colourOfAsset("img/" + screen.getAssets().list("img")[1]);
		assertEquals(colour, KrishnaUtil.selected_frame_bitmap.getPixel(0, 0));
		assertEquals(KrishnaUtil.selected_frame_bitmap,
				((BitmapDrawable) screen.iv.getDrawable()).getBitmap());

		screen.ivback.performClick();
		// FLAG_ACTIVITY_CLEAR_TOP reuses a gallery already in the task and clears the activities
		// above it, instead of stacking a new gallery.
		assertTrue((nextStarted(WallpaperActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void setAsWallpaperGivesTheImageAtScreenSize() throws Exception {
		SetWallImageActivity screen = openWallpaper(2);
		chooseInDialog(screen, R.id.set_as_wallpaper);
		Bitmap wall = shadowOf(WallpaperManager.getInstance(screen))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		int[] size = { screen.getResources().getDisplayMetrics().widthPixels,
				screen.getResources().getDisplayMetrics().heightPixels };
		assertEquals(size[0], wall.getWidth());
		assertEquals(size[1], wall.getHeight());
		// The wallpaper's centre pixel is compared with the source's top-left pixel, so this check
		// relies on the image having the same colour in both places.
		assertEquals(KrishnaUtil.selected_frame_bitmap.getPixel(0, 0), wall.getPixel(size[0] / 2, size[1] / 2));
		assertEquals("Set Wallpaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWritesAScreenSizedPngIntoANewFolder() throws Exception {
		SetWallImageActivity screen = openWallpaper(0);
		// The folder must not exist yet, so the save action itself has to create it.
		assertFalse(images.exists());
		chooseInDialog(screen, R.id.save_as_wallpaper);
		File[] saved = images.listFiles();
		// Exactly one file is expected: the save writes a single PNG and nothing else.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		// FAT, the usual file system of external storage, refuses a colon in a name.
		assertFalse(saved[0].getName().contains(":"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(screen.getResources().getDisplayMetrics().widthPixels, png.getWidth());
		assertEquals(KrishnaUtil.selected_frame_bitmap.getPixel(0, 0), png.getPixel(0, 0));
		assertEquals("Save Image Sucessfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWritesKrishnaPngAndOffersItToSend() throws Exception {
		SetWallImageActivity screen = openWallpaper(3);
		chooseInDialog(screen, R.id.share_via);
		// Share writes under the fixed name krishna.png, in the same folder that save uses.
		File shared = new File(images, "krishna.png");
		Bitmap png = BitmapFactory.decodeFile(shared.getPath());
		assertNotNull(png);
		assertEquals(KrishnaUtil.selected_frame_bitmap.getWidth(), png.getWidth());
		assertEquals(KrishnaUtil.selected_frame_bitmap.getPixel(0, 0), png.getPixel(0, 0));

		// Sharing starts a chooser that wraps an ACTION_SEND intent, whose stream is the file URI
		// of that PNG.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
