/*
 * Shows asset categories in a grid and opens the details screen for a tapped category.
 * onActivityCreated sets up preferences and the progress dialog, and then loadAssets runs.
 * loadAssets either fetches through AssetsApi and caches the raw JSON under "assetsToDownload",
 * or, when offline, reads that cache. Both routes end in parseAssets, which rebuilds the assets
 * list of Schedule objects, each holding its Participant files, and installs a new adapter and
 * click handler on the grid.
 */
package com.alridex.lgic.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.AssetsDetails;
import com.alridex.lgic.api.AssetsApi;
import com.alridex.lgic.callback.EntryListener;
import com.alridex.lgic.model.Participant;
import com.alridex.lgic.model.Schedule;
import com.alridex.lgic.network.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadsFragment extends Fragment {

    private GridView gridView;
    private SharedPreferences preferences;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt by parseAssets and passed whole to the details screen; inside parseAssets a local of
     * the same name holds one category's files.
     */
    private List<Schedule> assets = new ArrayList<>();
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_downloads, container, false);
        bindViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both must exist before loadAssets runs, since it uses them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        progressDialog = new ProgressDialog(getContext());

        loadAssets();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A loading dialog still shown goes with the view; a new view loads again.
        hideProgress();
    }

    private void bindViews() {
        gridView = rootView.findViewById(R.id.assetsGridView);
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void loadAssets() {

        if (new AppUtils(getContext()).isOnline()) {

            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_progress_dialog));
            showProgress();

            new AssetsApi().fetchDownloads(new EntryListener() {
                @Override
                public void accept(String result) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // Cached before the isAdded check, so later offline loads see the newest data
                    // even if the user had already left the screen.
                    editor.putString("assetsToDownload", result);
                    editor.apply();
                    // An answer that comes after the user has left the screen is only cached.
                    if (isAdded()) {
                        parseAssets(result);
                        hideProgress();
                    }
                }
            });
        }
        else {
            // Load assets from local storage
            String assetsToDownload = preferences.getString("assetsToDownload", "");
            // With nothing cached, the empty default fails to parse as a JSON array; parseAssets
            // catches the exception and the grid gets an empty adapter.
            parseAssets(assetsToDownload);
        }
    }

    /**
     * Clearing first keeps repeat loads from stacking entries. A JSONException stops the loop and
     * leaves the categories parsed before it in the list, and the adapter is set either way.
     */
    private void parseAssets(String result) {
        assets.clear();
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Schedule asset = new Schedule();

                JSONArray assets_array = jsonObject.getJSONArray("content");
                // Shadows the field; the field is reached as this.assets below, and after the loop
                // plain assets refers to the field again.
                List<Participant> assets = new ArrayList<>();

                for (int j = 0; j < assets_array.length(); j++) {

                    JSONObject index = assets_array.getJSONObject(j);

                    Participant obj = new Participant();

                    obj.setId(index.getString("id"));
                    obj.setType(index.getString("type"));
                    obj.setCaption(index.getString("caption"));
                    obj.setUrl(index.getString("file"));

                    assets.add(obj);
                }

                asset.setFiles(assets);

                // The click handler parses the category id back with
                // Integer.parseInt, which throws NumberFormatException if it is not numeric.
                asset.setCategoryId(jsonObject.getString("cat_id"));
                asset.setDate(jsonObject.getString("date"));
                asset.setName(jsonObject.getString("name"));
                asset.setImage(jsonObject.getString("image"));

                this.assets.add(asset);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        com.alridex.lgic.adapter.AssetsGridAdapter adapter = new com.alridex.lgic.adapter.AssetsGridAdapter(getContext(), assets);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent assetsDetilsIntent = new Intent(getContext(),AssetsDetails.class);

                // position indexes the field list, which is the one the adapter shows.
                int catid =Integer.parseInt(assets.get(position).getCategoryId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("assetsList", (Serializable) assets);
                bundle.putInt("catId", catid);
                assetsDetilsIntent.putExtras(bundle);
                startActivity(assetsDetilsIntent);
            }
        });
    }
}
