/*
 * Shows one event passed in the launching intent's extras. onCreate reads the stored theme color
 * and tints the status bar, toolbar and reminder button, then fills the title, description, time
 * range, date and image. A tap on the button schedules an AlarmManager broadcast at the time
 * AppUtils derives from the start date. A tap on the image opens FullImage_Single with the image
 * URL and title. A LocalBroadcastManager receiver, registered in onResume and removed in onPause
 * and onStop, turns broadcast messages into dialogs while the screen is visible.
 */
package com.alridex.lgic.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;

import java.util.Calendar;

public class EventDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * Image URL from the extras, kept after populateFields so a tap on the image can hand it to
     * FullImage_Single.
     */
    private String eventImage;
    private ImageView eventImageView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView timeView;
    private TextView dateView;
    /**
     * Raw start date from the extras; addReminder turns it into the alarm time, so populateFields
     * must have set it before the button is used.
     */
    private String startDate = "";
    private Toolbar toolbar;
    /**
     * Title and description are set in onCreate before populateFields renders them as HTML;
     * addReminder also copies them into the alarm intent.
     */
    private String eventTitle = "";
    private String eventDesc = "";
    /**
     * Color string from the default shared preferences; each Color.parseColor call on it here
     * throws IllegalArgumentException unless it holds a form that method accepts, such as
     * "#RRGGBB".
     */
    private String primaryColor;
    private Button addToCalendarButton;

    // Shows messages broadcast with action "1000" as a dialog
    protected BroadcastReceiver messageReceiver = new  BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A dialog needs a live window, so no dialog is built once the activity is finishing.
            if(!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EventDetail.this);
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                builder.setTitle(title);
                builder.setMessage(message);
                // The positive button closes the dialog on its own, so the listener has nothing
                // more to do.
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        }
    };

    /**
     * Fills the views from the extras; findViews must have run first, and eventTitle and eventDesc
     * must already be set.
     */
    private void populateFields(Bundle b) {
        eventImage = b.getString("eventImage");
        String eventStartDate = b.getString("eventStartDate");
        String eventEndDate = b.getString("eventEndDate");
        startDate = eventStartDate;
        // The time line always reads "start - end", even when both ends format to the same time.
        String startTime = new AppUtils(getApplicationContext()).formatTime(eventStartDate);
        String endTime = new AppUtils(getApplicationContext()).formatTime(eventEndDate);
        String time = startTime + " - " + endTime;
        timeView.setText(time);

        String startDay = new AppUtils(getApplicationContext()).formatDayMonth(eventStartDate);
        String endDay = new AppUtils(getApplicationContext()).formatDayMonth(eventEndDate);

        // The two ends are compared after formatting, so an event that starts and ends on the same
        // day shows one day, while one running across days shows "startDay - endDay".
        if (!startDay.equals(endDay)) {
            String date = startDay + " - " + endDay;
            dateView.setText(date);
        } else {
            dateView.setText(startDay);
        }
        titleView.setText(com.alridex.lgic.helper.HtmlCompat.toSpanned(eventTitle));
        descriptionView.setText(com.alridex.lgic.helper.HtmlCompat.toSpanned(eventDesc));
        // Glide loads the image asynchronously and sets it into the view when it is ready.
        Glide.with(getApplicationContext()).load(eventImage).into(eventImageView);
    }

    /**
     * Only Buttons are tinted, and the cast needs the button's background to be a
     * GradientDrawable, such as a shape drawable, or it throws ClassCastException.
     */
    private void applyButtonColor(View view) {
        if (view instanceof Button) {
            GradientDrawable gradientdrawable = (GradientDrawable) view.getBackground();
            gradientdrawable.setColor(Color.parseColor(primaryColor));
        }
    }

    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(com.alridex.lgic.helper.HtmlCompat.toSpanned(message));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * On API 21 and up the status bar gets a darker variant of the theme color, which ColorVariant
     * computes in HSV and Color.HSVToColor converts back; older versions keep their default.
     */
    private void applyStatusBarColor() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = Color.parseColor(primaryColor);
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(color).getDarkerColorHsv()));
        }
    }

    private void setListeners() {
        addToCalendarButton.setOnClickListener(this);
        eventImageView.setOnClickListener(this);
    }

    /**
     * The title set here is replaced right after by onCreate, which calls setTitle with the event
     * title.
     */
    private void setupActionBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.eventDetails));
        }
    }

    /**
     * Compares the event's alarm time with now plus 15 seconds. An alarm time 10 seconds from now
     * fails, while one an hour ahead is scheduled. Either way the user gets a dialog with the
     * outcome.
     */
    private void addReminder() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 15);

        long startTime = calendar.getTimeInMillis();
        // The value is used as an epoch time in milliseconds: it is compared with Calendar's
        // millis and given to AlarmManager with RTC_WAKEUP.
        long eventStartTime = new AppUtils(getApplicationContext()).getMorningTimestamp(startDate);
        String message;
        // Only schedule when the event lies at least 15 seconds ahead
        if (eventStartTime > startTime) {
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent alarmIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
            alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The event's extras go along, so the reminder's notification can open this screen.
            alarmIntent.putExtras(getIntent());
            alarmIntent.putExtra("title", eventTitle);
            alarmIntent.putExtra("description", eventDesc);
            // The current time, cut to int, serves as the request code, which gives each reminder
            // its own PendingIntent; a second reminder therefore does not replace the first, even
            // with FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From API 19 a plain set may be delayed by the system, so setExact is used above
            // KitKat to fire at the given time; RTC_WAKEUP wakes the device for it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, eventStartTime, pendingIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, eventStartTime, pendingIntent);
            }
            message = getResources().getString(R.string.remainderAdded);
        } else {
            message = getResources().getString(R.string.cannotAddEvent);
        }
        showMessage(message);
    }


    public void findViews() {
        eventImageView = (ImageView)findViewById(R.id.eventDetailImage);
        titleView = (TextView)findViewById(R.id.eventDetailTitleTV);
        descriptionView = (TextView)findViewById(R.id.eventDetailDescTV);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        addToCalendarButton = (Button)findViewById(R.id.addToCalendarBtn);
        timeView = (TextView)findViewById(R.id.eventDetailTimeTV);
        dateView = (TextView)findViewById(R.id.eventDetailDateTV);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id because the activity is the single click listener for both the
        // button and the image.
        switch (view.getId()) {
            case R.id.addToCalendarBtn:
                addReminder();
                break;

            case R.id.eventDetailImage:

                Intent intent = new Intent(EventDetail.this, FullImage_Single.class);
                Bundle bundle = new Bundle();
                // These keys match what FullImage_Single reads. The caption is a String, so its
                // getString lookup works even though it was stored with putSerializable.
                bundle.putString("imageURL", eventImage);
                bundle.putSerializable("imageCaption", eventTitle);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = preferences.getString("primaryColor", "");
        applyStatusBarColor();
        findViews();
        setupActionBar();
        applyButtonColor(addToCalendarButton);
        // The extras must be present, because the calls below dereference the bundle directly.
        Bundle bundle = getIntent().getExtras();
        eventTitle = bundle.getString("eventTitle", "");
        eventDesc =  bundle.getString("eventDesc");
        // Overrides the generic title that setupActionBar set.
        setTitle(eventTitle);
        populateFields(bundle);
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up in the toolbar finishes this screen; the item is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistering here means dialogs only show while the activity is in the foreground.
        // onResume registers it again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

}
