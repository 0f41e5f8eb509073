/*
 * Drives Live_Wall_Service as a wallpaper host would. It creates the service and an engine on a W
 * x H surface, binds the surface's canvas to a bitmap, and advances the main looper's clock to see
 * which image is drawn at the centre. The tests cover the bundled img assets turning at the
 * default interval, images from a folder named in SlideshowWallpaperPrefs, the fallbacks when that
 * folder cannot be used, and the settings screen changing interval and folder while the wallpaper
 * runs. Images are told apart by one pixel colour from colourOfAsset.
 */
package com.bratetro.dametucosita.live_wall_service;

import static com.bratetro.dametucosita.WallpaperJobsTest.colourOfAsset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The live wallpaper as the host drives it, and its settings screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LiveWallpaperTest {

	/**
	 * The surface is taller than it is wide. A square image fitted to the 40 px width is 40 x 40
	 * and, once centred, leaves a 10 px band above and below it, so row 5 lies in the top band.
	 */
	static final int W = 40, H = 60;
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * The same preference file the settings screen writes. Tests put Folder here before the engine
	 * starts.
	 */
	SharedPreferences prefs = app.getSharedPreferences("SlideshowWallpaperPrefs", 0);
	Live_Wall_Service service;
	Bitmap screen;
	String[] img;

	@Before
	public void mountStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		img = app.getAssets().list("img");
	}

	/** Does what the host does first: creates the service and its engine, with a surface of W x H. */
	WallpaperService.Engine startEngine() {
		service = Robolectric.setupService(Live_Wall_Service.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		// onCreate comes first, then onSurfaceChanged with the W x H size, both before any
		// visibility change.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, W, H);
		return engine;
	}

	/**
	 * Starts the engine, lets it draw on its surface (LEGACY graphics: the shadow surface's one
	 * canvas draws into screen) and makes it visible.
	 */
	void showWallpaper() throws Exception {
		WallpaperService.Engine engine = startEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		// The engine's private mDrawingAllowed flag is set by reflection before the canvas is
		// taken.
		Field allowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
		allowed.setAccessible(true);
		allowed.setBoolean(engine, true);
		Canvas canvas = holder.lockCanvas();
		canvas.setBitmap(screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
		holder.unlockCanvasAndPost(canvas);
		// Becoming visible starts the turn. The tests expect the first image on screen right after
		// this call.
		engine.onVisibilityChanged(true);
	}

	void wait(int millis) {
		// Advances the looper's clock by millis and runs every task due by then, so timed redraws
		// happen without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A folder on external storage holding copies of assets: asset, name, asset, name... */
	File folder(String name, String... copies) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		dir.mkdirs();
		for (int i = 0; i < copies.length; i += 2) {
			Files.copy(app.getAssets().open(copies[i]), new File(dir, copies[i + 1]).toPath());
		}
		return dir;
	}

	@Test
	public void bundledImagesAreDrawnInTurnEachIntervalAndWrap() throws Exception {
		showWallpaper();
		// turn runs up to img.length inclusive, so the last round checks that the first image
		// comes back. With three images, turns 0, 1, 2 and 3 expect img[0], img[1], img[2] and
		// img[0].
		for (int turn = 0; turn <= img.length; turn++) {
			assertEquals(colourOfAsset("img/" + img[turn % img.length]), screen.getPixel(W / 2, H / 2));
			// 59999 ms later the image is unchanged, and 1 ms more brings the next one, so the
			// default interval is exactly 60000 ms.
			wait(59999);
			assertEquals(colourOfAsset("img/" + img[turn % img.length]), screen.getPixel(W / 2, H / 2));
			wait(1);
		}
	}

	@Test
	public void folderImagesAreFittedAndCentredAndOtherFilesSkipped() throws Exception {
		// a.png and b.PNG should be shown, which means the extension check ignores case. The
		// dot-file .hidden.png and c.txt hold a third colour that must never appear.
		File dir = folder("wall", "ring/1.png", "a.png", "ring/2.png", "b.PNG", "ring/3.png", ".hidden.png", "ring/3.png", "c.txt");
		prefs.edit().putString("Folder", dir.getPath()).commit();
		showWallpaper();
		Set<Integer> shown = new HashSet<Integer>();
		int first = screen.getPixel(W / 2, H / 2);
		for (int turn = 0; turn < 2; turn++) {
			int shownNow = screen.getPixel(W / 2, H / 2);
			shown.add(shownNow);
			// The square image is fitted to the width and centred: the band above it stays clear.
			assertNotEquals(shownNow, screen.getPixel(W / 2, 5));
			wait(60000);
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(colourOfAsset("ring/1.png"), colourOfAsset("ring/2.png"))), shown);
		// After two intervals the first image is back, so exactly two files make up the cycle.
		assertEquals(first, screen.getPixel(W / 2, H / 2));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSmallFolderImageKeepsItsDetailAndABrokenOneIsPassedOver() throws Exception {
		File dir = folder("wall");
		File stripes = new File(dir, "stripes.png");
		FileOutputStream out = new FileOutputStream(stripes);
		// A 6 x 1 image alternating red and blue. Stretched to 40 px, each source pixel spans
		// about 6.67 columns, so column 3 (W/6/2) falls in red and column 9 (W/6 + W/6/2) in blue.
		Bitmap.createBitmap(new int[] { Color.RED, Color.BLUE, Color.RED, Color.BLUE, Color.RED, Color.BLUE },
				6, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A file with a .png name but no image data, which must be passed over.
		Files.write(new File(dir, "broken.png").toPath(), "not an image".getBytes());
		prefs.edit().putString("Folder", dir.getPath()).commit();

		// NATIVE decodes files as a device does, but its surface gives no canvas here: the engine
		// goes through both files, and the fitted bitmap is read from its loader.
		WallpaperService.Engine engine = startEngine();
		engine.onVisibilityChanged(true);
		wait(60000);
		assertEquals(2, service.live_wall_counter);
		// load_img_file is private to the engine, so it is called by reflection with the striped
		// file's path.
		Method load = engine.getClass().getDeclaredMethod("load_img_file", String.class);
		load.setAccessible(true);
		Bitmap fitted = (Bitmap) load.invoke(engine, stripes.getPath());
		assertEquals(Color.RED, fitted.getPixel(W / 6 / 2, H / 2));
		assertEquals(Color.BLUE, fitted.getPixel(W / 6 + W / 6 / 2, H / 2));
	}

	@Test
	public void missingOrEmptyFolderOrUnmountedStorageFallsBackToBundledImages() throws Exception {
		// Three cases, each of which must show img[0]: a folder that does not exist, an empty
		// folder, and a folder holding one image while storage is unmounted.
		String[] folders = { folder("empty").getPath() + "/missing", folder("empty").getPath(),
				folder("wall", "ring/1.png", "a.png").getPath() };
		for (int i = 0; i < folders.length; i++) {
			if (i == 2) {
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			}
			prefs.edit().putString("Folder", folders[i]).commit();
			showWallpaper();
			// The folder path is the assertion message, so a failure names its case.
			assertEquals(folders[i], colourOfAsset("img/" + img[0]), screen.getPixel(W / 2, H / 2));
		}
	}

	@Test
	public void settingsScreenNamedByThePickerSetsIntervalAndFolderAndRestartsTheTurn() throws Exception {
		Intent wallpapers = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
		// Reads the wallpaper metadata declared for this package's wallpaper service. It must name
		// this service and Live_Wall_Settings as its settings screen.
		WallpaperInfo info = new WallpaperInfo(app, app.getPackageManager().queryIntentServices(wallpapers, PackageManager.GET_META_DATA).get(0));
		assertEquals(Live_Wall_Service.class.getName(), info.getServiceName());
		assertEquals(Live_Wall_Settings.class.getName(), info.getSettingsActivity());

		showWallpaper();
		wait(60000);
		assertEquals(colourOfAsset("img/" + img[1]), screen.getPixel(W / 2, H / 2));
		Live_Wall_Settings settings = Robolectric.setupActivity(Live_Wall_Settings.class);
		((ListPreference) settings.findPreference("Interval")).setValue("10000");
		// After one default interval img[1] was showing. Setting Interval to 10000 redraws img[0]
		// at once, so a change restarts the turn from the first image, and 10 s later img[1] is
		// back.
		assertEquals(colourOfAsset("img/" + img[0]), screen.getPixel(W / 2, H / 2));
		wait(10000);
		assertEquals(colourOfAsset("img/" + img[1]), screen.getPixel(W / 2, H / 2));

		File dir = folder("wall", "ring/2.png", "a.png");
		((EditTextPreference) settings.findPreference("Folder")).setText(dir.getPath());
		// Changing Folder shows that folder's only image at once, and the interval set earlier
		// stays at 10000.
		assertEquals(colourOfAsset("ring/2.png"), screen.getPixel(W / 2, H / 2));
		assertEquals(10000, service.live_wall_interval);
	}
}
