/*
 * Builds a grid of every image in the "img" asset folder and shows banner and interstitial ads.
 * Each file name gets an "img/" prefix to form a path from the assets root, and
 * KrishnaImageAdapter loads thumbnails and opens images from those paths. Back shows the
 * interstitial if it has loaded, then returns to MainActivity.
 */
package com.bratetro.dametucosita;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bratetro.dametucosita.adapter.KrishnaImageAdapter;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class WallpaperActivity extends ActionBarActivity {

	ImageView ivback;
	GridView grid;
	TextView tv_title;
	AssetManager assetManager;
	ArrayList<String> mylist = new ArrayList<String>();

	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		tv_title = (TextView) findViewById(R.id.tv_title);

		assetManager = getAssets();
		String[] imgPath;
		// If listing fails, the list stays empty and the grid shows no cells.
		try {
			imgPath = assetManager.list("img");
			for (int j = 0; j < imgPath.length; j++) {
				mylist.add("img" + "/" + imgPath[j]);
			}
		} catch (IOException e) {

		}
		// Uses the application context, so the adapter's click must start activities with
		// FLAG_ACTIVITY_NEW_TASK.
		KrishnaImageAdapter adapter = new KrishnaImageAdapter(
				getApplicationContext(), mylist);
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		ivback = (ImageView) findViewById(R.id.iv_back);
		ivback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The ad shows only if loading has finished; otherwise navigation goes ahead without it.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		super.onBackPressed();
	}
}
