/*
 * Lists a user's assignments, opens them for viewing, and downloads their files to external
 * storage. onCreateView fetches the list through AssignmentApi, parses the JSON into the shared
 * assignments list and sets the adapter. A row tap opens an image or PDF viewer, while the
 * adapter's onItemClick2 callback starts the download path. That path checks the connection, asks
 * first when the URL is already recorded, checks storage permission on Android 6.0 and later, and
 * then runs DownloadTask. The task writes the file on a background thread and adds its URL to a
 * per-user string set in default shared preferences, which isDownloaded reads.
 */
package com.alridex.lgic.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.FullImage_Single;
import com.alridex.lgic.activities.ViewPDF;
import com.alridex.lgic.adapter.DownloadAssignmentAdapter;
import com.alridex.lgic.api.AssignmentApi;
import com.alridex.lgic.callback.NoticeListener;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.helper.FileDownloader;
import com.alridex.lgic.model.Assignment;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.school_meridian.callback.ItemClickListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ItemClickListener so the adapter, which is given this fragment, can report taps
 * through onItemClick2.
 */
public class AssignmentsFragment extends Fragment implements ItemClickListener {

    /**
     * Default shared preferences, set in onCreateView; isDownloaded reads it, so onItemClick2
     * relies on onCreateView having run.
     */
    private SharedPreferences preferences;
    /**
     * Created only in DownloadTask.onPreExecute, so showProgress and hideProgress need a task to
     * have started first.
     */
    private ProgressDialog progressDialog;
    private ListView listView;
    /**
     * Shared by the adapter, both click handlers and the fetch callback; list view positions index
     * straight into it.
     */
    private List<Assignment> assignments = new ArrayList<>();
    /**
     * Read from preferences: primaryColor tints the status bar, and userName is appended to the
     * key of the downloaded-URL set so each user has their own set.
     */
    private String primaryColor, userName;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_assignments, container, false);

        // The list view is bound before the fetch starts so that the callback's setupList finds
        // it.
        bindListView();
        new AssignmentApi().fetchAssignments(getContext(), new NoticeListener() {
            @Override
            public void accept(String result) {
                try {
                    JSONObject topLevel = new JSONObject(result);
                    // Only a true status replaces the list; otherwise the old contents stay and
                    // setupList still runs.
                    if(topLevel.getBoolean("status")){
                        // Cleared first, since a recreated view fetches again into this list.
                        assignments.clear();
                        JSONArray messageArray = topLevel.getJSONArray("message");
                        for(int x = 0 ; x<=messageArray.length();){
                            JSONObject jsonObject = messageArray.getJSONObject(x);

                            // x is advanced inside the constructor call, so the first entry gets
                            // id 1, the second id 2, and so on; that id is what the image viewer
                            // later receives as assetId.
                            Assignment assignment = new Assignment(
                                    (++x),
                                    jsonObject.getString("subject"),
                                    jsonObject.getString("title"),          // title
                                    jsonObject.getString("date"),
                                    jsonObject.getString("type"),           // type
                                    jsonObject.getString("deadline"),       // deadline
                                    jsonObject.getString("file")            // file
                            );
                            assignments.add(assignment);
                        }
                    }
                } catch (Exception e) {
                }
                // Runs after the try block whether parsing succeeded or not, so the list view gets
                // an adapter over the current contents each time the callback runs.
                setupList();
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        primaryColor = preferences.getString("primaryColor", "");
        userName = preferences.getString("userName", "");

        // Needs primaryColor, so it has to follow the preference reads above.
        applyStatusBarColor();

        return rootView;
    }

    /**
     * Attaches a new adapter over assignments and a new row click handler; each fetch calls it
     * again, replacing the earlier ones.
     */
    private void setupList() {
        DownloadAssignmentAdapter adapter = new DownloadAssignmentAdapter(getContext(), assignments, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Assignment asn = assignments.get(position);

                // Type "image" goes to the full-screen viewer; any other type is treated as a PDF,
                // and its file URL is passed as pdfPath.
                if (asn.getType().equals("image")) {
                    Assignment assetDetails = assignments.get(position);
                    String imageURL = assetDetails.getFile();
                    String imageCaption = assetDetails.getTitle();
                    Intent full_image_intent = new Intent(getContext(), FullImage_Single.class);
                    Bundle bundle = new Bundle();
                    // The whole list is passed, not just the tapped entry; the cast holds because
                    // assignments is an ArrayList.
                    bundle.putSerializable("detailModelList", (Serializable) assignments);
                    bundle.putInt("assetId", asn.getId());
                    bundle.putString("imageURL", imageURL);
                    bundle.putString("imageCaption", imageCaption);
                    full_image_intent.putExtras(bundle);
                    startActivity(full_image_intent);
                } else {
                    String filename = asn.getFile();

                    Intent intent = new Intent(getContext(), ViewPDF.class);
                    intent.putExtra("pdfPath", filename);
                    startActivity(intent);
                }
            }
        });
    }

    private void bindListView() {
        listView = rootView.findViewById(R.id.detailListView);
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 123 is the one requestDownload uses; an empty grantResults, as from a cancelled
        // request, counts as denied and shows the toast.
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted.

                } else {

                    Toast.makeText(getContext(), getResources().getString(R.string.noPerToCreateFile), Toast.LENGTH_SHORT).show();

                    // permission denied.
                }
            }
        }
    }


    /**
     * Handles a download tap on a row: offline shows an error dialog, and a URL already in the
     * downloaded set asks before replacing. Otherwise Android 6.0 and later go through the
     * permission check, while older versions, where storage permission is granted at install,
     * download directly.
     */
    @Override
    public void onItemClick2(View view, int position) {
        Assignment assignment = assignments.get(position);

        String url = assignment.getFile();
        String type = assignment.getType();
        String title = assignment.getTitle();

        // Check if Internet connection is available
        if (new AppUtils(getContext()).isOnline()) {

            // Check if user has already downloaded the assignment previously
            if (isDownloaded(url)) {
                confirmRedownload(url, title, type, view);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestDownload(url, title, type, view);
                }
                else {
                    downloadFile(url, title, type, view);
                }
            }
        }
        else {
            showErrorDialog(getResources().getString(R.string.noInternetConnection));
        }
    }


    /**
     * Prepares the target file under the app-name folder's Files/DownloadedAssignment on external
     * storage: type "image" gets a ".png" name and anything else ".pdf". Earlier files whose names
     * contain the same title and extension are deleted first, so a redownload replaces them. The
     * new name is the current Date.toString() text, a dash and that name; for example, title Essay
     * of type pdf gives "<date text>-Essay.pdf". Returns null if the folder can't be made or the
     * path resolves outside it.
     */
    private File createDownloadFile(String type, String title) {

        File file;
        File[] allFiles;
        if (type.equals("image")) {
            file = new File(Environment.getExternalStorageDirectory() + "/"
                    + getResources().getString(R.string.app_name) + "/Files/DownloadedAssignment");
            String file_name = title + ".png";

            if (file.isDirectory()) {
                allFiles = file.listFiles();

                // listFiles returns null on an I/O error, and then nothing is deleted.
                if (allFiles != null) {
                    for (File allFile : allFiles) {
                        if (allFile.getName().contains(file_name))
                            allFile.delete();
                    }
                }
            }

            // mkdirs also creates missing parent folders; if it fails, the null return makes the
            // download report failure.
            if (!file.exists())
                if (!file.mkdirs())
                    return null;

            return fileInsideDirectory(file, new File(file.getPath() + File.separator + new Date().toString()
                    + "-" + file_name));
        } else {
            // If it is not an Image, it is a PDF
            file = new File(Environment.getExternalStorageDirectory() + "/"
                    + getResources().getString(R.string.app_name) + "/Files/DownloadedAssignment");
            String file_name = title + ".pdf";

            if (file.isDirectory()) {
                allFiles = file.listFiles();

                if (allFiles != null) {
                    for (File allFile : allFiles) {
                        if (allFile.getName().contains(file_name))
                            allFile.delete();
                    }
                }
            }

            if (!file.exists())
                if (!file.mkdirs())
                    return null;

            return fileInsideDirectory(file, new File(file.getPath() + File.separator + new Date().toString()
                    + "-" + file_name));
        }
    }

    /**
     * Returns candidate only when its canonical path starts with the directory's canonical path
     * plus a separator, so a title whose ".." parts lead out of the folder gives null. An
     * IOException while resolving either path also gives null. The trailing separator keeps a
     * sibling folder such as "DownloadedAssignmentX" from passing the prefix test.
     */
    private static File fileInsideDirectory(File directory, File candidate) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            if (candidate.getCanonicalPath().startsWith(base))
                return candidate;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE isn't granted, this call only makes the system request, with code
     * 123, which onRequestPermissionsResult answers. When permission is already held, the download
     * starts only if view is an ImageView.
     */
    private void requestDownload(final String url, final String title,
                                 final String type, final View view) {
        // Check for permission
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request for permission
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        } else {
            // If permission is already granted
            if (view instanceof ImageView)
                downloadFile(url, title, type, view);
        }
    }

    /**
     * Matches by exact URL; a null set, meaning nothing is stored for this user yet, yields false.
     */
    private Boolean isDownloaded(String url) {
        List<String> downloads = new ArrayList<>();
        Set<String> set = preferences.getStringSet("downloadedAssignments" + userName, null);

        downloads = set != null ? new ArrayList<>(set) : downloads;

        return downloads.contains(url);
    }

    /**
     * Colors the status bar with a darker shade from ColorVariant, only on Lollipop and later,
     * where setStatusBarColor exists. primaryColor must be a string Color.parseColor accepts, such
     * as "#3F51B5"; otherwise it throws IllegalArgumentException.
     */
    private void applyStatusBarColor() {
        Window window = getActivity().getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ColorVariant colorVariant = new ColorVariant(Color.parseColor(primaryColor));
            float[] darkerColorHsv = colorVariant.getDarkerColorHsv();

            window.setStatusBarColor(Color.HSVToColor(darkerColorHsv));
        }
    }


    /**
     * Asks before replacing an earlier download. The positive button takes the same version-based
     * path as a first download, and cancel only closes the dialog.
     */
    private void confirmRedownload(final String url, final String title, final String type, final View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        dialogBuilder.setTitle(getResources().getString(R.string.alreadyDownloaded));
        dialogBuilder.setMessage(getResources().getString(R.string.replaceDownload));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.downloadAgain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestDownload(url, title, type, view);
                }
                else {
                    downloadFile(url, title, type, view);
                }
            }
        });

        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }


    /**
     * The task carries url, title, type and view in its fields, so execute is called with no
     * params.
     */
    private void downloadFile(String url, String title, String type, View view) {
        new DownloadTask(getContext(), url, title, type, view).execute();
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }


    /**
     * A non-static inner task, so it reaches the fragment's progressDialog, createDownloadFile and
     * userName; doInBackground ignores its params.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {

        private Context context;
        private String fileUrl, fileType, fileTitle;
        private ImageView thumbnail;

        DownloadTask(Context context, String url, String title, String type, View view) {
            this.context = context;
            fileUrl = url;
            fileType = type;
            fileTitle = title;

            // Any other kind of view leaves thumbnail null, and onPostExecute then skips the tint.
            if (view instanceof ImageView)
                this.thumbnail = (ImageView) view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each task makes a new dialog and stores it in the fragment field, so hideProgress
            // dismisses the latest one.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.downloading));
            showProgress();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // createDownloadFile returns null when the folder cannot be made.
            File file = createDownloadFile(fileType, fileTitle);
            // True only if a target file was made and FileDownloader reports success.
            return file != null && FileDownloader.downloadFile(fileUrl, file);
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            super.onPostExecute(downloaded);

            hideProgress();
            // On failure the URL isn't recorded, so the next tap downloads again without the
            // redownload prompt.
            if (!downloaded) {
                Toast.makeText(context, context.getResources().getString(R.string.downloadFailed), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, context.getResources().getString(R.string.DownloadSuccessful), Toast.LENGTH_SHORT).show();
            // The green tint marks the thumbnail as downloaded without reloading the list.
            if (thumbnail != null)
                thumbnail.setColorFilter(Color.parseColor("#009866"));

            markDownloaded();
        }

        /**
         * Adds fileUrl to this user's set in the same default preferences file that isDownloaded
         * reads. It copies into a new HashSet instead of changing the instance getStringSet
         * returned, which SharedPreferences does not allow callers to modify. A URL that is
         * already present collapses in the set, so redownloads don't make it grow.
         */
        private void markDownloaded() {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();

            Set<String> set;
            List<String> downloads = new ArrayList<>();

            if (preferences.contains("downloadedAssignments" + userName)) {
                set = preferences.getStringSet("downloadedAssignments" + userName, null);

                assert set != null;

                downloads = new ArrayList<>(set);
            }

            downloads.add(fileUrl);

            set = new HashSet<>();
            set.addAll(downloads);

            editor.putStringSet("downloadedAssignments" + userName, set);
            editor.apply();
        }
    }
}
