package com.bratetro.dametucosita.live_wall_service;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.bratetro.dametucosita.R;

/**
 * The live wallpaper's settings screen: writes Interval and Folder into SlideshowWallpaperPrefs,
 * which Live_Wall_Service reads and listens to.
 */
public class Live_Wall_Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("SlideshowWallpaperPrefs");
		addPreferencesFromResource(R.xml.live_wall_settings);
	}
}
