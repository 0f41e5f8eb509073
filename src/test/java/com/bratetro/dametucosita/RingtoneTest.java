/*
 * Taps the play control in the second ringtone cell, then builds RingtoneActivity from the intent
 * that tap started. It checks the picture, the title and the tone's data source, then that the
 * player is started on resume and released on pause.
 */
package com.bratetro.dametucosita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.bratetro.dametucosita.util.KrishnaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The ringtone grid on the home screen and the player screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingtoneTest {

	@Test
	public void playControlShowsThatRowsPictureAndPlaysItsToneUntilLeft() throws Exception {
		// Every data source is reported to ShadowMediaPlayer as 500 ms long with no preparation
		// delay, so MediaPlayer.create can prepare it and returns a player rather than null.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		home.ring_grid.getChildAt(1).findViewById(R.id.play_ring).performClick();
		assertEquals(1, KrishnaUtil.current_ring_pos);
		// The selected bitmap's top-left pixel is compared with that of the asset named by
		// ring_images[1]. This proves the tap loaded the second cell's image.
		assertEquals(WallpaperJobsTest.colourOfAsset(home.getResources().getStringArray(R.array.ring_images)[1]),
				KrishnaUtil.selected_frame_bitmap.getPixel(0, 0));

		ActivityController<RingtoneActivity> player = Robolectric.buildActivity(RingtoneActivity.class,
				WallpaperJobsTest.nextStarted(RingtoneActivity.class)).setup();
		RingtoneActivity screen = player.get();
		assertEquals(KrishnaUtil.selected_frame_bitmap, ((BitmapDrawable) screen.iv.getDrawable()).getBitmap());
		assertEquals(home.getResources().getStringArray(R.array.ring_titles)[1], screen.tv_title.getText().toString());
		TypedArray tones = home.getResources().obtainTypedArray(R.array.ring_tones);
		// The expected URI is built exactly as onResume builds it, from the resource id at
		// position 1 of ring_tones.
		Uri tone = Uri.parse("android.resource://" + home.getPackageName() + "/" + tones.getResourceId(1, 0));
		MediaPlayer playing = screen.mediaPlayer;
		assertEquals(DataSource.toDataSource(screen, tone), shadowOf(playing).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing).getState());

		// Pausing must stop and release the player, which the shadow reports as END. It must also
		// clear the field, so a later resume creates a new player.
		player.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
		assertNull(screen.mediaPlayer);
	}
}
