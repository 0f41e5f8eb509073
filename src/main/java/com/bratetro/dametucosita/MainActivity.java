/*
 * Builds the home screen: a button that starts WallpaperActivity, and a list and a grid whose
 * adapters each get two string-array resources that are read here.
 */
package com.bratetro.dametucosita;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bratetro.dametucosita.adapter.AartiListAdapter;
import com.bratetro.dametucosita.adapter.RingtoneAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Home screen: opens the wallpaper gallery, and holds the aarti list and the ringtone grid, both fed
 * from the string arrays.
 */
public class MainActivity extends ActionBarActivity {

	ListView aarti_list;
	GridView ring_grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.btn_wallpaper).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, WallpaperActivity.class));
			}
		});

		aarti_list = (ListView) findViewById(R.id.aarti_list);
		// Names come before details, and the two arrays pair up by index. The second name goes
		// with the second detail text, as AartiTest checks.
		aarti_list.setAdapter(new AartiListAdapter(getApplicationContext(),
				string_list(R.array.aarti_names), string_list(R.array.aarti_details)));

		ring_grid = (GridView) findViewById(R.id.ring_grid);
		ring_grid.setAdapter(new RingtoneAdapter(getApplicationContext(),
				string_list(R.array.ring_images), string_list(R.array.ring_titles)));
	}

	/**
	 * Copies a string-array resource into a new, growable ArrayList. Arrays.asList alone gives a
	 * fixed-size list backed by the array.
	 */
	ArrayList<String> string_list(int array_id) {
		return new ArrayList<String>(Arrays.asList(getResources().getStringArray(array_id)));
	}
}
