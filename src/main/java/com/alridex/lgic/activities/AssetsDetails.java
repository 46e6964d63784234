/*
 * Lists the files of one download category in a grid and downloads a tapped file to external
 * storage. onCreate picks, from the serialized "assetsList", the category whose id equals the
 * "catId" extra, and DownloadDetailAdapter shows its files and reports taps to onItemClick2. That
 * method checks the connection and the per-user record of downloaded URLs, then runs DownloadTask.
 * The task gets a cleared target from createDownloadFile and downloads on a worker thread. On
 * success it records the URL and redraws the grid.
 */
package com.alridex.lgic.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.DownloadDetailAdapter;
import com.alridex.lgic.helper.FileDownloader;
import com.alridex.lgic.model.Participant;
import com.alridex.lgic.model.Schedule;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.school_meridian.callback.ItemClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Files of one download category (extras "assetsList" and "catId" from DownloadsFragment). The
 * download icon saves a file into Files/Assets, which DownloadedAssetsFragment lists, and records
 * its URL under "downloadedSet" plus the user name, which DownloadDetailAdapter colours green.
 */
public class AssetsDetails extends AppCompatActivity implements ItemClickListener {

    /**
     * Starts empty and is replaced by the matching category's list; with no match, the grid is
     * empty and the title unchanged.
     */
    private List<Participant> files = new ArrayList<>();
    private DownloadDetailAdapter adapter;
    private SharedPreferences preferences;
    /**
     * Suffix of the preference key for the downloaded set, so each user name has its own record.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_details);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        userName = preferences.getString("userName", "");

        Toolbar toolbar = findViewById(R.id.assetsToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(preferences.getString("primaryColor", "")));

        Bundle bundle = getIntent().getExtras();
        List<Schedule> assets = (List<Schedule>) bundle.getSerializable("assetsList");
        int catId = bundle.getInt("catId");
        // Every asset is checked, and a later match overrides an earlier one; category ids must be
        // numeric text for parseInt.
        for (Schedule asset : assets) {
            if (Integer.parseInt(asset.getCategoryId()) == catId) {
                files = asset.getFiles();
                setTitle(asset.getName());
            }
        }

        GridView gridView = findViewById(R.id.assetsDetailGridView);
        adapter = new DownloadDetailAdapter(this, files, this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick2(View view, int position) {
        // Offline, only a notice is shown. A file whose URL is already recorded asks before
        // downloading again, and any other file starts downloading at once.
        final Participant file = files.get(position);

        if (!new AppUtils(this).isOnline()) {
            new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.noInternetConnection))
                    .setPositiveButton(getResources().getString(R.string.ok), null).create().show();
        } else if (downloadedSet().contains(file.getUrl())) {
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.alreadyDownloaded))
                    .setMessage(getResources().getString(R.string.replaceDownload))
                    .setPositiveButton(getResources().getString(R.string.downloadAgain), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new DownloadTask(file).execute();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), null).create().show();
        } else {
            new DownloadTask(file).execute();
        }
    }

    private Set<String> downloadedSet() {
        // The set returned by getStringSet must not be modified, so a copy is made that callers
        // can add to and store back.
        return new HashSet<>(preferences.getStringSet("downloadedSet" + userName, new HashSet<String>()));
    }

    /**
     * Deletes earlier copies of the same caption and returns "<time>-<caption>.png|.pdf" inside
     * Files/Assets, or null if the folder cannot be made or the caption leads out of it.
     */
    private File createDownloadFile(Participant file) {
        File directory = new File(Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name) + "/Files/Assets");
        // Only the type "image" gets .png, and every other type is saved as .pdf; a caption "Fees"
        // of type "image" gives "Fees.png".
        String fileName = file.getCaption() + (file.getType().equals("image") ? ".png" : ".pdf");

        File[] allFiles = directory.listFiles();
        if (allFiles != null) {
            // Earlier copies of the same caption, such as "123-Fees.png", end in "-Fees.png" and
            // are deleted before the new name is made, so after a successful download only the
            // newest copy remains.
            for (File allFile : allFiles) {
                if (allFile.getName().endsWith("-" + fileName))
                    allFile.delete();
            }
        }
        if (!directory.exists() && !directory.mkdirs())
            return null;

        // The timestamp prefix keeps the names distinct. The canonical-path test returns null for
        // a caption such as "../x" that would resolve outside the folder.
        File target = new File(directory, System.currentTimeMillis() + "-" + fileName);
        try {
            if (target.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator))
                return target;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<Void, Void, Boolean> {

        private Participant file;
        private ProgressDialog progressDialog;

        DownloadTask(Participant file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AssetsDetails.this);
            progressDialog.setMessage(getResources().getString(R.string.downloading));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread, and a null target ends the task as failed without any
            // network request.
            File target = createDownloadFile(file);
            if (target == null)
                return false;
            FileDownloader.downloadFile(file.getUrl(), target);
            // Success is judged by whether the file exists afterwards; any value downloadFile
            // might return is not used.
            return target.isFile();
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            progressDialog.dismiss();
            if (!saved) {
                Toast.makeText(AssetsDetails.this, getResources().getString(R.string.downloadFailed), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(AssetsDetails.this, getResources().getString(R.string.DownloadSuccessful), Toast.LENGTH_SHORT).show();

            // Runs on the main thread. The URL is recorded only after a file was saved, and
            // notifyDataSetChanged lets the adapter recolour that item.
            Set<String> set = downloadedSet();
            set.add(file.getUrl());
            preferences.edit().putStringSet("downloadedSet" + userName, set).apply();
            adapter.notifyDataSetChanged();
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
