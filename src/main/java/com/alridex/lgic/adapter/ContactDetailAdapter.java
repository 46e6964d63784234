/*
 * Fills a RecyclerView with a single contact-details card. The four strings are fixed at
 * construction. The one holder made by createContactViewHolder is bound by bindDetails, and an
 * empty fax hides the fax line.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alridex.lgic.R;

public class ContactDetailAdapter extends RecyclerView.Adapter {
    private String address;
    private String email;
    private String phone;
    private String fax;

    public ContactDetailAdapter(String address, String email, String phone, String fax) {
        this.address = address;
        this.email = email;
        this.phone = phone;
        this.fax = fax;
    }

    @Override
    public int getItemCount() {
        // Always one row, since all four values belong to the same card.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ContactViewHolder.
        ContactViewHolder contactHolder = (ContactViewHolder) holder;
        bindDetails(contactHolder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindDetails(final ContactViewHolder holder, int position) {
        holder.addressView.setText(" " + address);
        holder.emailView.setText(" " + email);
        holder.phoneView.setText(" " + phone);
        holder.faxView.setText(" " + fax);

        try {
            // INVISIBLE, unlike GONE, keeps the fax line's space in the layout, so the card's
            // height does not change when only the fax is missing.
            if (fax.equals("")) {
                holder.faxView.setVisibility(View.INVISIBLE);
                holder.faxTitleView.setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row take the parent's layout params,
        // while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_detail_row, parent, false);
        return new ContactViewHolder(view);
    }

    /**
     * Looks up the five text views once per inflated row, so each bind only sets text and
     * visibility.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView addressView;
        TextView emailView;
        TextView phoneView;
        TextView faxView;
        TextView faxTitleView;

        private ContactViewHolder(View itemView) {
            super(itemView);
            addressView = itemView.findViewById(R.id.addressTV);
            emailView = itemView.findViewById(R.id.emailTV);
            phoneView = itemView.findViewById(R.id.phoneTV);
            faxView = itemView.findViewById(R.id.faxTV);
            faxTitleView = itemView.findViewById(R.id.faxTitleTV);
        }
    }
}
