/*
 * Lists the books the student has borrowed and schedules due-date reminders. onCreate colors the
 * toolbar and status bar from the saved primary color, then asks LibraryApi for the loan list.
 * When the callback reports "true", Gson maps the JSON to UserProfile objects, which are shown
 * through LibraryAdapter and passed to scheduleReminders. The progress bar is hidden whatever the
 * status, so a failed request leaves the list empty.
 */
package com.alridex.lgic.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.LibraryAdapter;
import com.alridex.lgic.api.LibraryApi;
import com.alridex.lgic.callback.PairObserver;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.helper.LibraryAlarmIdStore;
import com.alridex.lgic.model.UserProfile;
import com.alridex.lgic.services.LibraryBookReminderService;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Books the current student has borrowed, with a reminder the day before each book still on loan is due.
 */
public class Library extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String primaryColor = prefs.getString("primaryColor", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        setTitle(getResources().getString(R.string.library));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));

        new LibraryApi().getLibraryList(prefs.getString("app_user_id", ""), prefs.getString("publicKey", ""), new PairObserver() {
            @Override
            public void accept(String status, String message) {
                progressBar.setVisibility(View.GONE);
                if (status.equals("true")) {
                    // Gson maps each array element to a UserProfile; Arrays.asList wraps the array
                    // in a fixed-size list.
                    List<UserProfile> books = Arrays.asList(new Gson().fromJson(message, UserProfile[].class));
                    recyclerView.setAdapter(new LibraryAdapter(Library.this, books));
                    scheduleReminders(books);
                }
            }
        });
    }

    /**
     * One reminder at 18:00 the day before the due date of each book not yet returned; a book's
     * reminder keeps its id, so opening the screen again replaces it.
     */
    private void scheduleReminders(List<UserProfile> books) {
        for (UserProfile book : books) {
            // Only a book whose returned date is empty is still on loan; any other value skips it.
            if (!book.getReturnedDate().isEmpty()) {
                continue;
            }
            try {
                Calendar calendar = Calendar.getInstance();
                // Due dates are parsed as yyyy-MM-dd with an English locale, so the device
                // language does not change parsing; a date in another form throws ParseException,
                // and only that book is skipped.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(book.getDueDate()));
                // A book due on day D gets its reminder on day D-1.
                calendar.add(Calendar.DATE, -1);
                // The parsed date is at midnight, so setting the hour gives exactly 18:00, with
                // minutes and seconds at zero.
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                // A reminder time already past, for example when the screen is opened on the
                // evening before the due date or later, is not scheduled.
                if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                    Intent intent = new Intent(this, LibraryBookReminderService.class);
                    intent.putExtra("date", getResources().getString(R.string.library_book_due));
                    intent.putExtra("message", book.getBookName() + " is due on " + book.getDueDate());
                    // The id is the hash of name plus due date, so the same book and date map to
                    // the same alarm, while a changed due date gives a new id.
                    LibraryAlarmIdStore.scheduleAlarm(this, intent, (book.getBookName() + book.getDueDate()).hashCode(),
                            calendar.getTimeInMillis());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
