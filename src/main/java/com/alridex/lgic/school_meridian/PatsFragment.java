/*
 * Shows the PAT documents a server lists for one grade in a grid, lets the user pick another grade
 * from a dropdown, and downloads a chosen entry as a PDF. onActivityCreated loads prefs, builds
 * the dropdown and either fetches the list with fetchPats or, offline, replays the response cached
 * under "patsResponse" plus userName; showPats then filters that JSON into patsList and the grid.
 * Tapping a grid item opens ViewPDF, while an icon tap (onItemClick2) stores the entry in patId,
 * pdfPath and title, checks storage permission and the per-user downloaded set, and runs
 * PdfDownloadTask, which writes the file and adds the id to that set. bindViews must run in
 * onCreateView before onActivityCreated touches the views, and prefs and userName must be set
 * before any fetch or download check reads them.
 */
package com.alridex.lgic.school_meridian;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alridex.lgic.R;
import com.alridex.lgic.activities.ViewPDF;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.helper.FileDownloader;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.school_meridian.adapter.PatsAdapter;
import com.alridex.lgic.school_meridian.callback.ItemClickListener;
import com.alridex.lgic.school_meridian.callback.PairCallback;
import com.alridex.lgic.school_meridian.model.PatsEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatsFragment extends Fragment implements View.OnClickListener, ItemClickListener {

    /**
     * Kept so bindViews can look up children and so the permission callback has a view to pass to
     * startDownload.
     */
    private View rootView;

    private SharedPreferences prefs;
    /**
     * Suffix of the per-user preference keys "patsResponse" and "downloadedSet"; it is assigned in
     * onActivityCreated.
     */
    private String userName;
    /**
     * Replaced by a new dialog on each onItemClick2, so showProgress and hideProgress, including
     * the calls made by PdfDownloadTask, act on the newest dialog.
     */
    private ProgressDialog progressDialog;

    private GridView patsGrid;
    /**
     * Holds only entries of the shown grade; grid positions from both click paths index into it.
     */
    private final List<PatsEntry> patsList = new ArrayList<>();

    /**
     * Set from the last tapped entry in onItemClick2 and read again after the permission dialog
     * returns, since the grant callback receives no entry of its own.
     */
    private String patId;
    private String title;
    private String pdfPath;

    private Button gradeButton;
    private ImageView gradeArrow;
    private ListPopupWindow gradePopup;
    /**
     * Filled in setupGradeDropdown, which onActivityCreated calls once. A second call appends
     * duplicate grades.
     */
    private List<String> gradeNames = new ArrayList<>();
    /**
     * Last grade picked from the popup; it starts as "Grade", which no list entry equals, so the
     * first pick always fetches, even when it matches the class shown at start.
     */
    private String selectedGrade = "Grade";

    /**
     * Posts the grade to the pats endpoint. Only a "true" status reaches the callback with the
     * body. Other statuses, bodies that do not parse and failed requests give "false" and null.
     */
    private void fetchPats(final String grade, final PairCallback callback) {
        final String api_url = "https://www.school-portal.example/school/userControlJson/pats";
        // Missing keys give empty strings, which are still sent.
        final String app_user_id = prefs.getString("app_user_id", "");
        final String publicKey = prefs.getString("publicKey", "");

        // 1 = POST
        StringRequest myRequest = new StringRequest(Request.Method.POST, api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw response is cached per user before parsing. Offline start-up in
                        // onActivityCreated reads it back from this key.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("patsResponse" + userName, response);
                        editor.apply();
                        try {
                            JSONObject jsonpObject = new JSONObject(response);
                            String status = jsonpObject.getString("status");
                            // The status is compared as text; a JSON boolean true also passes,
                            // because getString turns it into "true".
                            if (status.equals("true")) {
                                // The callback gets the status and the raw body, and showPats
                                // parses the body again.
                                callback.onResult(status, response);
                            } else {
                                callback.onResult(false + "", null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(false + "", null);
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(false + "", null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form parameters: app_id, the stored app_user_id and the requested grade
                // under "class".
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", app_user_id);
                params.put("class", grade);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Public-key", publicKey);
                return headers;
            }

        };
        // The request runs on the application's shared Volley queue, which delivers both listeners
        // on the main thread, so the callbacks may touch views.
        BaseApplication.getInstance().addToRequestQueue(myRequest);
    }

    private void showPats(String response, String cls) {
        // Cleared first so each call replaces the grid contents; if parsing fails part way,
        // entries added before the failure stay and are shown.
        patsList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("message");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("id");
                String className = object.getString("class");
                String fileName = object.getString("file_name");
                String month = object.getString("month");

                PatsEntry patsEntry = new PatsEntry();
                patsEntry.setId(id);
                patsEntry.setClassName(className);
                patsEntry.setPdfPath(fileName);
                patsEntry.setMonth(month);
                // Example: class "5" and month "3" give "Class 5 - March"; a month outside "1" to
                // "12" makes monthName return null, and the concatenation writes it as "null".
                patsEntry.setDisplayName("Class " + className + " - " + monthName(month));

                // Entries of other classes and entries with an empty file_name are dropped; the
                // match is exact, so "5" does not match "05".
                if (className.equals(cls)) {
                    if (!fileName.equals("")) {
                        patsList.add(patsEntry);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is given this fragment as its ItemClickListener, whose onItemClick2 starts
        // downloads.
        PatsAdapter adapter = new PatsAdapter(getContext(), patsList, this);
        patsGrid.setAdapter(adapter);
        // A new listener is set on every call; it reads patsList at click time, so it indexes the
        // current list.
        patsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getPdfPath() holds the server file_name, which is what ViewPDF receives as
                // "pdfPath".
                String pdfPath = patsList.get(position).getPdfPath();
                Intent intent = new Intent(getContext(), ViewPDF.class);
                intent.putExtra("pdfPath", pdfPath);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds fifteen grade labels in display order; popup positions index gradeNames directly, so a
     * picked row maps to the same label.
     */
    private void setupGradeDropdown() {
        gradeNames.add("Nursery");
        gradeNames.add("LKG");
        gradeNames.add("UKG");
        gradeNames.add("1");
        gradeNames.add("2");
        gradeNames.add("3");
        gradeNames.add("4");
        gradeNames.add("5");
        gradeNames.add("6");
        gradeNames.add("7");
        gradeNames.add("8");
        gradeNames.add("9");
        gradeNames.add("10");
        gradeNames.add("11");
        gradeNames.add("12");

        // Posted so the popup is built after layout, when the button's size is known; before
        // layout getWidth() returns 0, and gradePopup stays null until this runs.
        gradeButton.post(new Runnable() {
            public void run() {
                int buttonWidth = gradeButton.getWidth();
                int buttonHeight = gradeButton.getHeight();
                gradePopup = new ListPopupWindow(getContext());
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_list_item, gradeNames);
                gradePopup.setAdapter(arrayAdapter);
                gradePopup.setAnchorView(gradeButton);
                gradePopup.setWidth(buttonWidth);
                // The list is six button heights tall, e.g. a 48 px button gives a 288 px list,
                // and it sits 5 px below the button.
                gradePopup.setHeight(buttonHeight * 6);
                gradePopup.setModal(true);
                gradePopup.setVerticalOffset(5);

                gradePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        gradeButton.setText(gradeNames.get(position));

                        // Only reload pats if grade changes
                        final String grade = gradeButton.getText().toString();
                        if (!grade.equals(selectedGrade)) {
                            // An offline pick shows an alert and loads nothing, yet selectedGrade
                            // is still updated below, so picking that same grade again later does
                            // not fetch.
                            if (new AppUtils(getContext()).isOnline()) {
                                progressDialog.setMessage(getResources().getString(R.string.loadingPats));
                                showProgress();
                                fetchPats(grade, new PairCallback() {
                                    @Override
                                    public void onResult(String success, String response) {
                                        hideProgress();
                                        if (success.equals("true")) {
                                            // Filters by the captured grade; a failed result only
                                            // hides the dialog and leaves the previous grid in
                                            // place.
                                            showPats(response, grade);
                                        }
                                    }
                                });
                            } else {
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                                builder.setMessage(getResources().getString(R.string.noInternetConnection));
                                builder.setPositiveButton(getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                android.support.v7.app.AlertDialog alert11 = builder.create();
                                alert11.show();
                            }
                            selectedGrade = grade;
                        }
                        gradePopup.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Both helpers check isShowing, so repeated show or hide calls have no extra effect.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.meridian_fragment_pats, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // prefs and userName are assigned here, before fetchPats, isDownloaded or any cache key
        // use them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String primaryColor = prefs.getString("primaryColor", "");
        userName = prefs.getString("userName", "");
        String cls = prefs.getString("class", "");

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminateDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.custom_progress_dialog));
        progressDialog.setMessage(getResources().getString(R.string.loadingPats));
        progressDialog.setCancelable(false);

        // primaryColor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise,
        // including for the empty default, it throws IllegalArgumentException.
        gradeArrow.setColorFilter(Color.parseColor(primaryColor));
        setupGradeDropdown();
        // Shows the stored class; it is not copied into selectedGrade.
        gradeButton.setText(cls);
        gradeButton.setOnClickListener(this);

        if (new AppUtils(getContext()).isOnline()) {
            showProgress();
            fetchPats(cls, new PairCallback() {
                @Override
                public void onResult(String success, String response) {
                    hideProgress();
                    if (success.equals("true")) {
                        // Filters by the button text at the time the reply arrives, which differs
                        // from cls if a grade was picked meanwhile.
                        showPats(response, gradeButton.getText().toString());
                    }
                }
            });
        } else if (prefs.contains("patsResponse" + userName)) {
            String pats = prefs.getString("patsResponse" + userName, "");
            showPats(pats, gradeButton.getText().toString());
        } else {
            Log.e("Pats", "set No Pats Background");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 123 is the request code that requestDownload passes to requestPermissions.
            case 123: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the tap with the entry fields saved by onItemClick2; it passes
                    // rootView instead of the tapped icon and skips the isDownloaded check, so the
                    // icon is tinted only if rootView is an ImageView.
                    startDownload(pdfPath, title, patId, rootView);
                } else {
                    Toast.makeText(getActivity(), "No permission for file creation ", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    private void requestDownload(View view) {
        // Reached only on Android M and later; without permission the tap stops here and continues
        // in onRequestPermissionsResult.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        } else {
            // Only taps delivered with an ImageView start anything; other views are ignored.
            if (view instanceof ImageView) {
                // The downloaded check uses the variable filled from getId(), which holds
                // the entry id. recordDownloaded stores that same value.
                if (isDownloaded(patId)) {
                    confirmRedownload(pdfPath, title, patId, view);
                } else {
                    startDownload(pdfPath, title, patId, view);
                }
            }
        }
    }

    /**
     * Only the positive button downloads; the file keeps the same "<title>.pdf" name, so the new
     * copy is written over the old one.
     */
    private void confirmRedownload(final String pdfPath, final String title, final String patId, final View view) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.alreadyDownloaded));
        builder.setMessage(getResources().getString(R.string.replaceDownload));
        builder.setPositiveButton(getResources().getString(R.string.downloadAgain),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startDownload(pdfPath, title, patId, view);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onItemClick2(View view, int position) {
        PatsEntry patsEntry = patsList.get(position);
        patId = patsEntry.getId();
        pdfPath = patsEntry.getPdfPath();
        title = patsEntry.getDisplayName();

        // A new dialog with the downloading message replaces the loading one; grade reloads set
        // the loading message again before showing it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.downloadingPats));
        progressDialog.setCancelable(false);

        // Runtime storage permission exists only from M on, where install-time grants are replaced
        // by requests, so older versions go straight to the downloaded check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestDownload(view);
        } else {
            if (view instanceof ImageView) {
                if (isDownloaded(patId)) {
                    confirmRedownload(pdfPath, title, patId, view);
                } else {
                    startDownload(pdfPath, title, patId, view);
                }
            }
        }
    }

    /**
     * Used by the icon tap, the permission callback and the re-download dialog, and checks
     * connectivity at the moment the download would start.
     */
    public void startDownload(final String pdfPath, final String title, final String patId, final View view) {
        if (new AppUtils(getContext()).isOnline()) {
            // execute() passes no arguments; the task reads its own fields instead.
            new PdfDownloadTask(getContext(), pdfPath, patId, title, view).execute();
        } else {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setMessage(getResources().getString(R.string.noInternetConnection));
            builder.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            android.support.v7.app.AlertDialog alert11 = builder.create();
            alert11.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the grade button is handled; gradePopup exists once the runnable posted by
        // setupGradeDropdown has run.
        switch (view.getId()) {
            case R.id.gradeBtn:
                gradePopup.show();
                break;
        }
    }

    /**
     * Saves one PAT to the Pats folder as "<title>.pdf" off the main thread, then records it as
     * downloaded once it is written.
     */
    private class PdfDownloadTask extends AsyncTask<String, Integer, Boolean> {

        private String patId;
        private String title;
        private String pdfPath;
        /**
         * Null unless the tapped view was an ImageView; onPostExecute tints it only when set.
         */
        private ImageView statusIcon;
        private Context context;

        PdfDownloadTask(Context context, String pdfPath, String patId, String title,
                        View view) {
            this.context = context;
            this.patId = patId;
            this.pdfPath = pdfPath;
            this.title = title;
            if (view instanceof ImageView) {
                statusIcon = (ImageView) view;
            }
        }

        protected Boolean downloadPdf(String... sUrl) {

            // The same path DownloadedPatsFragment.loadPdfFiles lists, so saved files show up in
            // that tab.
            String folderName = Environment.getExternalStorageDirectory()
                    + File.separator + getResources().getString(R.string.app_name) + File.separator + "Pats";
            File folder = new File(folderName);
            // Returns false when the folder is absent and cannot be created, before any file is
            // touched.
            if (!folder.exists() && !folder.mkdirs()) {
                return false;
            }

            // The name comes from the display title, e.g. "Class 5 - March.pdf", so two entries
            // with equal titles share one file.
            File pdfFile = new File(folder, title + ".pdf");
            try {
                // An existing file is kept here and written over by the download below.
                pdfFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Still runs when createNewFile threw an IOException, because that exception is only
            // logged. A file that was not written is not kept, so the Downloads tab does not list it.
            boolean written = FileDownloader.downloadFile(pdfPath, pdfFile);
            if (!written) {
                pdfFile.delete();
            }
            return written;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadPdf(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog built in onItemClick2; onPreExecute runs on the main thread before
            // doInBackground.
            showProgress();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideProgress();
            // On failure nothing is recorded, so the entry still counts as not downloaded.
            if (!result) {
                Toast.makeText(getContext(), getResources().getString(R.string.downloadFailed), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getContext(), getResources().getString(R.string.pdfDownloadSuccessful), Toast.LENGTH_SHORT).show();
            if (statusIcon != null) {
                statusIcon.setColorFilter(Color.parseColor("#009866"));
            }
            // Recorded only after a successful write, so isDownloaded asks before replacing only
            // files that were saved.
            recordDownloaded();
        }

        private void recordDownloaded() {
            // Reads and writes the same default preferences as the fragment's prefs, under
            // "downloadedSet" plus userName.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            List<String> downloadedIds = new ArrayList<>();

            if (prefs.contains("downloadedSet" + userName)) {
                // A set returned by getStringSet must not be changed in place, so its ids are
                // copied out and a new HashSet is stored.
                Set<String> downloadedSet = prefs.getStringSet("downloadedSet" + userName, null);
                assert downloadedSet != null;
                downloadedIds = new ArrayList<>(downloadedSet);
            }

            downloadedIds.add(patId);

            Set<String> updatedSet = new HashSet<>();
            // The set drops duplicates: {"7"} plus "7" stays {"7"}.
            updatedSet.addAll(downloadedIds);

            editor.putStringSet("downloadedSet" + userName, updatedSet);
            editor.apply();
        }

    }

    /**
     * Maps "1" to "12" to English month names; any other text, including "01" or "0", gives null.
     */
    private String monthName(String month) {
        switch (month) {
            case "1":
                return "January";
            case "2":
                return "February";
            case "3":
                return "March";
            case "4":
                return "April";
            case "5":
                return "May";
            case "6":
                return "June";
            case "7":
                return "July";
            case "8":
                return "August";
            case "9":
                return "September";
            case "10":
                return "October";
            case "11":
                return "November";
            case "12":
                return "December";
            default:
                return null;
        }
    }

    /**
     * Must run before onActivityCreated, which tints gradeArrow and sets up gradeButton.
     */
    private void bindViews() {
        patsGrid = (GridView) rootView.findViewById(R.id.outerGridView);
        gradeButton = (Button) rootView.findViewById(R.id.gradeBtn);
        gradeArrow = (ImageView) rootView.findViewById(R.id.gradeDropDownIv);
    }

    /**
     * Looks the id up in the per-user downloaded set; with no set stored yet the result is false.
     * Example: the set {"3","7"} gives true for "7" and false for "4".
     */
    private Boolean isDownloaded(String patId) {
        List<String> downloadedIds = new ArrayList<>();
        Set<String> downloadedSet  = prefs.getStringSet("downloadedSet" + userName, null);
        if(downloadedSet != null) {
            downloadedIds = new ArrayList<>(downloadedSet);
        }
        return (downloadedIds.contains(patId));
    }
}
