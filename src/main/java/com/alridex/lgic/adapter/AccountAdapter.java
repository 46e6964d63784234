/*
 * Lays out an invoice summary as a RecyclerView list. Position 0 is a header showing the total
 * due, position 1 is a sticky-text row with nothing bound, and each later position shows
 * entries[position - 2], taken from the summary's invoice payments. Entries whose type is
 * "invoice" show a fee breakdown and an expandable panel, whose nested list is filled by
 * CategoryAdapter through setupCategories. All other entries show paid-bill amounts with the panel
 * hidden. Each bound item's ExpansionLayout is added to one shared ExpansionLayoutCollection,
 * which is set to keep only one panel open.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;
import com.alridex.lgic.R;
import com.alridex.lgic.model.FeeResponse;
import com.alridex.lgic.network.AppUtils;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter {

    /**
     * One collection shared by every item row. onBindViewHolder adds each bound row's panel to it.
     */
    private final ExpansionLayoutCollection expansionManager = new ExpansionLayoutCollection();
    private FeeResponse.InvoiceData summary;
    /**
     * Replaced on every setupCategories call, so it refers only to the adapter of the most
     * recently bound row that had categories.
     */
    private CategoryAdapter categoryAdapter;
    private Context context;
    private String userName;
    private String primaryColor;
    private SharedPreferences prefs;
    private List <FeeResponse.InvoicePayment> entries;


    public AccountAdapter(Context context, FeeResponse.InvoiceData summary) {
        this.context = context;
        this.summary = summary;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        primaryColor=prefs.getString("primaryColor", "");
        userName=prefs.getString("userName", "");
        // Positions after the two fixed rows index into this list. Its size also drives
        // getItemCount.
        entries = summary.getInvoicePayments();


    }

    /**
     * Gives a row's nested list a vertical layout manager and a new CategoryAdapter over the given
     * categories, every time the row is bound.
     */
    private void setupCategories(RecyclerView recyclerView, List<FeeResponse.FeeCategory> categories) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new CategoryAdapter(context, categories);
        recyclerView.setAdapter(categoryAdapter);
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private boolean isStickyTextPosition(int position) {
        return position == 1;
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus one per entry. For example, 3 payments give 5 rows, and positions 2
        // to 4 show entries 0 to 2.
        return entries.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 0;
        }
        if (isStickyTextPosition(position)) {
            return 1;
        }
        // Chooses type 2 for an entry typed exactly "invoice" and type 3 for any other type. For
        // example, position 4 reads entries[2].
        if (entries.get(position - 2).getType().equals("invoice")) {
            return 2;
        } else {
            return 3;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 2 and 3 inflate the same layout into the same holder class. The two kinds differ
        // only in what onBindViewHolder shows for them.
        switch (viewType) {
            case 0:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_header, parent, false);
                holder = new AccountHeaderHolder(headerView);
                break;
            case 1:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticky_text_layout, parent, false);
                holder = new StickyTextHolder(v);
                break;
            case 2:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_footer, parent, false);
                holder = new AccountItemHolder(itemView);
                break;
            case 3:
                View itemView3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_footer, parent, false);
                holder = new AccountItemHolder(itemView3);
                break;
            default:
                // getItemViewType only returns 0 to 3, so this branch is reached only if that
                // mapping changes without a matching case here.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof AccountHeaderHolder) {
            AccountHeaderHolder accountHeaderHolder = (AccountHeaderHolder) holder;

            // Only the total due is bound in the header. Its container and nested list are looked
            // up but left untouched.
            accountHeaderHolder.totalDueText.setText("Rs. " + summary.getTotalDueAmount());

        } else if (holder instanceof AccountItemHolder && position >= 2 && entries != null) {
            AccountItemHolder accountItemHolder = (AccountItemHolder) holder;
            // Collapses the panel without animation before it is registered, so a recycled holder
            // starts closed. The entry passed in is not used by collapse.
            accountItemHolder.collapse(entries.get(position - 2));
            expansionManager.add(accountItemHolder.getExpansionLayout());
            expansionManager.openOnlyOne(true);

            final FeeResponse.InvoicePayment entry = entries.get(position - 2);

            // Setting up categories for respected month.
            if (entry.getCategories() != null) {
                setupCategories(accountItemHolder.categoryList, entry.getCategories());
            }

            // Invoice rows show previous due, previous advance, current fee and amount to pay.
            // They also tint the month badge, show the panel and its indicator, and hide the
            // discount, remaining and total-paid rows.
            if(entry.getType().equals("invoice")) {


                accountItemHolder.previousDuesLayout.setVisibility(View.VISIBLE);
                accountItemHolder.previousDuesText.setText("Rs. " + entry.getPreviousDue());

                accountItemHolder.previousAdvanceLayout.setVisibility(View.VISIBLE);
                accountItemHolder.previousAdvanceText.setText("Rs. " + entry.getPreviousAdvance());

                accountItemHolder.currentFeeLayout.setVisibility(View.VISIBLE);
                accountItemHolder.currentFeeText.setText("Rs. " + entry.getCurrentFee());

                accountItemHolder.totalLayout.setVisibility(View.VISIBLE);
                accountItemHolder.totalText.setText("Rs. " + entry.getAmountToPay());

                accountItemHolder.monthLayout.setVisibility(View.VISIBLE);


                // setBackground exists only from API 16 (Jelly Bean), so older devices use
                // setBackgroundDrawable. Both branches build the same drawable tinted with the
                // primary colour.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.left_radius_border);
                    drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.MULTIPLY));
                    accountItemHolder.monthNameLayout.setBackgroundDrawable(drawable);

                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.left_radius_border);
                    drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.MULTIPLY));
                    accountItemHolder.monthNameLayout.setBackground(drawable);
                }

                // The month badge shows String.valueOf of whatever getMonth returns.
                accountItemHolder.monthNameText.setText(String.valueOf(entry.getMonth()));
                accountItemHolder.dateText.setVisibility(View.VISIBLE);
                accountItemHolder.dateText.setText(String.valueOf(AppUtils.formatGmtDate(entry.getDate())));

                accountItemHolder.discountLayout.setVisibility(View.GONE);
                accountItemHolder.remainingLayout.setVisibility(View.GONE);

                accountItemHolder.totalDivider.setVisibility(View.GONE);
                accountItemHolder.grandTotalDivider.setVisibility(View.VISIBLE);

                accountItemHolder.totalPaidLayout.setVisibility(View.GONE);
                accountItemHolder.expansionLayout.setVisibility(View.VISIBLE);
                accountItemHolder.headerIndicator.setVisibility(View.VISIBLE);
            }
            else{
                // Non-invoice rows hide the category panel and its indicator. They reuse the
                // previous-dues row, relabelled "Billed Amount", to show the amount to pay.
                accountItemHolder.expansionLayout.setVisibility(View.GONE);
                accountItemHolder.headerIndicator.setVisibility(View.GONE);

                accountItemHolder.previousDuesLayout.setVisibility(View.VISIBLE);
                accountItemHolder.previousDueLabel.setText("Billed Amount");
                accountItemHolder.previousDuesText.setText("Rs. " + entry.getAmountToPay());

                // The total row is hidden here even though its label is changed to "Total Paid".
                accountItemHolder.totalLayout.setVisibility(View.GONE);
                accountItemHolder.totalLabel.setText("Total Paid");

                accountItemHolder.monthLayout.setVisibility(View.VISIBLE);

                accountItemHolder.monthNameText.setText("Bill - Paid");


                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // Paid rows use a separate, untinted drawable, so their badge does not take
                    // the primary colour.
                    accountItemHolder.monthNameLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.left_radius_border_new));

                } else {

                    accountItemHolder.monthNameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.left_radius_border_new));
                }

                accountItemHolder.dateText.setVisibility(View.VISIBLE);
                accountItemHolder.dateText.setText(String.valueOf(AppUtils.formatGmtDate(entry.getDate())));



                // The discount row appears only for a positive discount. Zero or a negative value
                // hides it.
                if (entry.getDiscount() > 0) {
                    accountItemHolder.discountLayout.setVisibility(View.VISIBLE);
                    accountItemHolder.discountText.setText("Rs. " + entry.getDiscount());

                } else {
                    accountItemHolder.discountLayout.setVisibility(View.GONE);
                }

                accountItemHolder.remainingLayout.setVisibility(View.VISIBLE);


                // If the advance rounds to a non-zero value, the row is labelled "Advance" and
                // shows it. Otherwise it is labelled "Remaining" and shows the remaining amount.
                // For example, an advance of 0.4 rounds to 0 and shows "Remaining", while 0.5
                // rounds to 1 and shows "Advance".
                if (Math.round(entry.getAdvance()) != 0) {
                    accountItemHolder.remainingLabel.setText("Advance");
                    accountItemHolder.remainingText.setText("Rs. " + entry.getAdvance());

                } else {
                    accountItemHolder.remainingLabel.setText("Remaining");
                    accountItemHolder.remainingText.setText("Rs. " + entry.getRemaining());

                }

                // Paid rows always show the total paid and hide the previous-advance row, the
                // current-fee row and both dividers.
                accountItemHolder.totalPaidLayout.setVisibility(View.VISIBLE);
                accountItemHolder.totalPaidText.setText("Rs. " + entry.getAmountPaid());

                accountItemHolder.previousAdvanceLayout.setVisibility(View.GONE);
                accountItemHolder.currentFeeLayout.setVisibility(View.GONE);
                accountItemHolder.totalDivider.setVisibility(View.GONE);
                accountItemHolder.grandTotalDivider.setVisibility(View.GONE);

            }

            accountItemHolder.cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int clickedPosition = position;

                }
            });
        }
    }

    /**
     * Holder for the fixed row at position 1. onBindViewHolder binds nothing to it.
     */
    private class StickyTextHolder extends RecyclerView.ViewHolder {
        public StickyTextHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the fixed row at position 0.
     */
    private class AccountHeaderHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView totalDueText;
        private RecyclerView recyclerView;

        public AccountHeaderHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            totalDueText = (TextView) itemView.findViewById(R.id.total_due_ammount);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_account_content);
        }
    }


    /**
     * Holder shared by types 2 and 3. It is itself the click listener for the month row, which
     * toggles the category panel.
     */
    private class AccountItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout monthNameLayout;
        private RelativeLayout previousDuesLayout;
        private RelativeLayout previousAdvanceLayout;
        private RelativeLayout currentFeeLayout;
        private LinearLayout totalPaidLayout;
        private RelativeLayout discountLayout;
        private RelativeLayout totalLayout;
        private LinearLayout monthLayout;
        private LinearLayout remainingLayout;
        private TextView monthNameText;
        private TextView dateText;
        private TextView previousDuesText;
        private TextView previousAdvanceText;
        private TextView currentFeeText;
        private TextView totalPaidText;
        private TextView discountText;
        private TextView totalText;
        private TextView remainingText;
        private TextView totalLabel;
        private TextView previousDueLabel;
        private TextView remainingLabel;
        private View totalDivider;
        private View grandTotalDivider;
        private ExpansionLayout expansionLayout;
        private RecyclerView categoryList;
        private ImageView headerIndicator;
        private ExpansionHeader expansionHeader;
        private CardView cardView;

        private AccountItemHolder(View v) {
            super(v);
            expansionLayout = (ExpansionLayout) v.findViewById(R.id.expansion_view_layout);
            expansionHeader = (ExpansionHeader) v.findViewById(R.id.expansion_header);
            categoryList = (RecyclerView) v.findViewById(R.id.recycler_view_category);
            cardView = (CardView) v.findViewById(R.id.main_container);
            monthNameLayout = (LinearLayout) v.findViewById(R.id.month_name_layout);
            previousDuesLayout = (RelativeLayout) v.findViewById(R.id.previous_dues_content);
            previousAdvanceLayout = (RelativeLayout) v.findViewById(R.id.previous_advance_content);
            currentFeeLayout = (RelativeLayout) v.findViewById(R.id.current_fee_content);
            totalPaidLayout = (LinearLayout) v.findViewById(R.id.total_paid_content);
            discountLayout = (RelativeLayout) v.findViewById(R.id.discount_content);
            totalLayout = (RelativeLayout) v.findViewById(R.id.total_content);
            monthLayout = (LinearLayout) v.findViewById(R.id.month_content);
            remainingLayout = (LinearLayout) v.findViewById(R.id.remaining_content);
            monthNameText = (TextView) v.findViewById(R.id.month_name);
            dateText = (TextView) v.findViewById(R.id.date);
            previousDuesText = (TextView) v.findViewById(R.id.previous_dues_amount);
            previousAdvanceText = (TextView) v.findViewById(R.id.previous_advance_amount);
            currentFeeText = (TextView) v.findViewById(R.id.current_fee_amount);
            totalPaidText = (TextView) v.findViewById(R.id.total_paid_amount);
            discountText = (TextView) v.findViewById(R.id.discount_ammount);
            totalText = (TextView) v.findViewById(R.id.total_amount);
            remainingText = (TextView) v.findViewById(R.id.remaining_amount);
            totalLabel = (TextView) v.findViewById(R.id.total_text);
            previousDueLabel = (TextView) v.findViewById(R.id.previous_due_text);
            remainingLabel = (TextView) v.findViewById(R.id.remaining_text);
            totalDivider = v.findViewById(R.id.view_for_total);
            grandTotalDivider = v.findViewById(R.id.view_for_grand_total);
            headerIndicator = (ImageView) v.findViewById(R.id.headerIndicator);
            // Only the month row is routed to this holder's onClick. The card's listener is set
            // separately in onBindViewHolder.
            monthLayout.setOnClickListener(this);
        }

        /**
         * Collapses without animation. The item argument is ignored.
         */
        public void collapse(Object item) {
            expansionLayout.collapse(false);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.month_content:
                    // Toggles the panel with animation, then reads isExpanded to pick the colours.
                    // The indicator and date turn black when the panel is open, and grey when it
                    // is closed.
                    expansionLayout.toggle(true);

                    if (expansionLayout.isExpanded()) {
                        headerIndicator.setColorFilter(Color.parseColor("#000000"));
                        dateText.setTextColor(Color.parseColor("#000000"));
                    } else {
                        headerIndicator.setColorFilter(Color.parseColor("#9E9E9E"));
                        dateText.setTextColor(Color.parseColor("#555555"));
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Lets onBindViewHolder register this row's panel with the shared collection.
         */
        public ExpansionLayout getExpansionLayout() {
            return expansionLayout;
        }
    }
}
