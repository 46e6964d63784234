/*
 * Shows a user's borrowed books in a RecyclerView. Each row gets the book name, due and issued
 * dates formatted by AppUtils.formatGmtDate, a returned-date line and a colored indicator bar.
 * onCreateViewHolder and onBindViewHolder hand off to createBookViewHolder and bindBookRow, which
 * share LibraryViewHolder, so the cast in onBindViewHolder holds for every holder this adapter
 * creates.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.model.UserProfile;
import com.alridex.lgic.network.AppUtils;

import java.util.List;

public class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserProfile> books;
    private Context context;


    public LibraryAdapter(Context context, List<UserProfile> books) {
        this.context = context;
        this.books = books;
    }


    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBookRow((LibraryViewHolder) holder, position);
    }


    public void bindBookRow(LibraryViewHolder holder, int position) {

        UserProfile book = books.get(position);

        holder.bookName.setText(book.getBookName());
        holder.dueDate.setText("Due Date: " + AppUtils.formatGmtDate(book.getDueDate()));
        holder.issuedDate.setText(context.getString(R.string.issued_date) + " " + AppUtils.formatGmtDate(book.getIssuedDate()));


        // green (or not), red or gray
        if (!book.isOverdue() && book.getReturnedDate().isEmpty()) {
            // Grey means not returned and not overdue. The next branch catches every returned
            // book, overdue or not, so green wins over red, and the last branch is what remains:
            // an unreturned overdue book. The three cases cover all inputs, so a recycled holder
            // never keeps an old color.
            holder.indication.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_indicator));

        } else if ((!book.getReturnedDate().isEmpty())) {
            holder.indication.setBackgroundColor(ContextCompat.getColor(context, R.color.green_indicator));

        } else if (book.isOverdue() && book.getReturnedDate().isEmpty()) {
            holder.indication.setBackgroundColor(ContextCompat.getColor(context, R.color.red_indicator));

        }


        // Example: an overdue book with returned date "" gets the red bar and the fixed
        // not-returned text; once a return date is set, the row shows green and the formatted
        // date.
        if (book.getReturnedDate().isEmpty()) {
            holder.returnedDate.setText("Book not returned yet");

        } else {
            holder.returnedDate.setText(context.getString(R.string.return_date) + " " + AppUtils.formatGmtDate(book.getReturnedDate()));
        }

    }


    public LibraryViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent and attachToRoot false, so the row takes its layout params from
        // the RecyclerView, which attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_list_row, parent, false);
        return new LibraryViewHolder(view);
    }

    class LibraryViewHolder extends RecyclerView.ViewHolder {
        private TextView bookName;
        private TextView dueDate;
        private TextView issuedDate;
        private TextView returnedDate;
        private TextView message;
        private LinearLayout indication;

        private LibraryViewHolder(View view) {
            super(view);
            bookName = (TextView) view.findViewById(R.id.book_name);
            dueDate = (TextView) view.findViewById(R.id.return_before);
            issuedDate = (TextView) view.findViewById(R.id.issued_date);
            returnedDate = (TextView) view.findViewById(R.id.returned_date);
            message = (TextView) view.findViewById(R.id.message);
            indication = (LinearLayout) view.findViewById(R.id.indication);

        }
    }


}
