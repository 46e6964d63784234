/*
 * Feeds a grid of Category albums. Each cell shows the album name, plus the day of month and full
 * month name that AppUtils derives from the album date. All text is drawn white over an image that
 * Glide loads. A convertView handed back by the grid is reused, and a new cell is inflated only
 * when none is given. A self-removing layout listener keeps each image square.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.model.Category;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list set here is replaced by the constructor's argument, which is kept without
	 * copying.
	 */
	private List<Category> albums = new ArrayList<Category>();

	public AlbumGridAdapter(Context context, List<Category> albums) {
		this.context = context;
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an album if the list order changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the layout root's own layout params are not applied.
			// The lint warning for this is suppressed on the method.
			convertView = inflater.inflate(R.layout.album_grid_item, null);
		}

        final ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image);
        final RelativeLayout parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent);
		TextView textView = (TextView) convertView.findViewById(R.id.grid_text);
		TextView albumDate = (TextView) convertView.findViewById(R.id.albumAddedDay);
		TextView albumMonth = (TextView) convertView.findViewById(R.id.albumAddedMonth);

		Category entry = albums.get(position);

		textView.setText(entry.getName());
		// Creates a new AppUtils for each text on every getView call, because the date helpers are
		// instance methods that take a context.
		albumDate.setText(new AppUtils(context).getDayOfMonth(entry.getDate()));
		albumMonth.setText(new AppUtils(context).getMonthFullName(entry.getDate()));

		textView.setTextColor(Color.WHITE);
		albumDate.setTextColor(Color.WHITE);
		albumMonth.setTextColor(Color.WHITE);

		// A listener is added on every call and removes itself at the next layout, so a recycled
		// cell builds up none; it sets the image height equal to its width, asking for a new
		// layout only when they differ (always asking would lay the grid out again without end).
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (imageView.getLayoutParams().height == imageView.getWidth())
					return;
				imageView.getLayoutParams().height = imageView.getWidth();
				imageView.requestLayout();
			}
		});

		// Glide starts the load for the current entry into whichever view this call returns,
		// including a reused one.
		Glide.with(context).load(entry.getImage()).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		return convertView;
	}
}
