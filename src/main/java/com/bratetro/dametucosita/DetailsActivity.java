/*
 * Fills the three text views from static fields of KrishnaUtil when the screen is created, so
 * those fields must already hold the chosen aarti before this activity starts; the back image
 * leaves through the normal back path.
 */
package com.bratetro.dametucosita;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetro.dametucosita.util.KrishnaUtil;

/**
 * Shows the aarti that AartiListAdapter published through KrishnaUtil, under KrishnaUtil.title.
 */
public class DetailsActivity extends ActionBarActivity {

	ImageView ivback;
	TextView tv_title, tv_aarti_title, tv_aarti_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_aarti_title = (TextView) findViewById(R.id.tv_aarti_title);
		tv_aarti_detail = (TextView) findViewById(R.id.tv_aarti_detail);
		// The texts are read only once, here; a later change to the KrishnaUtil fields does not
		// refresh a screen that is already showing.
		tv_title.setText(KrishnaUtil.title);
		tv_aarti_title.setText(KrishnaUtil.aarti_title);
		tv_aarti_detail.setText(KrishnaUtil.aarti_detail);

		ivback = (ImageView) findViewById(R.id.iv_back);
		ivback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
