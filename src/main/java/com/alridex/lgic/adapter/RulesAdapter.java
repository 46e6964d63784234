/*
 * Lists rule texts in a RecyclerView, rendering each non-empty string as HTML through
 * HtmlCompat.toSpanned in a text view that scrolls its own content. onCreateViewHolder and
 * onBindViewHolder hand off to createRuleViewHolder and bindRuleRow, which both use
 * RulesViewHolder.
 */
package com.alridex.lgic.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.helper.HtmlCompat;

import java.util.List;

public class RulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> rules;


    public RulesAdapter(List<String> rulesList) {
        this.rules = rulesList;
    }


    @Override
    public int getItemCount() {
        return rules.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRuleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRuleViewHolder is the only source of holders in this
        // adapter.
        bindRuleRow((RulesViewHolder) holder, position);
    }


    public void bindRuleRow(RulesViewHolder holder, int position) {
        String eachRule = rules.get(position);

        // Null and "" both skip binding, while a string of spaces such as " " is not empty and is
        // rendered.
        if (!TextUtils.isEmpty(eachRule)) {

            holder.ruleText.setText(HtmlCompat.toSpanned(eachRule));
            holder.ruleText.setMovementMethod(new ScrollingMovementMethod());

        }
    }


    public RulesViewHolder createRuleViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rules_detail_row, parent, false);
        return new RulesViewHolder(view);
    }

    class RulesViewHolder extends RecyclerView.ViewHolder {

        TextView ruleText;

        private RulesViewHolder(View itemView) {
            super(itemView);

            ruleText = (TextView) itemView.findViewById(R.id.rulesTV);
        }
    }
}
