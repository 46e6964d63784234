/*
 * Shows one invoice's fee categories as a nested list inside an AccountAdapter row. Position 0 is
 * a header inflated from its own layout with nothing bound. Each later position shows
 * categories[position - 1] as a name and a balance prefixed with "Rs. ". onCreateViewHolder picks
 * the holder by the view type from getItemViewType, and onBindViewHolder dispatches on the
 * holder's class.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.model.FeeResponse;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private String userName;
    private String primaryColor;
    private SharedPreferences prefs;
    private List<FeeResponse.FeeCategory> categories;



    public CategoryAdapter(Context context, List<FeeResponse.FeeCategory> categories) {
        this.context = context;
        this.categories = categories;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // These preference values are read at construction only.
        primaryColor=prefs.getString("primaryColor", "");
        userName=prefs.getString("userName", "");
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per category. For example, 2 categories give 3 rows, and
        // positions 1 and 2 show categories 0 and 1.
        return categories.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. Every other position is a category row.
        if(position == 0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 0:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_category_header, parent, false);
                holder = new CategoryHeaderHolder(v3);
                break;
            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_category_list_row, parent, false);
                holder = new CategoryRowHolder(v2);
                break;
            default:
                // getItemViewType only returns 0 or 1, so any other type means the two methods no
                // longer agree.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CategoryRowHolder){
            CategoryRowHolder categoryRowHolder = (CategoryRowHolder) holder;
            // Shifted by one to skip the header.
            FeeResponse.FeeCategory category = categories.get(position - 1);

            categoryRowHolder.titleText.setText(category.getName());
            // The balance is shown with a "Rs. " prefix.
            categoryRowHolder.priceText.setText("Rs. " + category.getBalance());
        }
        else if(holder instanceof CategoryHeaderHolder){

        }
    }
    /**
     * Header holder with no fields, since its layout takes no data.
     */
    private class CategoryHeaderHolder extends RecyclerView.ViewHolder{



        private CategoryHeaderHolder(View v) {
            super(v);
        }

    }


    private class CategoryRowHolder extends RecyclerView.ViewHolder{
        private TextView titleText;
        private TextView priceText;
        private LinearLayout container;

        private CategoryRowHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.category_title);
            priceText = (TextView) v.findViewById(R.id.category_price);
            container = (LinearLayout) v.findViewById(R.id.main_container);
        }

    }

}
