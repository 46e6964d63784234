/*
 * Shows one parent daily report as a list and lets the parent send feedback on it. The report
 * arrives through the constructor as six parallel lists plus a report id and any earlier feedback.
 * onCreateView inflates the layout and finds the ListView; onActivityCreated then attaches a
 * PdrAdapter built from subjects and chapters, a row click listener and a footer. A row tap opens
 * a dialog with all six values at that position. The footer either shows saved feedback or offers
 * an input whose send button posts the text through PdrFeedbackRequest, with a progress dialog
 * while waiting and the server's message afterwards.
 */
package com.alridex.lgic.school_meridian;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.helper.HtmlCompat;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.school_meridian.api.PdrFeedbackRequest;
import com.alridex.lgic.school_meridian.adapter.PdrAdapter;
import com.alridex.lgic.school_meridian.callback.ActionCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PdrFragment extends Fragment {
    private SharedPreferences prefs;
    /**
     * The six lists are parallel: a row click reads each of them at the same position, so every
     * list needs an entry for each row the adapter shows.
     */
    private List<String> subjects = new ArrayList<>();
    private List<String> homeworks = new ArrayList<>();
    private List<String> chapters = new ArrayList<>();
    private List<String> classActivities = new ArrayList<>();
    private List<String> learnings = new ArrayList<>();
    private List<String> comments = new ArrayList<>();
    /**
     * pdrId names the report the feedback is posted for; feedback holds earlier feedback, where an
     * empty string means none has been sent.
     */
    private String pdrId, feedback;
    private EditText feedbackInput;
    private View rootView;
    private ListView pdrList;
    /**
     * Created only inside the send button's click handler, so showProgress and hideProgress rely
     * on a send having started first.
     */
    private ProgressDialog progressDialog;

    /**
     * No-argument constructor used when Android recreates the fragment; it leaves the lists empty
     * and pdrId and feedback null.
     */
    public PdrFragment() {
    }

    /**
     * Arguments are kept only in fields, not in a Bundle, so an instance made by the empty
     * constructor does not get them back; the annotation silences the lint check on this
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public PdrFragment(String pdrId, List<String> subjects, List<String> homeworks, List<String> chapters, List<String> classActivities,
                       List<String> learnings, List<String> comments, String feedback) {
        this.pdrId = pdrId;
        // The lists are stored as passed, by reference.
        this.subjects = subjects;
        this.homeworks = homeworks;
        this.chapters = chapters;
        this.classActivities = classActivities;
        this.learnings = learnings;
        this.comments = comments;
        this.feedback = feedback;
    }

    /**
     * Fills one popup with the six values of a single report row and shows it in a Dialog using
     * the pdrDialogTheme style.
     */
    private void showDetailDialog(String subjectSt, String homeworkSt, String chapterSt, String classActivitySt,
                                  String learningSt, String commentSt) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setContentView below attaches it to the dialog window.
        View view = inflater.inflate(R.layout.meridian_pdr_popup_detail, null);
        Dialog dialog = new Dialog(getContext(), R.style.pdrDialogTheme);
        // Lets the window shrink instead of being covered when the soft keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView subject, chapter, learning, classActivity, homework, comment;
        subject = view.findViewById(R.id.subjectDetailsTV);
        chapter = view.findViewById(R.id.chapterDetailsTV);
        learning = view.findViewById(R.id.learningDetailsTV);
        classActivity = view.findViewById(R.id.classActivityDetailsTV);
        homework = view.findViewById(R.id.homeworkDetailsTV);
        comment = view.findViewById(R.id.commentDetailsTV);
        subject.setText(subjectSt);
        chapter.setText(chapterSt);
        classActivity.setText(classActivitySt);
        learning.setText(learningSt);
        homework.setText(homeworkSt);
        comment.setText(commentSt);
        dialog.setTitle(getResources().getString(R.string.parentsDailyReport));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The isShowing checks keep a second show or dismiss from being issued for the same dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initList() {
        pdrList = rootView.findViewById(R.id.pdrList);
    }

    /**
     * The message is converted from HTML with HtmlCompat, so server text may carry markup; the
     * single OK button only dismisses.
     */
    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(HtmlCompat.toSpanned(message));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * rootView must be inflated here before initList runs, because initList reads pdrList from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.meridian_fragment_pdr, container, false);
        initList();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in a field so the send button can read app_user_id and publicKey later; a missing
        // key yields an empty string.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        PdrAdapter adapter = new PdrAdapter(getContext(), subjects, chapters);
        pdrList.setAdapter(adapter);
        pdrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added, so the clicked position is a direct index into the six
                // lists.
                showDetailDialog(subjects.get(position), homeworks.get(position), chapters.get(position), classActivities.get(position),
                        learnings.get(position), comments.get(position));
            }
        });
        // The footer is passed as a list view with attachToRoot false so its layout params fit the
        // ListView without adding it twice. It is not selectable, so a tap on it is no subject row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pdr_footer, pdrList, false);
        pdrList.addFooterView(view, null, false);
        LinearLayout displayFeedbackLayout = view.findViewById(R.id.displayFeedbackLayout);
        LinearLayout sendFeedbackLayout = view.findViewById(R.id.addFeedbackLayout);
        ImageView sendButton = view.findViewById(R.id.sendBtn);
        TextView feedbackTV = view.findViewById(R.id.feedbackTV);
        feedbackInput = view.findViewById(R.id.feedbackPdr);

        // An empty feedback string means none was sent yet, so the input is shown; any other value
        // is displayed read-only. A fragment recreated through the empty constructor has a null
        // feedback and no report to send it for, so it shows read-only too.
        if ("".equals(feedback)) {
            displayFeedbackLayout.setVisibility(View.GONE);
            sendFeedbackLayout.setVisibility(View.VISIBLE);
        } else {
            displayFeedbackLayout.setVisibility(View.VISIBLE);
            sendFeedbackLayout.setVisibility(View.GONE);
            feedbackTV.setText(feedback);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appreciation = feedbackInput.getText().toString();

                AppUtils appUtils = new AppUtils(getContext());
                // Offline taps show the no-connection message and send nothing.
                boolean isOnline = appUtils.isOnline();

                if (isOnline) {
                    // A fresh ProgressDialog is made on every send and replaces the previous one
                    // in the field.
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_progress_dialog));
                    progressDialog.setMessage(getResources().getString(R.string.sendingFeedback));
                    showProgress();

                    String appUserId = prefs.getString("app_user_id", "");
                    String publicKey = prefs.getString("publicKey", "");
                    new PdrFeedbackRequest().sendFeedback(appUserId, publicKey, pdrId, appreciation, new ActionCallback() {
                        @Override
                        public void onAction(String response) {
                            // The dialog is hidden before the isAdded check so it is closed even
                            // when the fragment has been detached.
                            hideProgress();
                            // The answer may come after the user has left the screen.
                            if (!isAdded()) {
                                return;
                            }

                            try {
                                // On a failed request PdrFeedbackRequest passes an empty string,
                                // which makes this constructor throw, so the catch runs and no
                                // message appears.
                                JSONObject jObj = new JSONObject(response);
                                String message = jObj.getString("message");
                                showMessage(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    showMessage(getResources().getString(R.string.noInternetConnection));
                }

            }
        });
    }
}
