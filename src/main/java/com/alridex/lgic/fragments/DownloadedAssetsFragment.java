/*
 * Lists the files in the app's Files/Assets folder on external storage, opens a tapped file in a
 * PDF or image screen, and deletes a file once the user confirms a dialog. loadFiles fills two
 * parallel lists, one of paths and one of names, and refreshList wraps them in a new adapter. The
 * tap handler and the delete dialog both index the two lists by the same row position. The list
 * reloads when the page is visible in onActivityCreated, when it becomes visible later, and when
 * request code 123 reports a granted permission. bindViews, called from onCreateView, must set
 * assetsGrid before any of these run.
 */
package com.alridex.lgic.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.FullImage_Single;
import com.alridex.lgic.activities.ViewPdf_Offline;
import com.alridex.lgic.adapter.DownloadedAssetsAdapter;
import com.alridex.lgic.school_meridian.callback.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedAssetsFragment extends Fragment implements ItemClickListener {

    /**
     * Kept from onCreateView so that bindViews can find the list inside it.
     */
    private View rootView;
    private ListView assetsGrid;
    /**
     * filePaths and fileNames run in parallel: entry i of each describes the same file, so every
     * add or remove must touch both.
     */
    private List<String> filePaths;
    private List<String> fileNames;
    /**
     * Rebuilt by refreshList on each non-empty load; the delete dialog calls notifyDataSetChanged
     * on it, which works because it holds the same list objects the dialog shortens.
     */
    private DownloadedAssetsAdapter adapter;

    /**
     * The final position is captured by the OK handler, so the deleted entry is the row that
     * opened the dialog; there is no cancel button, and dismissing the dialog leaves everything as
     * it was.
     */
    private void showDeleteDialog(Context context, String title, String message, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String path = filePaths.get(position);
                deleteFile(path);

                // Both lists drop the entry whether or not deleteFile removed the file from disk.
                filePaths.remove(position);
                fileNames.remove(position);
                adapter.notifyDataSetChanged();
            }
        });

        builder.create().show();
    }

    private void bindItemClickListener(){
        assetsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = fileNames.get(position);
                String path = filePaths.get(position);
                // Worked example: name "12-Notes.pdf" gives ext "pdf", then cap "Notes.pdf", then
                // caption "Notes"; a name with no '-' keeps the whole name in cap, because
                // lastIndexOf returns -1 and adding 1 gives 0.
                String ext  = path.substring(path.lastIndexOf(".")+1);
                String cap = name.substring(name.lastIndexOf("-")+1);
                String caption = cap.substring(0, cap.lastIndexOf('.'));

                Intent intent;

                // Only the exact lowercase "pdf" goes down the PDF branch; every other extension,
                // "PDF" included, opens in the image screen.
                if(ext.equals("pdf")){
                    // Below API 21 the file is handed to an outside viewer, and the return skips
                    // startActivity because intent is never set on that branch.
                    if(Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP){
                        openPdf(path);
                        return;
                    }

                   else{
                        intent = new Intent(getActivity(), ViewPdf_Offline.class);
                        intent.putExtra("pdfPath", path);
                        intent.putExtra("pdfName", caption);
                    }
                }

                else{
                    intent = new Intent(getActivity(), FullImage_Single.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imageURL", path);
                    bundle.putSerializable("imageCaption", caption);
                    intent.putExtras(bundle);
                }

                startActivity(intent);
            }
        });
    }

    private void loadFiles(){
        // The path is the external storage root, then the app_name string, then /Files/Assets;
        // fresh lists are made before the scan so a reload never appends to old entries.
        File directory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/Files/Assets");

        filePaths = new ArrayList<>();
        fileNames = new ArrayList<>();

        // A missing folder, or a null from listFiles, leaves both lists empty; entries keep
        // whatever order listFiles gives.
        if(directory.isDirectory()){
            File[] files = directory.listFiles();

            if(files!=null) {
                for (File file : files) {
                    filePaths.add(file.getAbsolutePath());
                    fileNames.add(file.getName());
                }
            }
        }
    }

    private void refreshList(){
        loadFiles();
        // On an empty folder the old adapter is taken off, so no stale row is left over the new
        // empty filePaths and fileNames.
        if(filePaths.size() > 0) {
            // The new adapter gets the lists that loadFiles just made, so later removals in the
            // delete dialog reach it.
            adapter = new DownloadedAssetsAdapter(getActivity(), filePaths, fileNames, this);
            assetsGrid.setAdapter(adapter);
        } else {
            assetsGrid.setAdapter(null);
        }
    }

    private void bindViews(){
        assetsGrid = (ListView)rootView.findViewById(R.id.downloadedAssetsGridView);
    }

    private void openPdf(String pdfPath){
        File file = new File(pdfPath);

        // Uri.fromFile gives a file: Uri of the stored path; if no installed app handles
        // application/pdf, the ActivityNotFoundException is shown as a toast.
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        }

        catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.noAppToViewPdf), Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteFile(String path) {
        File file = new File(path);

        // Only a regular file is deleted; for a folder or a path that no longer exists, nothing
        // happens and no toast appears.
        if (file.isFile()) {
            if(file.delete())
                Toast.makeText(getActivity(), getResources().getString(R.string.fileDeleted), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getActivity(), getResources().getString(R.string.cannotDeleteFile), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_downloaded_assets, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 123, a grant of the first permission reloads the list; a denial or an
        // empty result array shows a toast instead, and every other code is ignored.
        switch (requestCode){
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    refreshList();
                else
                    Toast.makeText(getContext(), getResources().getString(R.string.noPerToCreateFile), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick2(View view, int position) {
        // Called through ItemClickListener by the adapter, with a position that indexes the same
        // two lists.
        showDeleteDialog(getActivity(), getResources().getString(R.string.deleteFile),
                getResources().getString(R.string.deleteMessage), position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Empty lists keep the fields non-null until the first load, which is skipped while the
        // page is hidden.
        filePaths  = new ArrayList<>();
        fileNames = new ArrayList<>();

        // Bound once here; later refreshes only swap the adapter, and the listener stays on the
        // ListView.
        bindItemClickListener();
        if (getUserVisibleHint())
            refreshList();
    }

    /**
     * The list reloads each time this page becomes visible. A hint that comes before the fragment
     * is added leaves the load to onActivityCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && isAdded())
            refreshList();
    }
}
