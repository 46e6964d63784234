/*
 * A full-screen, swipeable image gallery. onCreate takes the image paths, captions, start position
 * and album id from the intent extras. ImagePagerAdapter then builds a zoomable PhotoView for each
 * page and loads it with Glide while a shared progress bar shows. Page changes update the
 * "n/total" counter and the caption. The share button takes the bitmap of the page the adapter
 * last marked as current, inserts it into MediaStore and offers it through a chooser. The dialog
 * receiver is registered in onResume and removed in onPause and onStop.
 */
package com.alridex.lgic.activities;

import uk.co.senab.photoview.PhotoView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alridex.lgic.R;
import com.alridex.lgic.adapter.ImagePageTransformer;
import com.alridex.lgic.helper.ColorVariant;

import java.util.ArrayList;
import java.util.List;

public class FullImage extends AppCompatActivity implements View.OnClickListener {
    private List<String> captions;
    private TextView captionView;
    private TextView counterView;
    /**
     * Image URLs shown by the pager; the list's size is both the page count and the counter's
     * total.
     */
    private List<String> imagePaths;
    /**
     * Index of the first page to show, read from the extras; getInt gives 0 when the key is
     * absent.
     */
    private int position;
    private ImageView shareButton;
    private Toolbar toolbar;
    private ViewPager viewPager;

    protected BroadcastReceiver messageReceiver;

    /**
     * Each page is the PhotoView itself. instantiateItem returns the view it adds, so
     * isViewFromObject can compare by identity and destroyItem can remove the object as a view.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private android.content.Context context;
        private List<String> imagePaths;
        private ProgressBar progressBar;
        /**
         * The pager sets this through setPrimaryItem, and onClick reads it to share the page in
         * view.
         */
        private PhotoView currentPage;
        int albumId;

        private ImagePagerAdapter(android.content.Context context, List<String> imagePaths, int album) {
            this.imagePaths = new ArrayList();
            this.context = context;
            this.imagePaths = imagePaths;
            this.albumId = album;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return this.imagePaths.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            this.currentPage = (PhotoView) object;
        }

        public View createPage(ViewGroup container, int position) {
            // The progress bar belongs to the activity layout, so all pages share one. The pager
            // also creates neighbouring pages, and the load of any of them can show or hide it.
            this.progressBar = (ProgressBar) FullImage.this.findViewById(R.id.progressBar);
            PhotoView mImageView = new PhotoView(container.getContext());
            this.progressBar.setVisibility(View.VISIBLE);
            // Hide the progress bar once the image is loaded
            Glide.with(context).load(this.imagePaths.get(position)).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                    // The bar is hidden only on success; when a load fails it stays as it is.
                    // Returning false in both callbacks lets Glide carry on with its normal
                    // handling, such as setting the image into the view.
                    ImagePagerAdapter.this.progressBar.setVisibility(View.INVISIBLE);
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(mImageView);
            // The view is attached to the container before it is returned, because the pager
            // expects instantiateItem to have added it.
            container.addView(mImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return mImageView;
        }
    }

    public FullImage() {
        this.captions = new ArrayList();
        this.imagePaths = new ArrayList();
        // Shows messages broadcast with action "1000" as a dialog
        this.messageReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // A dialog needs a live window, so none is built once the activity is finishing.
                if (!FullImage.this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FullImage.this);
                    builder.setTitle(intent.getStringExtra("title"));
                    builder.setMessage(intent.getStringExtra("message"));
                    builder.setPositiveButton(FullImage.this.getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    builder.create().show();
                }
            }
        };
    }

    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.imageAppBar);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.toolbar.setBackgroundColor(Color.parseColor("#212121"));
            // Needs counterView, position and imagePaths to be set first, which onCreate does
            // before calling here. For example, position 2 of 5 images reads "3/5".
            this.counterView.setText((this.position + 1) + "/" + this.imagePaths.size());
            // captionView is found only inside this branch, and onPageSelected later writes to it.
            this.captionView = (TextView) findViewById(R.id.imageCaption);
            try {
                // Any exception here, such as from a captions list that is null or shorter than
                // position, is swallowed and leaves the caption as laid out.
                this.captionView.setText(this.captions.get(this.position));
            } catch (Exception e) {
            }
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_share) {
            // The page now shown, as the pager last told its adapter.
            Bitmap bitmap = ((GlideBitmapDrawable) ((ImagePagerAdapter) this.viewPager.getAdapter()).currentPage.getDrawable()).getBitmap();
            try {
                // insertImage saves the bitmap to the device's image store and returns its content
                // URI as a string. If any step throws, the stack trace is printed and no chooser
                // opens.
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/png");
                startActivity(Intent.createChooser(shareIntent, "Share image via"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
        this.counterView = (TextView) findViewById(R.id.tv_counter);
        this.shareButton = (ImageView) findViewById(R.id.iv_share);
        this.shareButton.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // These extras must be present: the bundle is dereferenced directly, and the two lists are
        // cast from Serializable to List.
        this.position = bundle.getInt("position");
        int albumId = bundle.getInt("albumId");
        this.captions = (List) bundle.getSerializable("imageCaptionList");
        this.imagePaths = (List) bundle.getSerializable("imagePathList");
        // Runs after the extras are read because it renders the counter and caption for position.
        setupToolbar();
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        assert this.viewPager != null;
        // The true argument makes the pager draw pages in reverse order while ImagePageTransformer
        // adjusts them during a swipe.
        this.viewPager.setPageTransformer(true, new ImagePageTransformer());
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, this.imagePaths, albumId);
        this.viewPager.setAdapter(adapter);
        // Set after the adapter so the pager has pages to jump to. The listener is added
        // afterwards, so this first jump does not go through onPageSelected, and setupToolbar
        // shows the first counter and caption instead.
        this.viewPager.setCurrentItem(this.position);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                // For example, index 0 of 4 images reads "1/4".
                FullImage.this.counterView.setText((index + 1) + "/" + FullImage.this.imagePaths.size());
                // Captions may be shorter than imagePaths; an image without one shows a blank
                // caption.
                FullImage.this.captionView.setText(index < FullImage.this.captions.size() ? FullImage.this.captions.get(index) : "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        // The receiver listens for action "1000" only while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        // This unregisters on pause, and onStop unregisters again. The receiver is registered back
        // in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageReceiver);
        super.onPause();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
