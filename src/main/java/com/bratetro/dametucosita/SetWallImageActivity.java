/*
 * Shows the bitmap stored in KrishnaUtil.selected_frame_bitmap and, from a three-button dialog,
 * sets it as the wallpaper, saves it as a PNG, or shares it. Setting and saving both call
 * GetScreenWidthHeight before get_wall_image, because get_wall_image scales the shared bitmap to
 * the width and height fields that call fills in. Sharing skips the scaling: it writes the
 * original bitmap to a fixed file and hands that file to a chooser. The shared bitmap must be set
 * before this activity opens. The grid adapter sets it in its click handler.
 */
package com.bratetro.dametucosita;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetro.dametucosita.util.KrishnaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class SetWallImageActivity extends ActionBarActivity {

	/**
	 * files1 holds the names listed under the "img" asset folder, and backgroundlist is a
	 * fixed-size List view of them; both stay null if the listing throws.
	 */
	AssetManager assetManager;
	ImageView iv, set_wallpaper, ivback;
	Bitmap bitmap1, bitmap2;
	TextView tv_title;
	/**
	 * Screen size in pixels; both are 0 until GetScreenWidthHeight runs.
	 */
	int width, height;
	List<String> backgroundlist;
	String[] files1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_wall_image);

		set_wallpaper = (ImageView) findViewById(R.id.set_wallpaper);
		iv = (ImageView) findViewById(R.id.iv);
		tv_title = (TextView) findViewById(R.id.tv_title);

		assetManager = getAssets();
		wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
		// Previews the selected bitmap unscaled; a null bitmap leaves the ImageView empty.
		iv.setImageBitmap(KrishnaUtil.selected_frame_bitmap);

		try {
			files1 = getAssets().list("img");
			backgroundlist = Arrays.asList(files1);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		ivback = (ImageView) findViewById(R.id.iv_back);
		ivback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		set_wallpaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh dialog is built on every tap; each button dismisses it before running
				// its action, so the action runs with the dialog already closed.
				final Dialog dialog = new Dialog(SetWallImageActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.wallpaper_custom_dialog);
				Button set_as_wallpaper = (Button) dialog
						.findViewById(R.id.set_as_wallpaper);
				Button save_as_wallpaper = (Button) dialog
						.findViewById(R.id.save_as_wallpaper);
				Button share_via = (Button) dialog.findViewById(R.id.share_via);

				set_as_wallpaper.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						set_wallpaper_image();
					}
				});
				save_as_wallpaper.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						save_wall_image();
					}
				});
				share_via.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						share_image();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Measuring must come first: with width and height still 0, createScaledBitmap in
	 * get_wall_image throws. The toast below sits after the catch, so it appears even when
	 * setBitmap fails.
	 */
	public void set_wallpaper_image() {
		GetScreenWidthHeight();
		Bitmap wall_image = get_wall_image(0);
		wallpaperManager = WallpaperManager
				.getInstance(getApplicationContext());
		try {
			wallpaperManager.setBitmap(wall_image);
			wallpaperManager.suggestDesiredDimensions(width, height);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Toast.makeText(getApplicationContext(), "Set Wallpaper",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Writes the screen-sized bitmap to a file named from the current time, to the second. Two
	 * saves within the same second produce the same name, and the second overwrites the first. If
	 * the write fails, the method returns before the media scan and the toast.
	 */
	public void save_wall_image() {
		GetScreenWidthHeight();
		Bitmap wall_image = get_wall_image(0);
		String path = Environment.getExternalStorageDirectory().toString()
				+ "//KrishnaApk/images";
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String formattedDate = df.format(c.getTime());
		String save_file_name = formattedDate + ".png";
		File file_path = new File(path, save_file_name);
		// Creates any missing directories, so the stream does not fail for lack of a folder.
		file_path.getParentFile().mkdirs();

		try {
			FileOutputStream fos = new FileOutputStream(file_path);
			wall_image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Both the scanner call and the broadcast ask the media store to index the new file so
		// gallery apps can list it; the scan result is ignored.
		MediaScannerConnection.scanFile(getApplicationContext(),
				new String[] { file_path.getAbsolutePath() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {

					}
				});

		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.fromFile(file_path)));
		Toast.makeText(getApplicationContext(), "Save Image Sucessfully",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Always writes to the same krishna.png, deleting any earlier copy first, so only the latest
	 * shared image stays on disk.
	 */
	public void share_image() {
		Bitmap wall_image = KrishnaUtil.selected_frame_bitmap;
		String path = Environment.getExternalStorageDirectory().toString()
				+ "//KrishnaApk/images";
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());
		String save_file_name = "krishna.png";
		final File file_path = new File(path, save_file_name);
		file_path.getParentFile().mkdirs();
		if (file_path.exists()) {
			file_path.delete();
		}
		try {
			// Any exception from this broadcast is swallowed and sharing continues.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://"
							+ Environment.getExternalStorageDirectory()
									.toString() + "//KrishnaApk/images")));
		} catch (Exception e) {
		}
		// The path is stored in the shared KrishnaUtil field and read back below to build the
		// shared Uri.
		KrishnaUtil.save_final_image_path = file_path.getAbsolutePath();
		try {
			FileOutputStream fos = new FileOutputStream(file_path);
			wall_image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		MediaScannerConnection.scanFile(getApplicationContext(),
				new String[] { file_path.getAbsolutePath() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {

					}
				});

		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.fromFile(file_path)));

		File imgFile = new File(KrishnaUtil.save_final_image_path);

		// Sends the PNG as a file Uri through a chooser; NEW_TASK and CLEAR_TOP go on the inner
		// send intent.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		Uri screenshotUri = Uri.fromFile(imgFile);
		sharingIntent.setType("image/png");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(sharingIntent, "Share image using"));

	}

	/**
	 * Scales without filtering (last argument false) to the measured screen size.
	 */
	public Bitmap get_wall_image(int i) {
		return Bitmap.createScaledBitmap(
				KrishnaUtil.selected_frame_bitmap, width, height, false);
	}

	WallpaperManager wallpaperManager;
	DisplayMetrics displayMetrics;

	//Getting width and height of screen
	public void GetScreenWidthHeight() {
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP brings back an existing WallpaperActivity, closing the activities above it,
		// and super then finishes this one.
		Intent i = new Intent(getApplicationContext(), WallpaperActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		super.onBackPressed();
	}

}
