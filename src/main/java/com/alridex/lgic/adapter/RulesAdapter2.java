/*
 * Shows a list of rule texts in a RecyclerView and renders each entry as HTML through
 * HtmlCompat.toSpanned. onCreateViewHolder and onBindViewHolder hand off to createRow and bindRow,
 * and the list given to the constructor is used directly.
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

public class RulesAdapter2 extends RecyclerView.Adapter {
    private List<String> rules;

    public RulesAdapter2(List<String> rules) {
        this.rules = rules;
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns what createRow builds.
        bindRow((RuleViewHolder) holder, position);
    }

    public void bindRow(RuleViewHolder ruleViewHolder, int position) {
        String rule = rules.get(position);
        // Null or empty rules are skipped and leave the TextView as it was; other rules are parsed
        // as HTML and given a ScrollingMovementMethod, so text longer than the view can scroll
        // within it.
        if(!TextUtils.isEmpty(rule)) {
            ruleViewHolder.ruleText.setText(HtmlCompat.toSpanned(rule));
            ruleViewHolder.ruleText.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    public RuleViewHolder createRow(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rules_detail_row, parent, false);
        return new RuleViewHolder(rowView);
    }

    class RuleViewHolder extends RecyclerView.ViewHolder {

        TextView ruleText;

        private RuleViewHolder(View itemView) {
            super(itemView);
            ruleText = (TextView) itemView.findViewById(R.id.rulesTV);
        }
    }
}
