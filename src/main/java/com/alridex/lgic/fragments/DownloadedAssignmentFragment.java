/*
 * Shows the files kept in the app's Files/DownloadedAssignment folder on external storage, with
 * the same handling as the assets list: a tap opens a PDF or an image, and a dialog confirms
 * deletion. loadFiles rebuilds two parallel lists of full paths and plain names, and refreshList
 * hands them to a new DownloadedAssetsAdapter. The tap listener, the delete dialog and the adapter
 * all use one row position to index both lists, so the lists must stay the same length. The list
 * loads when the page is visible at onActivityCreated, each time it becomes visible after that,
 * and after a granted permission for request code 123.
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

public class DownloadedAssignmentFragment extends Fragment implements ItemClickListener {

        /**
         * The inflated layout, kept so that bindViews can look up the list by id.
         */
        private View rootView;
        private ListView assetsGrid;
        /**
         * filePaths and fileNames run in parallel: index i of each refers to the same file, and
         * removals must happen in both at once.
         */
        private List<String> filePaths;
        private List<String> fileNames;
        /**
         * Replaced on every non-empty refresh; it shares its list objects with these fields, so
         * notifyDataSetChanged after a removal shows the shorter list.
         */
        private DownloadedAssetsAdapter adapter;

        /**
         * position is final so that the OK handler acts on the row that opened the dialog; only a
         * positive button is set, so closing the dialog any other way deletes nothing.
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

                    // The entry leaves both lists even when deleteFile could not remove the file.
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
                    // ext is taken from the full path after the last '.', and caption from the
                    // name between the last '-' and the last '.'; for "7-Homework.jpg", ext is
                    // "jpg" and caption is "Homework".
                    String ext  = path.substring(path.lastIndexOf(".")+1);
                    String cap = name.substring(name.lastIndexOf("-")+1);
                    String caption = cap.substring(0, cap.lastIndexOf('.'));

                    Intent intent;

                    // The match on "pdf" is case-sensitive; any other extension goes to the image
                    // screen.
                    if(ext.equals("pdf")){
                        // Before API 21 an outside PDF app is used, and the early return avoids
                        // reaching startActivity with an unset intent; from API 21 on,
                        // ViewPdf_Offline gets the path and the caption.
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
                        // The image screen gets the local path under the "imageURL" key, and the
                        // caption under "imageCaption".
                        bundle.putString("imageURL", path);
                        bundle.putSerializable("imageCaption", caption);
                        intent.putExtras(bundle);
                    }

                    startActivity(intent);
                }
            });
        }

        private void loadFiles(){
            // The folder is the external storage root, then the app_name string, then
            // /Files/DownloadedAssignment; both lists are replaced before the scan.
            File directory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/Files/DownloadedAssignment");

            filePaths = new ArrayList<>();
            fileNames = new ArrayList<>();

            // If the folder is absent or listFiles returns null, both lists stay empty, and
            // refreshList then clears the adapter.
            if(directory.isDirectory()){
                File[] files = directory.listFiles();

                if(files!=null) {
                    // Each entry from listFiles is added, folders included, in the order listFiles
                    // returns.
                    for (File file : files) {
                        filePaths.add(file.getAbsolutePath());
                        fileNames.add(file.getName());
                    }
                }
            }
        }

        private void refreshList(){
            loadFiles();
            // With no files the old adapter is taken off, since its rows would no longer match
            // the newly created empty lists.
            if(filePaths.size() > 0) {
                adapter = new DownloadedAssetsAdapter(getActivity(), filePaths, fileNames, this);
                assetsGrid.setAdapter(adapter);
            } else {
                assetsGrid.setAdapter(null);
            }
        }

        private void bindViews(){
            // The id is used exactly as spelled in the layout.
            assetsGrid = (ListView)rootView.findViewById(R.id.downloadedAssignmetGridView);
        }

        private void openPdf(String pdfPath){
            File file = new File(pdfPath);

            // The viewer receives a file: Uri built from the stored path; when no app accepts
            // application/pdf, the user sees a toast instead of a crash.
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP
            // alone.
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

            // Deletion is tried only for a regular file; other paths are skipped silently, with no
            // toast.
            if (file.isFile()) {
                if(file.delete())
                    Toast.makeText(getActivity(), getResources().getString(R.string.fileDeleted), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.cannotDeleteFile), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_downloaded_assignment, container, false);
            bindViews();
            return rootView;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Request code 123 with the first permission granted reloads the folder; if
            // grantResults is empty or denied, a toast shows, and other codes do nothing.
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
            // Reached from the adapter's ItemClickListener callback; position must still be valid
            // in the current lists.
            showDeleteDialog(getActivity(), getResources().getString(R.string.deleteFile),
                    getResources().getString(R.string.deleteMessage), position);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Non-null empty lists until the first refreshList replaces them.
            filePaths  = new ArrayList<>();
            fileNames = new ArrayList<>();

            // The tap listener is attached once, and the adapters set later inherit it through the
            // ListView.
            bindItemClickListener();
            if (getUserVisibleHint())
                refreshList();
        }

        // A hint that comes before the fragment is added leaves the load to onActivityCreated.
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if(isVisibleToUser && isAdded())
                refreshList();
        }
    }
