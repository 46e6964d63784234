/*
 * Shows one complaint or appreciation thread. The original message, passed in intent extras, is
 * shown as a list header, with the replies fetched through ReplyService below it, and an input for
 * sending new replies through NotificationReplyApi. The adapter must be created before the header
 * or any replies are added to it. A reply that sends successfully is appended locally with the
 * stored user name and an empty date instead of being re-fetched. Opening the screen also resets
 * the stored "pushNotificationId" to "default".
 */
package com.alridex.lgic.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.ReplyAdapter;
import com.alridex.lgic.api.NotificationReplyApi;
import com.alridex.lgic.api.ReplyService;
import com.alridex.lgic.callback.PairCallback;
import com.alridex.lgic.callback.TitleChangeListener;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.model.Contact2;
import com.alridex.lgic.model.TimetableEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reply extends AppCompatActivity {

    private SharedPreferences preferences;
    private String primaryColor;
    private Toolbar toolbar;
    private RecyclerView replyList;
    private EditText replyInput;
    private ImageView sendButton;
    private LinearLayout replyLayout;

    /**
     * Appends one TimetableEntry per element of the "message" array, but only when "status" is the
     * string "true". The caller must notify the adapter afterwards. A JSON error partway through
     * keeps the entries added before it.
     */
    private void loadReplies(String replyString) {
        try {
            JSONObject root = new JSONObject(replyString);
            if (root.getString("status").equals("true")) {
                JSONArray replyMessages = root.getJSONArray("message");

                for (int i = 0; i < replyMessages.length(); i++) {
                    JSONObject replyObject = replyMessages.getJSONObject(i);
                    TimetableEntry entry = new TimetableEntry();
                    entry.setReplyMessage(replyObject.getString("reply_message"));
                    entry.setReplyBy(replyObject.getString("reply_by"));
                    entry.setAddedDate(replyObject.getString("added_date"));
                    adapter.addReply(entry);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the original message in a Contact2 and adds it as the list header. The adapter must
     * already exist.
     */
    private void showOriginalMessage(String title, String message, String addedBy, String date, String thumb) {
        Contact2 header = new Contact2();
        header.setTitle(title);
        header.setMessage(message);
        header.setAddedBy(addedBy);
        header.setDate(date);
        header.setUserThumb(thumb);
        adapter.addHeader(header);
    }

    /**
     * Created in setupRecyclerView and null until then. The header, the fetched replies and
     * locally sent replies all go through it.
     */
    private ReplyAdapter adapter;

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.replyToolbar);
        replyList = (RecyclerView) findViewById(R.id.replyListView);
        replyInput = (EditText) findViewById(R.id.replyET);
        sendButton = (ImageView) findViewById(R.id.sendBtn);

        // Root layout, used only as the anchor for the failure Snackbar.
        replyLayout = (LinearLayout) findViewById(R.id.activity_reply);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    private void applyStatusBarColor() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        replyList.setLayoutManager(layoutManager);
        replyList.setHasFixedSize(true);
        adapter = new ReplyAdapter(this);
        replyList.setAdapter(adapter);
        // Scrolls to the last entry of the adapter's items list as it stands right after
        // construction.
        replyList.scrollToPosition(adapter.items.size() - 1);
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();

        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @SuppressWarnings("deprecation")
    private void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open on entry. toggleSoftInput is deprecated, hence the
        // suppression above.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = preferences.getString("primaryColor", "");
        applyStatusBarColor();
        bindViews();
        setupToolbar();

        // "type" picks the wording of the title and of the failure message. "complaint" uses the
        // complaint strings, and any other value uses the appreciation strings.
        final String complaintId = getIntent().getStringExtra("id");
        final String type =  getIntent().getStringExtra("type");

        String title = getIntent().getStringExtra("title");
        String message = getIntent().getStringExtra("message");
        String addedBy = getIntent().getStringExtra("addedBy");
        String date = getIntent().getStringExtra("date");
        String userThumb = getIntent().getStringExtra("userThumb");

        // Creates the adapter, which must happen before the header is added on the next lines.
        setupRecyclerView();

        setTitle(type.equals("complaint")
                ? getResources().getString(R.string.complaintDetail)
                : getResources().getString(R.string.appreciationDetail));
        showOriginalMessage(title, message, addedBy, date, userThumb);
        showKeyboard();

        final String appId = preferences.getString("app_user_id", "");
        final String token = preferences.getString("publicKey", "");

        // Fetched replies are appended after the header already in the adapter, then the list is
        // redrawn.
        new ReplyService().getReplyList(appId, token, complaintId, type, new TitleChangeListener() {
            @Override
            public void accept(String data) {
                loadReplies(data);
                adapter.notifyDataSetChanged();
            }
        });

        clearPushNotificationId();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Reply", type);
                // Empty input is ignored: nothing is sent and the keyboard stays open.
                if (!replyInput.getText().toString().equals("")) {
                    String appId = preferences.getString("app_user_id", "");
                    String token = preferences.getString("publicKey", "");
                    String reply = replyInput.getText().toString();
                    NotificationReplyApi replyApi = new NotificationReplyApi();
                    // The request carries the same app user id, public key, thread id and type as
                    // the fetch above.
                    replyApi.sendReplyMessage(appId, token, reply, complaintId, type, new PairCallback() {
                        @Override
                        public void accept(String status, String message) {
                            // On success the input's text, read again at callback time, is
                            // appended as the user's own reply with an empty date, and then the
                            // input is cleared. On any other status the text stays in the input so
                            // it can be resent.
                            if (status.equals("true")) {
                                TimetableEntry reply = new TimetableEntry();
                                reply.setReplyBy(preferences.getString("name", ""));
                                reply.setReplyMessage(replyInput.getText().toString());
                                reply.setAddedDate("");
                                adapter.addReply(reply);
                                adapter.notifyDataSetChanged();
                                replyInput.setText("");
                            }
                            else {
                                Snackbar
                                        .make(replyLayout,
                                                type.equals("complaint")
                                                        ? getResources().getString(R.string.sendingComplaintFailed)
                                                        : getResources().getString(R.string.sendingAppreciationFailed),
                                                Snackbar.LENGTH_SHORT)
                                        .show();}
                        }
                    });
                    // Runs as soon as the send is issued, without waiting for its callback.
                    hideKeyboard();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Hides the keyboard before closing, since showKeyboard forced it open.
            hideKeyboard();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the stored push notification id to "default" each time a thread is opened.
     */
    private void clearPushNotificationId() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pushNotificationId", "default");
        editor.apply();
    }
}
