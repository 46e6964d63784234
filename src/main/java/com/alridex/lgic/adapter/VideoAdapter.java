/*
 * Supplies rows for an AdapterView from a list of Course objects. Each row shows the course title
 * and an image loaded with Glide from the course's image field.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.model.Course;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Context context;
    private List<Course> videos;

    public VideoAdapter(Context context, List<Course> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // The list is held by reference from the constructor, so its current size is read on each
        // call.
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = view;
        // A recycled row is reused as is, with only its text and image replaced. A new row is
        // inflated with no parent.
        if(view == null)
            vi = mInflater.inflate(R.layout.video_row, null);

        TextView text = (TextView) vi.findViewById(R.id.videoTextView);
        ImageView image = (ImageView) vi.findViewById(R.id.videoImageView);
        Course video = videos.get(position);

        String youtubeUrl = "http://img.youtube.com/vi/"+ video.getId() +"/hqdefault.jpg";
        // The thumbnail is loaded from the video's image field; the youtubeUrl built above is
        // not used.
        Glide
                .with(context)
                .load(video.getImage())
                .into(image);
        text.setText(video.getTitle());

        return vi;
    }
}
