/*
 * Grid adapter for image asset paths that sizes each new cell to a third of the screen width. It
 * loads a 100x100 thumbnail from the asset URI with Glide. Tapping a thumbnail decodes the full
 * asset into KrishnaUtil.selected_frame_bitmap and records its position. It then opens
 * SetWallImageActivity, which displays and uses that bitmap. The static item_pos and
 * scale_direction fields keep the last tap across all instances.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratetro.dametucosita.R;
import com.bratetro.dametucosita.SetWallImageActivity;
import com.bratetro.dametucosita.util.KrishnaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class KrishnaImageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> asset_path;
	AssetManager assetManager;
	public static int item_pos;
	int width;
	/**
	 * Becomes "all" when a tapped path contains "all"; nothing here resets it, so it stays "all"
	 * after later taps on other images.
	 */
	public static String scale_direction;

	public KrishnaImageAdapter(Context c, ArrayList<String> asset_path) {
		mContext = c;
		this.asset_path = asset_path;
		DisplayMetrics displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		int screen_width = displayMetrics.widthPixels;
		// For example, a 1080-pixel-wide screen gives 360, and each cell is 354 by 354 after the
		// 6-pixel margin.
		width = screen_width / 3;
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
		// Only newly inflated cells get layout params; recycled views keep the ones they already
		// have.
		if (convertView == null) {
			grid = inflater.inflate(R.layout.frame_list_item, null);
			grid.setLayoutParams(new AbsListView.LayoutParams(width - 6, width - 6));
		} else {
			grid = convertView;
		}
		ImageView imageView = (ImageView) grid.findViewById(R.id.row_imageview);
		Glide.with(mContext)
				.load(Uri.parse("file:///android_asset/"
						+ asset_path.get(position)))
				.crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(100, 100).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item_pos = position;
				assetManager = mContext.getAssets();
				// Decodes at full size for wallpaper use. On IOException the previous shared
				// bitmap stays, so the next screen shows the last image that loaded.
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
					scale_direction = "all";
				}
				KrishnaUtil.current_image_pos = position;
				// NEW_TASK is needed because mContext can be the application context, as in
				// WallpaperActivity.
				Intent i = new Intent(mContext, SetWallImageActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		return grid;
	}
}
