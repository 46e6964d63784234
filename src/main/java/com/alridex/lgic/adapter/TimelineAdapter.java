/*
 * Feeds a RecyclerView timeline from one mixed list of model objects: events, notifications,
 * gallery albums, calendar entries, a header, dividers, a bus-route map and a homework strip.
 * Callers fill the list through the add methods and addBusAndHomework, then call refresh.
 * getItemViewType maps each object's class to a number, onCreateViewHolder inflates the matching
 * row, and onBindViewHolder fills it. Rows are tinted with a primary color read from shared
 * preferences, and gallery rows re-read the stored gallery JSON to build the full image lists they
 * pass to the image viewer. The bus row's MapView uses this adapter as its ready callback, so the
 * last bound route is kept in a field for onMapReady.
 */
package com.alridex.lgic.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alridex.lgic.R;
import com.alridex.lgic.activities.BusGpsLocations;
import com.alridex.lgic.activities.EventDetail;
import com.alridex.lgic.activities.FullImage;
import com.alridex.lgic.activities.Gallery;
import com.alridex.lgic.fragments.HomeFragment;
import com.alridex.lgic.helper.HtmlCompat;
import com.alridex.lgic.model.CalendarEvent;
import com.alridex.lgic.model.Category;
import com.alridex.lgic.model.Contact2;
import com.alridex.lgic.model.EventItem;
import com.alridex.lgic.model.GalleryItem;
import com.alridex.lgic.model.HomeworkResponse;
import com.alridex.lgic.model.NotificationItem;
import com.alridex.lgic.model.Notice;
import com.alridex.lgic.model.Profile2;
import com.alridex.lgic.model.TitleHolder;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.viewholder.CalendarViewHolder;
import com.alridex.lgic.viewholder.DividerViewHolder;
import com.alridex.lgic.viewholder.EventViewHolder;
import com.alridex.lgic.viewholder.GalleryViewHolder;
import com.alridex.lgic.viewholder.HomeworkViewHolder;
import com.alridex.lgic.viewholder.MapViewHolder;
import com.alridex.lgic.viewholder.MultiImageViewHolder;
import com.alridex.lgic.viewholder.NotificationCardViewHolder;
import com.alridex.lgic.viewholder.UserThumbViewHolder;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnMapReadyCallback {

    /**
     * Rows in display order. The adapter position is an index into this list, and the class of
     * each entry alone decides its row type.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Becomes true once addBusAndHomework has put its divider at index 0, so later calls insert
     * only at index 1 and do not add a second divider.
     */
    public Boolean dividerAdded = false;
    private int pendingIndex = 0;
    private Context context;
    private List<HomeworkResponse.HomeworkEntry> homeworkList = new ArrayList<>();
    private SharedPreferences preferences;
    /**
     * Read once in the constructor. Every bind passes it to Color.parseColor, so the stored value
     * must be a color string that method accepts, such as #RRGGBB.
     */
    private String primaryColor;
    /**
     * Set from the model whenever a bus row is bound, and read later by onMapReady. With several
     * bus rows, the one bound last is the one drawn.
     */
    private Contact2 busRoute;
    /**
     * Replaced each time the homework row is bound.
     */
    private HomeworkAdapter nestedAdapter;
    private HomeFragment homeFragment;
    /**
     * Handed to HomeFragment.initMap together with each newly inflated bus map view.
     */
    private Bundle args;

    public TimelineAdapter(Context context, HomeFragment homeFragment, Bundle args) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().apply();
        primaryColor = preferences.getString("primaryColor", "");
        this.homeFragment = homeFragment;
        this.args = args;
    }

    /**
     * Puts the divider at the top, then either the homework or the bus route directly below it at
     * index 1. When both are given, only the homework is added; when both are null, nothing
     * changes. Rows already in the list shift down by the inserted count. The homework entries are
     * also kept in homeworkList for the nested list that case 9 binds.
     */
    public void addBusAndHomework(Notice item, Contact2 busRoute, HomeworkResponse homeworkResponse) {
        if (busRoute != null || homeworkResponse != null) {
            if (!dividerAdded) {
                items.add(0, item);
                dividerAdded = true;
            }

            if (homeworkResponse != null) {
                items.add(1, homeworkResponse);
                homeworkList = homeworkResponse.getMessage();
            } else {
                items.add(1, busRoute);
            }
        }
    }

    // horizontal list of homework entries
    private void setupRecycler(RecyclerView homeworkView, List<HomeworkResponse.HomeworkEntry> homeworkList) {
        // Runs on every bind of the homework row, so a new layout manager and a new
        // HomeworkAdapter replace whatever the RecyclerView had, and nestedAdapter always points
        // at the latest one.
        homeworkView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        nestedAdapter = new HomeworkAdapter(context, homeworkList);
        homeworkView.setAdapter(nestedAdapter);
    }

    /**
     * Only Button instances are recolored, and the cast assumes the button's background is a
     * GradientDrawable. setColor replaces that shape's fill with the primary color.
     */
    private void tintButton(View button) {
        if (button instanceof Button) {
            GradientDrawable buttonShape = (GradientDrawable) button.getBackground();
            buttonShape.setColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * Builds and shows a dialog with a notification's title, date and message, plus an image that
     * opens full screen. A parents-availability section is shown only when requirement is exactly
     * "1", and the image is hidden when imagePath is empty.
     */
    private void showNotificationDialog(String title, String date, String message, String requirement, String imagePath) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.notification_detail, null);
        Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);

        final TextView notificationTitle = (TextView) view.findViewById(R.id.notificationTitle);
        final TextView notificationMessage = (TextView) view.findViewById(R.id.notificationDetail);
        final TextView parentsMessage = (TextView) view.findViewById(R.id.parentAvaTV);
        final TextView notificationDate = (TextView) view.findViewById(R.id.dateTV);
        final Button doneButton = (Button) view.findViewById(R.id.doneBtn);
        final ImageView icon = (ImageView) view.findViewById(R.id.notificationIcon);
        final ImageView notificationImage = (ImageView) view.findViewById(R.id.notificationImageView);
        View titleView = view.findViewById(R.id.title_view);
        LinearLayout requirementLayout = (LinearLayout) view.findViewById(R.id.parentsRequirement);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.detailContainer);
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // limit the dialog's scrollable area to 700px
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Runs on every layout pass of the container, not just once. When the scroll
                    // view grows past 700, its layout height is pinned to 700 and requestLayout
                    // applies it, after which the check no longer fires. The limit is in raw
                    // pixels, so its on-screen size varies with screen density.
                    public void onGlobalLayout() {
                        if (scrollView.getHeight() > 700) {
                            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                            params.height = 700;

                            scrollView.requestLayout();
                        }
                    }
                });

        dialog.setContentView(view);
        notificationTitle.setText(title);
        notificationMessage.setText(message);
        notificationDate.setText(date);
        notificationDate.setTextColor(Color.parseColor(primaryColor));
        parentsMessage.setText(context.getResources().getString(R.string.parentsAvailability) + ": ");
        tintButton(doneButton);
        titleView.setBackgroundColor(Color.parseColor(primaryColor));
        icon.setImageResource(R.mipmap.ic_calendar_day);
        icon.setColorFilter(Color.parseColor(primaryColor));
        if (!imagePath.isEmpty()) {
            notificationImage.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(notificationImage);
        } else {
            notificationImage.setVisibility(View.GONE);
        }
        // Any value other than "1" hides the section. Each dialog inflates its own view, so there
        // is no earlier state to undo.
        if (!requirement.equals("1")) {
            requirementLayout.setVisibility(View.GONE);
        }
        // The dialog is shown before the listeners are attached. Both steps run on the UI thread
        // within this call, so no click can be handled between them.
        dialog.show();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Opens the full-screen viewer with one-item lists holding this image and the title as its
        // caption, at position 0 with album id 0.
        notificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> imagePathList = new ArrayList<String>();
                List<String> imageCaptionList = new ArrayList<String>();
                int position = 0;
                int albumId = 0;

                imagePathList.add(imagePath);
                imageCaptionList.add(title);

                openFullImage(imagePathList, imageCaptionList, position, albumId);
            }
        });
    }

    /**
     * Starts FullImage with the image paths, their captions, the index to open at and an album id.
     * The casts to Serializable hold because every caller in this class passes an ArrayList, and
     * captions line up with paths by index.
     */
    private void openFullImage(List<String> imagePathList, List<String> imageCaptionList, int position, int albumId) {
        Intent intent = new Intent(context, FullImage.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("imagePathList", (Serializable) imagePathList);
        bundle.putSerializable("imageCaptionList", (Serializable) imageCaptionList);
        bundle.putInt("position", position);
        bundle.putInt("albumId", albumId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the text after the last dot is exactly png, jpg or jpeg. With no dot,
     * lastIndexOf gives -1 and the whole string is compared, so "png" alone passes. Matching is
     * case-sensitive: "photo.jpg" passes but "photo.JPG" does not.
     */
    private boolean isImageFile(String path) {
        boolean isImagePath = false;
        int dotIndex = path.lastIndexOf(".");
        String subString = path.substring(dotIndex + 1);

        if (subString.equals("png") || subString.equals("jpg") || subString.equals("jpeg"))
            isImagePath = true;

        return isImagePath;
    }

    /**
     * Parses the gallery JSON cached under galleryResponse into albums with their images. Each
     * array element needs album_id, date, name, image and a content array whose items need id,
     * caption, image and image_thumb. On the first missing key or malformed value, the exception
     * is printed and the albums completed so far are returned, without the one being read. Gallery
     * rows call this on every bind.
     */
    private List<Category> loadGalleryAlbums() {
        String JSONString = preferences.getString("galleryResponse", "");
        List<Category> albumList = new ArrayList<Category>();
        try {
            JSONArray galleryResponse = new JSONArray(JSONString);

            for(int i = 0; i < galleryResponse.length(); i++) {
                Category albumItem = new Category();
                List<Profile2> item = new ArrayList<Profile2>();
                JSONObject album = galleryResponse.getJSONObject(i);
                String albumId = album.getString("album_id");
                String albumDate = album.getString("date");
                String albumName = album.getString("name");
                String albumbImagePath = album.getString("image");
                JSONArray images = album.getJSONArray("content");
                for(int j = 0; j < images.length(); j++) {
                    JSONObject image = images.getJSONObject(j);
                    String imageId = image.getString("id");
                    String imageCaption = image.getString("caption");
                    String imagePath = image.getString("image");
                    String imageThumbPath = image.getString("image_thumb");
                    Profile2 imageObject = new Profile2();
                    imageObject.setId(imageId);
                    imageObject.setCaption(imageCaption);
                    imageObject.setImagePath(imagePath);
                    imageObject.setThumbnailPath(imageThumbPath);
                    item.add(imageObject);
                }
                albumItem.setId(albumId);
                albumItem.setName(albumName);
                albumItem.setDate(albumDate);
                albumItem.setImage(albumbImagePath);
                albumItem.setImages(item);
                albumList.add(albumItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return albumList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // view types: 1 event, 2 notification, 3 single-image gallery, 4 calendar, 5 header,
    // 6 multi-image gallery, 7 divider, 8 bus route map, 9 homework
    @Override
    public int getItemViewType(int position) {
        // Checks run in this order and the first instanceof match wins; anything unmatched gets 0.
        // Because a GalleryItem with two or more images becomes type 6, a type 6 row always has at
        // least two images to load.
        if (items.get(position) instanceof TitleHolder)
            return 5;
        else if (items.get(position) instanceof Contact2)
            return 8;
        else if (items.get(position) instanceof HomeworkResponse)
            return 9;
        else if (items.get(position) instanceof Notice)
            return 7;
        else if (items.get(position) instanceof EventItem)
            return 1;
        else if (items.get(position) instanceof CalendarEvent)
            return 4;
        else if (items.get(position) instanceof GalleryItem) {
            // single image when there is only one image
            if (((GalleryItem) items.get(position)).getImages().size() <= 1)
                return 3;
            // if there are two or more images in a single gallery album then there will be two thumbnail image views
            else
                return 6;
        }
        else if (items.get(position) instanceof NotificationItem)
            return 2;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                return new EventViewHolder(inflater.inflate(R.layout.timeline_event_row, parent, false));
            case 2:
                return new NotificationCardViewHolder(inflater.inflate(R.layout.notification_row, parent, false));
            case 3:
                return new GalleryViewHolder(inflater.inflate(R.layout.gallery_row, parent, false));
            case 4:
                return new CalendarViewHolder(inflater.inflate(R.layout.calendar_row, parent, false));
            case 5:
                return new UserThumbViewHolder(inflater.inflate(R.layout.timeline_header_row, parent, false));
            case 6:
                return new MultiImageViewHolder(inflater.inflate(R.layout.gallery_row_two_img, parent, false));
            case 7:
                return new DividerViewHolder(inflater.inflate(R.layout.divider_layout, parent, false));
            case 8: {
                View view = inflater.inflate(R.layout.item_timeline_now_bus_route, parent, false);
                MapView mapView = (MapView) view.findViewById(R.id.maps_view_now);

                // The map view goes to the fragment as soon as it is inflated, together with the
                // constructor's args. The map itself is requested later in onBindViewHolder
                // through getMapAsync.
                homeFragment.initMap(args, mapView);
                return new MapViewHolder(view);
            }
            case 9:
                return new HomeworkViewHolder(inflater.inflate(R.layout.item_timeline_now_homework, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Switches on the holder's view type, which getItemViewType produced for this position, so
        // each cast below matches the object at items.get(position).
        switch (holder.getItemViewType()) {
            case 7 : {
                final DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
                String title = ((Notice) (items.get(position))).getMessage();

                dividerViewHolder.getDividerText().setText(title);
                dividerViewHolder.getDividerView().setBackgroundColor(Color.parseColor(primaryColor));
                break;
            }
            case 1: {
                final EventViewHolder eventViewHolder = (EventViewHolder) holder;
                final EventItem eventItem = (EventItem) (items.get(position));
                final String title = eventItem.getTitle();
                final String desc = eventItem.getDescription();
                final String date = eventItem.getDate();
                final String image = eventItem.getImage();
                final String startDate = eventItem.getStartDate();
                final String endDate = eventItem.getEndDate();

                eventViewHolder.getIconView().setImageResource(R.mipmap.timeline_event);
                eventViewHolder.getIconView().setColorFilter(Color.parseColor(primaryColor));
                eventViewHolder.getTitleView().setText(HtmlCompat.toSpanned(title));
                // The date row shows the start date. Its first ten characters are parsed as
                // year-month-day and printed as day number and English month name, so day 5 of
                // month 3 becomes "5 March". On a parse failure the exception is printed and the
                // date view is not set in this pass.
                String dateString = startDate;
                SimpleDateFormat readableFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    Date d = readableFormat.parse(dateString.substring(0, 10));
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM", Locale.ENGLISH);
                    dateString = dateFormat.format(d);
                    eventViewHolder.getDateView().setText(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                eventViewHolder.getDescriptionView().setText(HtmlCompat.toSpanned(desc));
                // The image block appears only when the path ends in png, jpg or jpeg. Otherwise
                // it is hidden, which also clears it for a recycled holder that showed an image
                // before.
                if (isImageFile(image)) {
                    Glide
                            .with(context)
                            .load(image)
                            .into(eventViewHolder.getImageView());
                    eventViewHolder.getImageLayout().setVisibility(View.VISIBLE);
                } else {
                    eventViewHolder.getImageLayout().setVisibility(View.GONE);
                }
                // Tapping the card opens EventDetail with the values captured as finals at bind
                // time, so the detail screen gets the same data this row was bound with.
                eventViewHolder.getCardView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("eventTitle", title);
                        bundle.putString("eventDesc", desc);
                        bundle.putString("eventDate", date);
                        bundle.putString("eventStartDate", startDate);
                        bundle.putString("eventEndDate", endDate);
                        bundle.putString("eventImage", image);

                        Intent intent = new Intent(context, EventDetail.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                break;
            }
            case 2: {
                final NotificationCardViewHolder notFicationItemHolder = (NotificationCardViewHolder) holder;
                final NotificationItem item = ((NotificationItem) (items.get(position)));

                final String title = item.getTitle();
                final String message = item.getMessage();
                final String date = item.getDate();
                final String requirement = item.getRequirement();

                final String image = item.getImage();

                notFicationItemHolder.getIconView().setImageResource(R.mipmap.ic_timeline_notification);
                notFicationItemHolder.getIconView().setColorFilter(Color.parseColor(primaryColor));
                notFicationItemHolder.getTitleView().setText(HtmlCompat.toSpanned(title));
                notFicationItemHolder.getDescriptionView().setText(HtmlCompat.toSpanned(message));
                TextView dateView = notFicationItemHolder.getDateView();
                new AppUtils(context);
                // The card shows the relative time from AppUtils.timeAgo. The dialog opened by a
                // tap instead gets the date through formatDayMonthYear, computed at tap time.
                dateView.setText(HtmlCompat.toSpanned(AppUtils.timeAgo(date)));

                // An empty image string hides the image view. Visibility is set in both branches
                // so a recycled holder does not keep an earlier row's image.
                if (!image.isEmpty()) {
                    notFicationItemHolder.getImagesView().setVisibility(View.VISIBLE);
                    Glide
                            .with(context)
                            .load(image)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(notFicationItemHolder.getImagesView());
                } else {
                    notFicationItemHolder.getImagesView().setVisibility(View.GONE);
                }

                notFicationItemHolder.getCardView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String dayMonthYear = new AppUtils(context).formatDayMonthYear(date);
                        showNotificationDialog(title, dayMonthYear, message, requirement, image);
                    }
                });
                break;
            }
            case 3: {
                final GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
                final GalleryItem galleryItem = ((GalleryItem) (items.get(position)));
                final String id = galleryItem.getId();
                final String title = galleryItem.getTitle();
                final String date = galleryItem.getDate();
                final List<String> images = new ArrayList<String>();
                final List<String> captions = new ArrayList<String>();
                // Comes from the timeline item and holds at most one entry for this row type; only
                // index 0 is shown.
                List<String> thumbnails = galleryItem.getImages();

                galleryViewHolder.getIconView().setImageResource(R.mipmap.timeline_gallery);
                galleryViewHolder.getIconView().setColorFilter(Color.parseColor(primaryColor));
                galleryViewHolder.getTitleView().setText(HtmlCompat.toSpanned(title));
                galleryViewHolder.getDateView().setText(HtmlCompat.toSpanned(date));
                Glide
                        .with(context)
                        .load(thumbnails.get(0))
                        .into(galleryViewHolder.getImageView());
                // The full-size paths and captions come from the cached gallery JSON, not from the
                // timeline item. Albums whose id string equals this item's id contribute all their
                // images in order; if none matches, both lists stay empty.
                List<Category> albumList = loadGalleryAlbums();
                for(int i = 0; i < albumList.size(); i++) {
                    Category album = albumList.get(i);
                    List<Profile2> albumImages = album.getImages();

                    if(album.getId().equals(id)) {
                        for(int j = 0; j < albumImages.size(); j++) {
                            Profile2 item = albumImages.get(j);
                            captions.add(item.getCaption());
                            images.add(item.getImagePath());
                        }
                    }
                }

                galleryViewHolder.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = 0;
                        // The id is parsed as a decimal integer for the album id, and the viewer
                        // opens at the first image.
                        int albumId = Integer.parseInt(id);
                        openFullImage(images, captions, position, albumId);
                    }
                });
                break;
            }
            case 6: {
                final MultiImageViewHolder multiImageViewHolder = (MultiImageViewHolder) holder;
                final GalleryItem galleryItem = ((GalleryItem) (items.get(position)));
                final String id = galleryItem.getId();
                final String title = galleryItem.getTitle();
                final String date = galleryItem.getDate();
                final List<String> images = new ArrayList<String>();

                // Copied into a new list. Type 6 guarantees at least two entries, so get(0) and
                // get(1) below both exist.
                images.addAll(galleryItem.getImages());

                multiImageViewHolder.getIconView().setImageResource(R.mipmap.timeline_gallery);
                multiImageViewHolder.getIconView().setColorFilter(Color.parseColor(primaryColor));
                multiImageViewHolder.getTitleView().setText(HtmlCompat.toSpanned(title));
                multiImageViewHolder.getDateView().setText(HtmlCompat.toSpanned(date));
                Glide
                        .with(context)
                        .load(images.get(0))
                        .into(multiImageViewHolder.getFirstImageView());
                Glide
                        .with(context)
                        .load(images.get(1))
                        .into(multiImageViewHolder.getSecondImageView());
                // With more than two images, the more-text shows "+N " followed by the more
                // string, where N is size minus 2; for example, 5 images give "+3 ". Otherwise
                // both the more-text and its background text are made invisible.
                if (images.size() > 2) {
                    int remainingSize = images.size() - 2;
                    StringBuffer buffer = new StringBuffer()
                            .append("+")
                            .append(remainingSize)
                            .append(" ")
                            .append(context.getResources().getString(R.string.more));

                    multiImageViewHolder.getMoreText().setText(buffer);
                    multiImageViewHolder.getMoreText().setTextColor(Color.WHITE);
                    multiImageViewHolder.getMoreText().setVisibility(View.VISIBLE);
                } else if (images.size() <= 2) {
                    multiImageViewHolder.getMoreText().setVisibility(View.INVISIBLE);
                    multiImageViewHolder.getBackgroundText().setVisibility(View.INVISIBLE);
                }

                final List<String> imagePathList = new ArrayList<>();
                final List<String> imageCaptionList = new ArrayList<>();
                // Built the same way as for single-image rows. The album list is kept final
                // because the more-text click sends all of it to Gallery.
                final List<Category> albumList = loadGalleryAlbums();
                imagePathList.clear();
                imageCaptionList.clear();
                for(int i = 0; i < albumList.size(); i++) {
                    Category album = albumList.get(i);
                    String albumId = album.getId();
                    List<Profile2> albumImages = album.getImages();

                    if(albumId.equals(id)) {
                        for(int j = 0; j < albumImages.size(); j++) {
                            Profile2 item = albumImages.get(j);
                            imagePathList.add(item.getImagePath());
                            imageCaptionList.add(item.getCaption());
                        }
                    }
                }
                multiImageViewHolder.getFirstImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = 0;
                        int albumId = Integer.parseInt(id);

                        openFullImage(imagePathList, imageCaptionList, position, albumId);
                    }
                });
                multiImageViewHolder.getSecondImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The second thumbnail opens the viewer at index 1 of the list built
                        // above; the first thumbnail opens it at 0.
                        int position = 1;
                        int albumId = Integer.parseInt(id);

                        openFullImage(imagePathList, imageCaptionList, position, albumId);
                    }
                });

                multiImageViewHolder.getMoreText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Gallery.class);
                        Bundle bundle = new Bundle();

                        // position here is the adapter position captured when the row was bound,
                        // not an image index. The whole parsed album list travels in the bundle as
                        // galleryContent.
                        bundle.putInt("position", position);
                        bundle.putInt("albumId", Integer.parseInt(id));
                        bundle.putSerializable("galleryContent", (Serializable) albumList);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                break;
            }
            case 4: {
                final CalendarEvent calendarItem = ((CalendarEvent) (items.get(position)));
                final CalendarViewHolder calendarViewHolder = (CalendarViewHolder) holder;

                calendarViewHolder.getIconView().setImageResource(R.mipmap.timeline_calendar_new);
                calendarViewHolder.getIconView().setColorFilter(Color.parseColor(primaryColor));
                try {
                    // The day text first gets the description. The formatted date below overwrites
                    // it when the date parses, so the description stays only on a parse failure. A
                    // NullPointerException at this step is caught and printed.
                    calendarViewHolder.getDayText().setText(HtmlCompat.toSpanned(calendarItem.getDescription()));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                calendarViewHolder.getDateText().setText(HtmlCompat.toSpanned(calendarItem.getDate()));
                calendarViewHolder.getDescriptionText().setText(HtmlCompat.toSpanned(calendarItem.getDescription()));
                // Same date handling as for events: the first ten characters are read as
                // year-month-day and shown as day number and English month name.
                String dateString = calendarItem.getDate();
                SimpleDateFormat readableFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    Date d = readableFormat.parse(dateString.substring(0, 10));
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM", Locale.ENGLISH);
                    dateString = dateFormat.format(d);
                    calendarViewHolder.getDayText().setText(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 5: {
                final UserThumbViewHolder userThumbViewHolder = (UserThumbViewHolder) holder;
                String url = ((TitleHolder) (items.get(position))).getUserThumb();
                Glide
                        .with(context)
                        .load(url)
                        .into(userThumbViewHolder.getThumbView());
                break;
            }
            case 8: {
                final MapViewHolder mapViewHolder = (MapViewHolder) holder;

                mapViewHolder.getIconView().setColorFilter(Color.parseColor(primaryColor));
                busRoute = (Contact2) (items.get(position));
                // Requests the map asynchronously with this adapter as the callback. onMapReady
                // then reads busRoute, which this bind has just set.
                mapViewHolder.getMapView().getMapAsync(TimelineAdapter.this);

                mapViewHolder.getContainerLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, BusGpsLocations.class));
                    }
                });

                break;
            }
            case 9: {
                final HomeworkViewHolder homeworkViewHolder = (HomeworkViewHolder) holder;
                homeworkViewHolder.getIconView().setColorFilter(Color.parseColor(primaryColor));
                // homeworkList holds the entries from addBusAndHomework; when it is empty, the
                // nested list is not set up.
                if (homeworkList.size() > 0)
                    setupRecycler(homeworkViewHolder.getHomeworkList(), homeworkList);
                break;
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (busRoute == null) return;
        try {
            double lat = Double.parseDouble(busRoute.getPhone());
            double lon = Double.parseDouble(busRoute.getAddress());
            LatLng busLocation = new LatLng(lat, lon);
            googleMap.addMarker(new MarkerOptions()
                    .position(busLocation)
                    .title(busRoute.getName() + ": " + AppUtils.formatLocalDateTime(busRoute.getEmail()))
            )
                    .showInfoWindow();
            // Starts a zoom to 15 over 2000 ms, then requests a second animation that centers on
            // the marker at zoom 16, bearing 90 degrees and tilt 30 degrees.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15.0F), 2000, null);
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(busLocation)
                    .zoom(16.0F)
                    .bearing(90.0F)
                    .tilt(30.0F)
                    .build()));

            // Tapping anywhere on the map opens BusGpsLocations, the same screen that a tap on the
            // row container opens.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    context.startActivity(new Intent(context, BusGpsLocations.class));
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * The add methods append to the end and do not notify the RecyclerView. Call refresh once a
     * batch is added so the rows appear.
     */
    public void addCalendarItem(final CalendarEvent calendarItem) {
        items.add(calendarItem);
    }

    public void addDivider(Notice item) {
        items.add(item);
    }

    public void addTimelineEvent(EventItem eventItem) {
        items.add(eventItem);
    }

    public void addGallery(GalleryItem galleryItem) {
        items.add(galleryItem);
    }

    public void addNotification(NotificationItem rowItem) {
        items.add(rowItem);
    }

    /**
     * Full reload: every visible row is rebound, which for gallery rows also re-parses the cached
     * JSON.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void clear() {
        // Empties the rows without notifying the RecyclerView, so refresh must follow.
        items.clear();
    }
}
