package com.bratetro.dametucosita;

import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetro.dametucosita.util.KrishnaUtil;

/**
 * Shows KrishnaUtil.selected_frame_bitmap and plays the ringtone at KrishnaUtil.current_ring_pos
 * while the screen is in front; RingtoneAdapter sets both before it starts this activity.
 */
public class RingtoneActivity extends ActionBarActivity {

	ImageView iv, ivback;
	TextView tv_title;
	MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ringtone);

		iv = (ImageView) findViewById(R.id.iv);
		iv.setImageBitmap(KrishnaUtil.selected_frame_bitmap);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getStringArray(R.array.ring_titles)[KrishnaUtil.current_ring_pos]);

		ivback = (ImageView) findViewById(R.id.iv_back);
		ivback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TypedArray tones = getResources().obtainTypedArray(R.array.ring_tones);
		Uri tone = Uri.parse("android.resource://" + getPackageName() + "/"
				+ tones.getResourceId(KrishnaUtil.current_ring_pos, 0));
		tones.recycle();
		// create returns null when the tone cannot be prepared; the screen then stays silent.
		mediaPlayer = MediaPlayer.create(this, tone);
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
