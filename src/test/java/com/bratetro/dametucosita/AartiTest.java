/*
 * Opens the home screen and checks the second aarti row's text and font. It then taps that row,
 * builds DetailsActivity from the intent the tap queued, and checks the title and both aarti texts
 * before leaving through back.
 */
package com.bratetro.dametucosita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The aarti list on the home screen and the details screen it opens. LEGACY graphics names
 * the font asset that a typeface was made from.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AartiTest {

	@Test
	public void rowInTheAartiFontOpensItsOwnTextUnderThePageTitle() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		String[] names = home.getResources().getStringArray(R.array.aarti_names);
		String[] texts = home.getResources().getStringArray(R.array.aarti_details);
		// The rows are Buttons. Index 1 is the second row, so its text must equal the second entry
		// of aarti_names.
		Button row = (Button) home.aarti_list.getChildAt(1);
		assertEquals(names[1], row.getText().toString());
		assertEquals("fonts/Gotham-MediumIta.otf",
				shadowOf(row.getTypeface()).getFontDescription().getFamilyName());

		row.performClick();
		// nextStarted takes the queued intent and checks that it targets DetailsActivity. The
		// screen is then built from that same intent.
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
				WallpaperJobsTest.nextStarted(DetailsActivity.class)).setup().get();
		assertEquals(home.getString(R.string.aarti_page), details.tv_title.getText().toString());
		assertEquals(names[1], details.tv_aarti_title.getText().toString());
		assertEquals(texts[1], details.tv_aarti_detail.getText().toString());

		// The back image calls onBackPressed, which finishes the activity.
		details.ivback.performClick();
		assertTrue(details.isFinishing());
	}
}
