/*
 * Prepares the app's cached server content in the default SharedPreferences and then opens the
 * Dashboard. On every launch it records routing flags from a notification intent and moves a saved
 * login profile into the student list. When online it also refreshes the calendar and its alarms.
 * A first run (no "firstRun" key) downloads ten sections, counted off on pendingLoads, and sets
 * "firstRun" only once all have returned and a theme colour is stored. Later runs ask the update
 * checker which sections changed, refetch just those behind a latch, then fetch notifications and
 * pass the count of new ones to the Dashboard. Offline, it opens the Dashboard only if a first run
 * has completed, and otherwise shows a warning.
 */
package com.alridex.lgic.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.alridex.lgic.R;
import com.alridex.lgic.api.HomeContentApi;
import com.alridex.lgic.api.UpdateChecker;
import com.alridex.lgic.callback.ChoiceListener;
import com.alridex.lgic.callback.ErrorListener;
import com.alridex.lgic.callback.ItemClickListener;
import com.alridex.lgic.callback.KeyValueListener;
import com.alridex.lgic.callback.LabelListener;
import com.alridex.lgic.callback.MessageListener;
import com.alridex.lgic.callback.PairConsumer;
import com.alridex.lgic.callback.ResultListener;
import com.alridex.lgic.callback.SelectionListener;
import com.alridex.lgic.callback.StatusListener;
import com.alridex.lgic.callback.TextReceiver;
import com.alridex.lgic.constants.PageKeys;
import com.alridex.lgic.helper.AlarmIdStore;
import com.alridex.lgic.helper.CalendarAlarms;
import com.alridex.lgic.helper.StudentSessionStore;
import com.alridex.lgic.model.LookupItem;
import com.alridex.lgic.model.MenuOption;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.services.CalendarServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class SplashScreen extends AppCompatActivity {
     private ImageView splashImage;
     private ProgressDialog progressDialog;
     private SharedPreferences preferences;
     /**
      * Section names the server reported as changed, such as "home" or "album". They are filled by
      * checkForUpdate and read by its download thread, and their count sizes that thread's latch.
      */
     private List<String> updateRequests = new ArrayList<>();
     /**
      * Replaced by the server's "date" field on an update. It is stored as "appUpdateDate" only
      * after every changed section has been refetched.
      */
     private String serverDate = " ";
    // one count for each of the ten first-run downloads
    final CountDownLatch pendingLoads = new CountDownLatch(10);

    /**
     * Carries the outcome of checkForUpdate to its caller. Only the string "true" is ever passed,
     * and checkUpdateAndOpen acts only on that value.
     */
    interface StatusCallback {
         void onStatus (String s);
    }

     /**
      * Asks the server which sections changed. Reports "true" to the callback once the changed
      * sections are stored, or at once when nothing changed. A parse failure reports "true" at
      * once too, so the screen goes on with the cached content.
      */
     private void checkForUpdate (final StatusCallback callback) {

         new UpdateChecker().checkForUpdate(this, new StatusListener() {
             @Override
             public void accept(String response) {

                 // A "no_data" reply on a device that never completed a first run closes the
                 // splash without opening anything. On a device that has completed one, it falls
                 // through to the cached content.
                 if (response.equals("no_data")) {
                     if (preferences.contains("firstRun")) {
                         callback.onStatus("true");
                     } else {
                         finish();
                     }
                 } else {
                     try {
                         final SharedPreferences.Editor editor = preferences.edit();
                         JSONObject serverContent = new JSONObject(response);
                         String updateStatus = serverContent.getString("status");

                         // Any status other than "true" counts as "nothing changed" and goes
                         // straight to the callback.
                         if (updateStatus.equals("true")) {
                             //update required, downloading contents
                             JSONArray message = serverContent.getJSONArray("message");

                             JSONObject updateContent;

                             // Each entry of "message" must carry "request_on". A missing key
                             // throws, and the catch below then reports "true" with whatever
                             // entries were already added to updateRequests.
                             for (int i = 0; i < message.length(); i++) {
                                 updateContent = message.getJSONObject(i);
                                 updateRequests.add(updateContent.getString("request_on"));
                                 Log.e("Update on :", updateContent.getString("request_on"));

                             }

                             serverDate = serverContent.getString("date");

                             // One count per requested section, so the date thread below waits for
                             // every download callback. An empty "message" array gives a count of
                             // zero, so the await returns at once and the date is stored straight
                             // away.
                             final CountDownLatch latch = new CountDownLatch(updateRequests.size());

                             // Requests are issued one after another from this thread. Each
                             // callback must count the latch down exactly once, or the date thread
                             // waits forever and the callback never fires.
                             Thread downloadContents = new Thread() {
                                 @Override
                                 public void run() {

                                     for (int i = 0; i < updateRequests.size(); i++) {

                                         switch (updateRequests.get(i)) {
                                             case "home":
                                                 new HomeContentApi().fetchHome(new TextReceiver() {
                                                     @Override
                                                     public void accept(String responseResult) {

                                                         editor.putString("homeDataResponse", responseResult);
                                                         editor.apply();
                                                         // Parses the splash path, logo and section list into
                                                         // their own keys. loadSplashImage then reads the
                                                         // freshly stored "splashPath".
                                                         applyHomeData(responseResult);
                                                         loadSplashImage();
                                                         latch.countDown();
                                                     }
                                                 });
                                                 break;

                                             case "theme":
                                                 new HomeContentApi().fetchTheme(new ErrorListener() {
                                                     @Override
                                                     public void accept(String resultTheme) {
                                                         applyTheme(resultTheme);
                                                         editor.putString("themeResponse", resultTheme);
                                                         editor.commit();
                                                         latch.countDown();
                                                     }
                                                 });
                                                 break;

                                             case "event_list":
                                                 new HomeContentApi().fetchEvents(new SelectionListener() {
                                                     @Override
                                                     public void accept(String responseEvent) {
                                                         editor.putString("eventResponse", responseEvent);
                                                         editor.commit();
                                                         latch.countDown();
                                                     }
                                                 });
                                                 break;

                                             case "album":
                                                 new HomeContentApi().fetchAlbums(new ChoiceListener() {
                                                     @Override
                                                     public void accept(String responseAlbum) {
                                                         editor.putString("galleryResponse", responseAlbum);
                                                         editor.commit();
                                                         latch.countDown();
                                                     }
                                                 });
                                                 break;

                                             case "about":
                                                 new HomeContentApi().fetchAbout(new ItemClickListener() {
                                                     @Override
                                                     public void accept(String responseAbout) {
                                                         editor.putString("aboutResponse", responseAbout);
                                                         editor.commit();
                                                         latch.countDown();
                                                     }
                                                 });
                                                 break;
                                             case "calendar": {
                                                 new HomeContentApi().fetchCalendar(new LabelListener() {
                                                     @Override
                                                     public void accept(String response) {
                                                         editor.putString("calendarResponse", response);
                                                         editor.commit();

                                                         // Alarms from the previous calendar are cancelled
                                                         // before the new response is scheduled, so removed
                                                         // or moved events do not keep stale alarms.
                                                         cancelCalendarAlarms();
                                                         if (!"226".equalsIgnoreCase("161")) {
                                                             CalendarAlarms.ReminderScheduler.scheduleEventAlarms(SplashScreen.this, response);
                                                         }
                                                         latch.countDown();
                                                     }
                                                 });
                                                 break;
                                             }
                                             case "timeline": {
                                                 new HomeContentApi().fetchTimeline(new ResultListener() {
                                                     @Override
                                                     public void accept(String responseTimeline) {
                                                         editor.putString("timelineResponse", responseTimeline);
                                                         editor.commit();
                                                         latch.countDown();
                                                     }
                                                 });
                                                 break;
                                             }
                                             case "timelineV2": {
                                                 // "timelineV2" refetches the same timeline and
                                                 // overwrites the same "timelineResponse" key as
                                                 // "timeline".
                                                 new HomeContentApi().fetchTimeline(new ResultListener() {
                                                     @Override
                                                     public void accept(String responseTimeline) {
                                                         editor.putString("timelineResponse", responseTimeline);
                                                         editor.commit();
                                                         latch.countDown();
                                                     }
                                                 });
                                                 break;
                                             }

                                             case "busRoutes": {
                                                 new HomeContentApi().fetchBusRoutes(new KeyValueListener() {
                                                     @Override
                                                     public void accept(String status, String busRoutes) {
                                                         // Routes are stored only when the server status is
                                                         // "true". The latch still counts down in every case,
                                                         // so a failed route fetch does not block the update.
                                                         if (status.equals("true")) {
                                                             editor.putString("busRoutesResponse", busRoutes);
                                                             editor.commit();
                                                         }
                                                         latch.countDown();
                                                     }
                                                 });

                                                 break;
                                             }


                                             case "staffList": {

                                                 new HomeContentApi().fetchStaffList(new MessageListener() {
                                                     @Override
                                                     public void accept(String result) {
                                                         Log.e("onResponse: ", result);
                                                         editor.putString("staffResponse", result);
                                                         editor.apply();
                                                         latch.countDown();
                                                     }
                                                 });

                                                 break;
                                             }


                                             // Unknown section names still count down, so a name
                                             // this switch does not handle cannot hold up the date
                                             // thread.
                                             default:
                                                 latch.countDown();

                                         }

                                     }

                                 }

                             };

                             downloadContents.start();


                             // Runs separately from the download thread and blocks on the latch.
                             // The server date and the "true" status are therefore written only
                             // after all changed sections are stored. The callback runs on this
                             // background thread.
                             final Thread updateDate = new Thread() {
                                 @Override
                                 public void run() {

                                     try {
                                         latch.await();
                                         editor.putString("appUpdateDate", serverDate);
                                         editor.commit();
                                         callback.onStatus("true");

                                     } catch (InterruptedException e) {
                                         e.printStackTrace();
                                     }
                                 }
                             };

                             updateDate.start();


                         } else {
                             //no update required

                             callback.onStatus("true");

                         }


                     } catch (JSONException e) {
                         e.printStackTrace();
                         // A malformed or incomplete reply lets the app go on with its cached
                         // content rather than stall on the splash.
                         callback.onStatus("true");
                     }


                 }


             }
         });
         
     }

     /**
      * Reads the current student list through StudentSessionStore, appends the item and writes the
      * whole list back to "studentList" as Gson JSON. Duplicates are not checked.
      */
     private void saveStudent(LookupItem item) {
         StudentSessionStore studentSessionStore = new StudentSessionStore(this);
         List<LookupItem> students = studentSessionStore.getStudents();
         students.add(item);
         Gson serializer = new Gson();
         String userList = serializer.toJson(students);
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString("studentList", userList);
         editor.apply();
     }

     private void applyHomeData(final String responseResult) {
         // "no-data" means the home content is missing. The screen then either opens the Dashboard
         // on a completed install or shows the first-use warning.
         if (!responseResult.equals("no-data")) {
             try {
                 JSONObject homeDataObject = new JSONObject(responseResult);
                 // All four fields are read before any write. A missing "splash", "logo" or
                 // "section" key throws, and none of the keys below are stored.
                 String splash = homeDataObject.getString("splash");
                 String logo = homeDataObject.getString("logo");
                 Glide.with(this).load(splash).into(splashImage);
                 JSONArray section = homeDataObject.getJSONArray("section");

                 List<String> sections = new ArrayList<>();
                 for (int k = 0; k < section.length(); k++) {
                     sections.add(section.getString(k));
                 }
                 // Joins the sections with a trailing comma each. For ["news","events"] this gives
                 // "news,events,", and for an empty array it gives "".
                 StringBuilder builder = new StringBuilder();
                 for (String s : sections) {
                     builder.append(s).append(",");
                 }
                 SharedPreferences.Editor editor = preferences.edit();
                 editor.putString("splashPath", splash);
                 editor.putString("logo", logo);
                 editor.putString("sectionList", builder.toString());
                 editor.putString("homeDataResponse", responseResult);
                 editor.apply();
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         } else {
             openDashboardOrWarn();
         }
     }

     /**
      * Stores the two theme colours. A reply missing either field stores neither, which
      * loadAllData's completion thread then treats as an incomplete first run.
      */
     private void applyTheme(final String resultTheme) {
         try {
             JSONObject jsonObject = new JSONObject(resultTheme);
             String primaryColor = jsonObject.getString("primary_color");
             String backgroundColor = jsonObject.getString("background_color");
             SharedPreferences.Editor editor = preferences.edit();
             editor.putString("primaryColor", primaryColor);
             editor.putString("backgroundColor", backgroundColor);
             editor.apply();
         } catch (JSONException e) {
             e.printStackTrace();
         }
     }

     private void saveLoginProfile(final String profileData) {
         SharedPreferences.Editor editor = preferences.edit();

         // Every field is read before apply. A missing key throws, and none of the edits are
         // written.
         try {
             JSONObject jsonObject;
             jsonObject = new JSONObject(profileData);

             String username = jsonObject.getString("username");
             String name = jsonObject.getString("name");
             String appUserId = jsonObject.getString("app_user_id");
             String numLogin = jsonObject.getString("num_login");
             String studentId = jsonObject.getString("id");
             String section = jsonObject.getString("section");
             String aClass = jsonObject.getString("class");
             String dateOfBirth = jsonObject.getString("dob_ad");
             String publicKey = jsonObject.getString("public_key");
             String deviceType = "android";
             String accountKey = jsonObject.getString("account_key");

             // Per-user values are keyed with the username appended, for example "loggedIn" +
             // username and "account_key" + username. That lets several students' sessions sit
             // side by side, while name, class and similar keys hold only the current one.
             editor.putString(username, username);
             editor.putBoolean("loggedIn" + username, true);
             editor.putString("studentProfileDetail" + username, profileData);
             editor.putString("name", name);
             editor.putString("app_user_id", appUserId);
             editor.putString("numLogin" + username, numLogin);
             editor.putString("studentId", studentId);
             editor.putString("section", section);
             editor.putString("class", aClass);
             editor.putString("dateOfBirth", dateOfBirth);
             editor.putString("publicKey", publicKey);
             editor.putString("device", deviceType);
             editor.putString("account_key" + username, accountKey);
             String timelineSettingsTemp = preferences.getString("timelineSettings" + username, "");

             // Timeline settings are reset only for a user who has none stored yet, so existing
             // choices are kept.
             if (timelineSettingsTemp.isEmpty()) {
                 AppUtils.resetTimelineSettings();
             }
             editor.apply();
         } catch (JSONException e) {
             e.printStackTrace();
         }
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Must come first, because handleNotificationIntent and every later step read or write
         // these preferences.
         preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
         handleNotificationIntent();
         initAppSettings();
         boolean internetOnline = new AppUtils(this).isOnline();
         if (internetOnline) {
             setContentView(R.layout.activity_splash);
             enableFullscreen();
             // The image view has to be found before any path calls loadSplashImage or
             // applyHomeData, since both load into it.
             findSplashImage();
             storeStudentProfile();
             showProgressDialog();

             // The calendar and its alarms are refreshed on every online launch, whichever branch
             // follows.
             new HomeContentApi().fetchCalendar(new LabelListener() {
                 @Override
                 public void accept(String response) {
                     SharedPreferences.Editor editor = preferences.edit();
                     editor.putString("calendarResponse", response);
                     editor.commit();

                     Log.e("Calender", response);

                     if (!"226".equalsIgnoreCase("161")) {
                         CalendarAlarms.ReminderScheduler.scheduleEventAlarms(SplashScreen.this, response);
                     }
                 }
             });

             // "firstRun" is written only after a complete first download, so its presence selects
             // the lighter update check.
             if (preferences.contains("firstRun")) {
                 checkUpdateAndOpen();
             } else {
                 loadAllData();
             }
         } else {
             openDashboardOrWarn();
         }
         // Runs as soon as onCreate returns, in both branches. The downloads started above carry
         // on after the dialog is gone.
         dismissProgressDialog();
     }

     private void enableFullscreen() {
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
     }

     private void handleNotificationIntent() {
         final SharedPreferences.Editor editor = preferences.edit();
         Bundle bundle = getIntent().getExtras();

         if (bundle != null) {
             String notificationType = bundle.getString("notificationType");
             String pushNotification = bundle.getString("pushNotification");
             String notificationId = bundle.getString("notificationId");

             // Only an extra "pushNotification" equal to "pushNotification" marks a pending push,
             // along with its id and target screen. Any other launch, with or without extras,
             // routes to "notification" with no pending push.
             if (pushNotification != null && pushNotification.equals("pushNotification")) {
                 editor.putBoolean("newPushNotification", true);
                 editor.putString("pushNotificationId", notificationId);
                 editor.putString("directActivityTo", notificationType);
             } else {
                 editor.putBoolean("newPushNotification", false);
                 editor.putString("directActivityTo", "notification");
             }
             editor.apply();
         } else {
             editor.putBoolean("newPushNotification", false);
             editor.putString("directActivityTo", "notification");
             editor.commit();
         }
     }

     private void storeStudentProfile() {
         SharedPreferences.Editor editor = preferences.edit();
         String userProfile = "";


         // A "studentProfile" entry overrides "logInMessage" when both exist. If neither exists,
         // the empty string fails to parse and no student is saved.
         if (preferences.contains("logInMessage")) {
             userProfile = preferences.getString("logInMessage", "");
         }

         if (preferences.contains("studentProfile")) {
             userProfile = preferences.getString("studentProfile", "");
         }

         JSONObject jsonObject;
         try {
             jsonObject = new JSONObject(userProfile);
             String username = jsonObject.getString("username");
             String name = jsonObject.getString("name");
             String profileUrl = jsonObject.getString("image");
             // The list is emptied before the profile is added, so after this step it holds
             // exactly this one student.
             clearStudentList();
             LookupItem studentItem = new LookupItem();
             studentItem.setName(name);
             studentItem.setValue(userProfile);
             studentItem.setId(username);
             studentItem.setImageUrl(profileUrl);
             saveStudent(studentItem);
             saveLoginProfile(userProfile);

         } catch (JSONException e) {
             e.printStackTrace();
         }

         // The temporary login keys are removed whether or not the profile parsed, so one bad
         // profile is not retried on every launch.
         editor.remove("logInMessage");
         editor.remove("studentProfile");
         editor.remove("loggedIn");
         editor.apply();
     }

     private void showProgressDialog() {
         progressDialog = new ProgressDialog(this);
         progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.custom_progress_dialog));
         String message = this.getResources().getString(R.string.settingThings);
         progressDialog.setMessage(message);
         progressDialog.show();
     }

     private void dismissProgressDialog() {
         if (progressDialog != null) {
             progressDialog.dismiss();
             progressDialog = null;
         }
     }

     private void loadAllData() {
         final SharedPreferences.Editor editor = preferences.edit();

         // Issues all ten first-run requests in turn. Each callback counts pendingLoads down once,
         // and if any callback never fires, the completion thread stays blocked.
         final Thread loadData = new Thread() {
             @Override
             public void run() {
                
                 new HomeContentApi().fetchHome(new TextReceiver() {
                     @Override
                     public void accept(String responseResult) {
                         editor.putString("homeDataResponse", responseResult);
                         editor.apply();
                         applyHomeData(responseResult);
                         loadSplashImage();
                         pendingLoads.countDown();
                     }
                 });

                 new HomeContentApi().fetchTheme(new ErrorListener() {
                     @Override
                     public void accept(String resultTheme) {
                         editor.putString("themeResponse", resultTheme);
                         editor.commit();
                         applyTheme(resultTheme);

                         pendingLoads.countDown();
                     }
                 });

                 new HomeContentApi().fetchAbout(new ItemClickListener() {
                     @Override
                     public void accept(String responseAbout) {
                         editor.putString("aboutResponse", responseAbout);
                         editor.commit();
                         pendingLoads.countDown();
                     }
                 });

                 new HomeContentApi().fetchEvents(new SelectionListener() {
                     @Override
                     public void accept(String responseEvent) {
                         editor.putString("eventResponse", responseEvent);
                         editor.commit();
                         pendingLoads.countDown();
                     }
                 });

                 new HomeContentApi().fetchAlbums(new ChoiceListener() {
                     @Override
                     public void accept(String responseAlbum) {
                         editor.putString("galleryResponse", responseAlbum);
                         editor.commit();
                         pendingLoads.countDown();
                     }
                 });

                 new HomeContentApi().fetchCalendar(new LabelListener() {
                     @Override
                     public void accept(String response) {
                         editor.putString("calendarResponse", response);
                         editor.commit();

                         if (!"226".equalsIgnoreCase("161")) {
                             CalendarAlarms.ReminderScheduler.scheduleEventAlarms(SplashScreen.this, response);
                             Log.e("calender response", response);

                         }

                         pendingLoads.countDown();
                     }
                 });

                 new HomeContentApi().fetchTimeline(new ResultListener() {
                     @Override
                     public void accept(String responseTimeline) {
                         editor.putString("timelineResponse", responseTimeline);
                         editor.commit();
                         pendingLoads.countDown();
                     }
                 });
                 // The callback supplies the preference key as well as the content, so the
                 // notification response is stored under whatever key it names.
                 new HomeContentApi().fetchNotifications(getApplicationContext(), new PairConsumer() {
                     @Override
                     public void accept(String s, String responseNotification) {
                         editor.putString(s, responseNotification);
                         editor.commit();
                         pendingLoads.countDown();
                     }
                 });

                 new HomeContentApi().fetchStaffList(new MessageListener() {
                     @Override
                     public void accept(String result) {

                         editor.putString("staffResponse", result);
                         editor.commit();
                         pendingLoads.countDown();
                     }
                 });


                 new HomeContentApi().fetchBusRoutes(new KeyValueListener() {
                     @Override
                     public void accept(String status, String message) {
                         // Unlike the update path, the routes are stored here whatever status the
                         // server returns.
                         editor.putString("busRoutesResponse", message);
                         editor.commit();
                         pendingLoads.countDown();
                     }
                 });

             }
         };

         // Blocks on pendingLoads off the UI thread. firstRun and the update date are set only
         // after all ten callbacks have run.
         final Thread onCompleted = new Thread() {

             @Override
             public void run() {
                 try {
                     pendingLoads.await();
                     // Every screen takes its colours from the theme, so a first run whose theme
                     // did not arrive is not complete either: it warns like an offline one.
                     if (!preferences.contains("primaryColor")) {
                         // Posted to the UI thread because openDashboardOrWarn may show a Toast,
                         // which this background thread should not do.
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 openDashboardOrWarn();
                             }
                         });
                         return;
                     }
                     // Records the device's current time in GMT as the update date. The update
                     // path stores the server's date instead.
                     saveUpdateDate();
                     editor.putString("firstRun", "First Run");
                     editor.commit();
                     startActivity(new Intent(SplashScreen.this, Dashboard.class));
                     finish();
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
             }
         };

         // Starting the waiter before the loader is harmless either way, since await returns at
         // once if the count has already reached zero.
         onCompleted.start();
         loadData.start();

     }

     private void checkUpdateAndOpen() {
         final SharedPreferences.Editor editor = preferences.edit();
         // Shows the splash path cached by an earlier run while the update check is in progress.
         loadSplashImage();
         checkForUpdate(new StatusCallback() {
             @Override
             public void onStatus(String s) {
                 if (s.equals("true")) {
                     new HomeContentApi().fetchNotifications(SplashScreen.this, new PairConsumer() {
                         @Override
                         public void accept(String s, String response) {
                             editor.putString(s, response);
                             editor.apply();
                             // Counts notifications whose ids were not in the previously stored
                             // response. The Dashboard receives the count as a string extra.
                             String notificationCount = String.valueOf(countNewNotifications());
                             // Prevents opening the Dashboard from an activity that is already
                             // finishing.
                             if (!isFinishing()) {
                                 Intent intent = new Intent(SplashScreen.this, Dashboard.class);
                                 intent.putExtra("notificationCount", notificationCount);
                                 startActivity(intent);
                                 finish();
                             }
                         }
                     });
                 }
             }
         });
     }

     /**
      * "firstRun" marks a completed first download. Without it there is no cached content to show,
      * so only the first-use message appears.
      */
     private void openDashboardOrWarn() {
         if (preferences.contains("firstRun")) {
             startActivity(new Intent(SplashScreen.this, Dashboard.class));
             finish();
         } else {
             Toast.makeText(getApplicationContext(), getResources().getString(R.string.appFirstUse), Toast.LENGTH_LONG).show();
         }
     }

     private void saveUpdateDate() {
         // A US locale keeps the digits in ASCII, and GMT makes the stamp independent of the
         // device time zone.
         SimpleDateFormat dateFormatSend = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
         dateFormatSend.setTimeZone(TimeZone.getTimeZone("GMT"));
         dateFormatSend.format(new Date());
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString("appUpdateDate", dateFormatSend.format(new Date()));
         editor.apply();
     }

     private void findSplashImage() {
         splashImage = (ImageView) findViewById(R.id.splashImage);
     }

     private void loadSplashImage() {
         // Before any home data is stored, the default single space is passed to Glide as the
         // path.
         String splashPath = preferences.getString("splashPath", " ");
         Glide.with(this).load(splashPath).into(splashImage);
     }

     /**
      * Writes an empty JSON array to "studentList", leaving the store empty for the single profile
      * saved next.
      */
     private void clearStudentList() {
         StudentSessionStore studentSessionStore = new StudentSessionStore(this);
         List<LookupItem> userList = studentSessionStore.getStudents();
         userList.clear();
         Gson serializer = new Gson();
         String saveUser = serializer.toJson(userList);
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString("studentList", saveUser);
         editor.apply();
     }


     @SuppressLint("ApplySharedPref")
     private int countNewNotifications() {
         int newNotificationCount = 0;
         String username = preferences.getString("userName", "");
         if (preferences.getBoolean("loggedIn" + username, false)) {
             String newContents = preferences.getString("notificationResponse" + username, "");
             String oldContents = preferences.getString("oldNotificationResponse" + username, "");

             if (!oldContents.equals("")) {
                 if (!newContents.equals(oldContents)) {

                     if (!newContents.equals(" ") && !oldContents.equals(" ")) {
                         try {
                             // Both responses must be JSON arrays of objects with an "id". A parse
                             // error partway through keeps the count reached so far.
                             JSONArray newArray = new JSONArray(newContents);
                             JSONArray oldArray = new JSONArray(oldContents);
                             List<String> oldIds = new ArrayList<>();

                             for (int i = 0; i < oldArray.length(); i++) {
                                 oldIds.add(oldArray.getJSONObject(i).getString("id"));
                             }

                             for (int i = 0; i < newArray.length(); i++) {
                                 if (!oldIds.contains(newArray.getJSONObject(i).getString("id"))) {
                                     newNotificationCount += 1;
                                 }
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }

                     }
                     if (newContents.equals(oldContents)) {
                         newNotificationCount = 0;
                     }


                 }


             }

         }

         // The count is also published through PageKeys.selectedIndex, and it is 0 whenever any of
         // the conditions above is not met.
         PageKeys.selectedIndex = newNotificationCount;

         return newNotificationCount;

     }

     private void initAppSettings() {
         MenuOption settings = new MenuOption();
         settings.setEnabled(false);

     }

     /**
      * Cancels the alarms already registered for the calendar service;
      * new ones are scheduled by the caller.
      */
     public void cancelCalendarAlarms() {
         // Uses an intent for CalendarServices, so only alarms registered for that service are
         // cancelled.
         Intent intent = new Intent(this, CalendarServices.class);
         AlarmIdStore.cancelAllAlarms(this, intent);
     }
 }
