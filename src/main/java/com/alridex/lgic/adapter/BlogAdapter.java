/*
 * Binds a list of Activity model objects to blog_list_row cards and opens BlogDetail with the
 * tapped item. onCreateViewHolder and onBindViewHolder delegate to createBlogHolder and bindBlog,
 * and each holder registers its click listener once, when it is created.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.activities.BlogDetail;
import com.alridex.lgic.helper.HtmlCompat;
import com.alridex.lgic.model.Activity;

import java.util.List;

/**
 * Lists Activity entries as blog cards, the description rendered as HTML.
 */
public class BlogAdapter extends RecyclerView.Adapter {
    /**
     * Kept as passed in, not copied, so edits to the caller's list appear only once the adapter is
     * notified.
     */
    private List<Activity> blogs;
    private Context context;

    public BlogAdapter(Context context, List<Activity> blogs) {
        this.context = context;
        this.blogs = blogs;
    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBlogHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createBlogHolder is the only source of holders for this adapter.
        bindBlog((BlogHolder)holder,position);
    }

    public void bindBlog(BlogHolder holder, int position) {
        Activity blog = blogs.get(position);
        holder.title.setText(blog.getTitle());
        holder.authorName.setText(blog.getAuthor());
        holder.description.setText(HtmlCompat.toSpanned(blog.getDescription()));
         // The image load starts even for an empty image URL; visibility is decided afterwards.
         Glide.with(context).load(blog.getImage()).into(holder.image);
        // Both branches set visibility so a recycled row hidden for one item shows again for the
        // next; TextUtils.isEmpty treats a null URL as empty too.
        if (TextUtils.isEmpty(blog.getImage()))
            holder.image.setVisibility(View.GONE);
        else
            holder.image.setVisibility(View.VISIBLE);


    }
    public BlogHolder createBlogHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_list_row,parent,false);
        return new BlogHolder(view);
    }

    class BlogHolder extends RecyclerView.ViewHolder{
        private TextView title,description, authorName;
        private ImageView image;

        private BlogHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            description = (TextView)itemView.findViewById(R.id.description);
            authorName = (TextView)itemView.findViewById(R.id.name);
            image = (ImageView)itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the listener follows the holder
                    // through recycling; the Activity goes into the Intent under "blog", which
                    // requires it to be Serializable or Parcelable.
                    Intent intent = new Intent(context, BlogDetail.class);
                    intent.putExtra("blog",blogs.get(getAdapterPosition()));
                    context.startActivity(intent);
                }
            });
        }
    }

}
