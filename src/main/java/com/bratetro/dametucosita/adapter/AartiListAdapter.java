/*
 * Turns two parallel lists, names and details, into rows of buttons drawn in a font from the
 * assets. Tapping a row copies its name and detail, plus a page title string, into static
 * KrishnaUtil fields and then opens DetailsActivity. Those fields are how the tapped item reaches
 * that screen. The details list must hold at least as many entries as the names list, because both
 * are read at the same position and getCount uses only the names.
 */
package com.bratetro.dametucosita.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bratetro.dametucosita.DetailsActivity;
import com.bratetro.dametucosita.R;
import com.bratetro.dametucosita.util.KrishnaUtil;

import java.util.ArrayList;

public class AartiListAdapter extends BaseAdapter {

	Context c;
	/**
	 * Static, so every new adapter replaces the inflater for all instances.
	 */
	private static LayoutInflater inflater = null;
	AssetManager assetManager;
	ArrayList<String> aarti_name = new ArrayList<String>();
	ArrayList<String> list_detail = new ArrayList<String>();

	public AartiListAdapter(Context context, ArrayList<String> names,
			ArrayList<String> details) {

		c = context;
		aarti_name = names;
		list_detail = details;

		assetManager = c.getAssets();
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return aarti_name.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class Holder {
		Button t1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates a new row on every call and ignores convertView; the font is also reloaded from
		// the assets for each row.
		final Holder holder = new Holder();
		View rowView;

		rowView = inflater.inflate(R.layout.list_row_item, null);
		holder.t1 = (Button) rowView.findViewById(R.id.tv_title);
		holder.t1.setText(aarti_name.get(position));

		Typeface custom_font = Typeface.createFromAsset(assetManager,
				"fonts/Gotham-MediumIta.otf");
		holder.t1.setTypeface(custom_font);

		holder.t1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These shared fields are set before the activity starts so the new screen finds
				// them already filled.
				KrishnaUtil.aarti_title = aarti_name.get(position);
				KrishnaUtil.aarti_detail = list_detail.get(position);
				KrishnaUtil.title = c.getString(R.string.aarti_page);

				// NEW_TASK lets the start succeed even when c is not an Activity context.
				Intent i = new Intent(c, DetailsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(i);
			}
		});
		return rowView;
	}
}
