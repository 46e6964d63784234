/*
 * Lets a student file a leave note and see the notes already filed, on one screen. The two date
 * fields are filled only through pickDate, and the send button runs sendNote. loadNotes refills
 * the RecyclerView; it runs once from onCreate and again after every accepted send. Both network
 * calls take "app_user_id" and "publicKey" from the default preferences, and every send reply,
 * success or not, is shown through showMessage.
 */
package com.alridex.lgic.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.AbsentNoteAdapter;
import com.alridex.lgic.api.AbsentNoteApi;
import com.alridex.lgic.api.AbsentNoteFetcher;
import com.alridex.lgic.callback.PairSubscriber;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.model.Booking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Absent (leave) note screen: a form that sends a note with AbsentNoteApi, and below it the notes
 * sent so far, from AbsentNoteFetcher. Dates are picked as yyyy-MM-dd.
 */
public class AbsentNote extends AppCompatActivity {

    /**
     * Default preferences, read for the theme colour and, on each request, for the user id and
     * public key.
     */
    private SharedPreferences preferences;
    private String primaryColor;
    private EditText causeField, detailField;
    private TextView fromField, toField;
    /**
     * Receives a fresh AbsentNoteAdapter on every successful list load; it has no adapter until
     * the first load succeeds.
     */
    private RecyclerView noteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absent_note);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = preferences.getString("primaryColor", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }

        Toolbar toolbar = findViewById(R.id.absentNoteToolbar);
        causeField = findViewById(R.id.causeET);
        detailField = findViewById(R.id.detailET);
        fromField = findViewById(R.id.absentFromTV);
        toField = findViewById(R.id.absentToTV);
        Button sendButton = findViewById(R.id.sendNoteBtn);
        noteList = findViewById(R.id.absentNoteList);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setTitle(getResources().getString(R.string.absentNote));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
        ((GradientDrawable) sendButton.getBackground()).setColor(Color.parseColor(primaryColor));

        fromField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(fromField);
            }
        });
        toField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(toField);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNote();
            }
        });

        // The layout manager is set before the first load so the list can draw as soon as an
        // adapter arrives.
        noteList.setLayoutManager(new LinearLayoutManager(this));
        loadNotes();
    }

    /**
     * Opens a date picker preset to today and writes the chosen day into the given field; the same
     * method serves both date fields.
     */
    private void pickDate(final TextView field) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0, hence month + 1: for month 0 and day 7 the text
                // ends in -01-07. Locale.ENGLISH keeps the digits ASCII whatever the device
                // language.
                field.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Checks the form, then posts it; the form is cleared and the list reloaded only when the
     * server reports success.
     */
    private void sendNote() {
        // Only the typed fields are trimmed, so an entry of just spaces counts as empty; the date
        // texts come from pickDate and need no trimming.
        String cause = causeField.getText().toString().trim();
        String detail = detailField.getText().toString().trim();
        String from = fromField.getText().toString();
        String to = toField.getText().toString();
        // The list shows the cause's first letter and the days between the dates, so all are needed.
        if (cause.isEmpty() || detail.isEmpty() || from.isEmpty() || to.isEmpty()) {
            showMessage(getResources().getString(R.string.fillAllFields));
            return;
        }
        String appUserId = preferences.getString("app_user_id", "");
        String publicKey = preferences.getString("publicKey", "");
        // The status is compared with the string "true"; any other value keeps the typed text, so
        // the user can retry after reading the message.
        new AbsentNoteApi().sendAbsentNote(appUserId, cause, detail, from, to, publicKey, new PairSubscriber() {
            @Override
            public void accept(String status, String message) {
                if (status.equals("true")) {
                    causeField.setText("");
                    detailField.setText("");
                    fromField.setText("");
                    toField.setText("");
                    loadNotes();
                }
                showMessage(message);
            }
        });
    }

    /**
     * Asks AbsentNoteFetcher for this user's notes; the reply message is parsed as a JSON array of
     * objects with cause, detail, absent_from and absent_to.
     */
    private void loadNotes() {
        String appUserId = preferences.getString("app_user_id", "");
        String publicKey = preferences.getString("publicKey", "");
        new AbsentNoteFetcher().getAbsentNotes(appUserId, publicKey, new PairSubscriber() {
            @Override
            public void accept(String status, String message) {
                // On a failed reply, the current adapter, if any, stays in place.
                if (!status.equals("true")) {
                    return;
                }
                List<Booking> notes = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(message);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // Each entry is carried in a Booking, whose start and end dates hold
                        // absent_from and absent_to.
                        Booking note = new Booking();
                        note.setCause(item.getString("cause"));
                        note.setDetail(item.getString("detail"));
                        note.setStartDate(item.getString("absent_from"));
                        note.setEndDate(item.getString("absent_to"));
                        notes.add(note);
                    }
                } catch (JSONException e) {
                    // A malformed entry stops the loop, but the notes parsed before it are still
                    // shown.
                    e.printStackTrace();
                }
                noteList.setAdapter(new AbsentNoteAdapter(AbsentNote.this, notes));
            }
        });
    }

    /**
     * Shows the text in a dialog whose single button only dismisses it.
     */
    private void showMessage(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message);
        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
