/*
 * Two-column grid adapter with a thumbnail and a title per cell, taken from the parallel
 * asset_path and asset_title lists at the same position. Only the play_ring icon is clickable.
 * Tapping it records the position in KrishnaUtil.current_ring_pos and current_image_pos. It also
 * decodes the thumbnail asset into KrishnaUtil.selected_frame_bitmap and then opens
 * RingtoneActivity. The title list must be at least as long as the path list, because getCount
 * uses only the paths.
 */
package com.bratetro.dametucosita.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratetro.dametucosita.R;
import com.bratetro.dametucosita.RingtoneActivity;
import com.bratetro.dametucosita.util.KrishnaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RingtoneAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> asset_path, asset_title;
	AssetManager assetManager;
	/**
	 * Static, so the last tapped position and direction are shared by all instances.
	 */
	public static int item_pos;
	int width;
	public static String scale_direction;

	public RingtoneAdapter(Context c, ArrayList<String> asset_path, ArrayList<String> ring_title) {
		mContext = c;
		this.asset_path = asset_path;
		this.asset_title = ring_title;
		DisplayMetrics displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		int screen_width = displayMetrics.widthPixels;
		// For example, a 1080-pixel screen gives 540, and each cell is 531 wide by 634 tall (540 -
		// 9 and 540 + 100 - 6).
		width = screen_width / 2;
	}

	@Override
	public int getCount() {
		return asset_path.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View grid;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Layout params are set only when a cell is first inflated; recycled cells keep theirs.
		if (convertView == null) {
			grid = inflater.inflate(R.layout.ringtone_list_item, null);
			grid.setLayoutParams(new AbsListView.LayoutParams(width - 9, width + 100 - 6));
		} else {
			grid = convertView;
		}
		ImageView imageView = (ImageView) grid.findViewById(R.id.row_imageview);
		ImageView play_ring = (ImageView) grid.findViewById(R.id.play_ring);
		TextView title = (TextView) grid.findViewById(R.id.tv_title);
		// Glide downsizes the thumbnail to 100x100 and caches both the source and the result on
		// disk.
		Glide.with(mContext)
				.load(Uri.parse("file:///android_asset/"
						+ asset_path.get(position)))
				.crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(100, 100).into(imageView);
		title.setText(asset_title.get(position));
		// Only the play icon opens the next screen; taps on the thumbnail or title do nothing
		// here.
		play_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item_pos = position;
				KrishnaUtil.current_ring_pos = item_pos;
				assetManager = mContext.getAssets();
				// If the asset cannot be opened, the previous shared bitmap stays in place.
				try {
					InputStream is = assetManager.open(asset_path.get(
							position));
					KrishnaUtil.selected_frame_bitmap = BitmapFactory
							.decodeStream(is);
					is.close();
				} catch (IOException e) {
					Log.e("message: ", e.getMessage());
				}
				if (asset_path.get(position).contains("all")) {
					// Set to "all" only on a match and never cleared here.
					scale_direction = "all";
				}
				KrishnaUtil.current_image_pos = position;
				// NEW_TASK lets the start succeed from a non-Activity context.
				Intent i = new Intent(mContext, RingtoneActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		return grid;
	}
}
