/*
 * Lists message strings in a RecyclerView, rendering each as HTML through HtmlCompat.toSpanned in
 * a text view that scrolls. Only the first row may show the principal's image. It is loaded with
 * Glide unless the URL equals one fixed string, and every later row hides the image view. Creation
 * and binding go through createMessageViewHolder and bindMessageRow, which share
 * MessageViewHolder.
 */
package com.alridex.lgic.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.HtmlCompat;
import com.alridex.lgic.helper.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String principalImageUrl;
    private List<String> messages = new ArrayList<>();

    public MessageAdapter(List<String> messages, String imageUrl) {
        this.messages = messages;
        principalImageUrl = imageUrl;
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageRow((MessageViewHolder) holder, position);
    }


    public void bindMessageRow(MessageViewHolder holder, int position) {
        String eachMessage = messages.get(position);

        Log.e("Principal: ", principalImageUrl);
        // Rows other than 0 hide the image view, also when it is recycled from row 0.
        if (position == 0) {
            // An exact match with this fixed string hides the view and skips Glide; any other
            // value, even one differing by a single character, is loaded.
            if (principalImageUrl.equals("http://www.schoolportal.example/school/assets/about/")) {
                holder.principalImage.setVisibility(View.GONE);
                Log.e("onBindViewHolder: ", "aayena" );

            }
            else {
                holder.principalImage.setVisibility(View.VISIBLE);
                Glide.with(MyApplication.getInstance2())
                        .load(principalImageUrl)
                        .into(holder.principalImage);
                Log.e("onBindViewHolder: ", "aayo" );
            }
        } else {
            holder.principalImage.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" the same, so such a message sets no text and no
        // movement method on the holder.
        if (!TextUtils.isEmpty(eachMessage)) {
            holder.messageText.setText(HtmlCompat.toSpanned(eachMessage));
            // ScrollingMovementMethod lets the text view scroll its own content when the text is
            // taller than the view.
            holder.messageText.setMovementMethod(new ScrollingMovementMethod());

        }
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_row, parent, false);
        return new MessageViewHolder(view);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;
        ImageView principalImage;

        private MessageViewHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.messageTV);
            principalImage = (ImageView) itemView.findViewById(R.id.principal_image);
        }
    }
}
