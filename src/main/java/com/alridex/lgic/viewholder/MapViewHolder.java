/*
 * Caches a row that holds a Google Maps MapView, an icon and the container layout. A MapView shows
 * nothing until its owner forwards lifecycle calls such as onCreate and onResume and requests the
 * map, and this holder does neither itself.
 */
package com.alridex.lgic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.MapView;
import com.alridex.lgic.R;

public class MapViewHolder extends RecyclerView.ViewHolder{

    private ImageView iconView;
    private RelativeLayout containerLayout;
    private MapView mapView;

    public MapViewHolder(View itemView) {

        super(itemView);

        mapView = (MapView) itemView.findViewById(R.id.maps_view_now);
        iconView = (ImageView)itemView.findViewById(R.id.notificationIcon);
        containerLayout = (RelativeLayout)itemView.findViewById(R.id.main_container);
    }

    public RelativeLayout getContainerLayout() {
        return containerLayout;
    }

    public MapView getMapView() {
        return mapView;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
