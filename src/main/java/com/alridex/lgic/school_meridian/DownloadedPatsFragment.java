package com.alridex.lgic.school_meridian;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.ViewPdf_Offline;
import com.alridex.lgic.school_meridian.adapter.DownloadedPatsAdapter;

import java.io.File;

/**
 * Lists PDFs already saved under the app's "Pats" folder on external storage and opens the one
 * tapped.
 */
public class DownloadedPatsFragment extends Fragment {

    private GridView gridView;
    /**
     * Starts empty so setUserVisibleHint() can hand it to the adapter before any folder scan has run.
     */
    private String[] filePaths = {};
    private String[] fileNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.meridian_fragment_downloaded_pats, container, false);
        gridView = (GridView) rootView.findViewById(R.id.downloadedGridView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fileNames and filePaths are filled together in loadPdfFiles, so one position
                // indexes the same file in both.
                String pdfName = fileNames[position];
                String pdfPath = filePaths[position];
                // From Lollipop on, the file opens in the in-app viewer. Older devices hand it to
                // any installed PDF app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(getContext(), ViewPdf_Offline.class);
                    intent.putExtra("pdfPath", pdfPath);
                    intent.putExtra("pdfName", pdfName);
                    startActivity(intent);
                } else {
                    openPdf(pdfPath);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Rescans the folder each time the fragment becomes visible to the user, so files downloaded
     * from the other tab show up. A hint that comes before the view exists leaves the scan to
     * onActivityCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            loadPdfFiles();
            // The adapter is set after every scan, so an emptied folder empties the grid. When the
            // folder is missing, it gets the arrays of the last scan.
            if (filePaths != null) {
                DownloadedPatsAdapter adapter = new DownloadedPatsAdapter(getContext(), filePaths, fileNames);
                gridView.setAdapter(adapter);
            }
        }
    }

    private void loadPdfFiles() {
        String folderName = Environment.getExternalStorageDirectory()
                + File.separator + getResources().getString(R.string.app_name) + File.separator + "Pats";
        File folder = new File(folderName);
        // If the folder is missing or cannot be listed, the arrays from the last scan are kept
        // unchanged.
        File[] files = folder.listFiles();
        if (files != null) {
            filePaths = new String[files.length];
            fileNames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                filePaths[i] = files[i].getAbsolutePath();
                fileNames[i] = files[i].getName();
            }
        }
    }

    private void openPdf(String fileName) {
        File file = new File(fileName);
        Uri target = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(target, "application/pdf");
        // If no installed app can view PDFs, the user gets a toast instead of a crash.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), getResources().getString(R.string.noAppToViewPdf), Toast.LENGTH_SHORT).show();
        }
    }
}
