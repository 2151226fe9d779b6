// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * Moves and zooms a MapView.
 */
public class MapController
{
    private final MapView mapView;

    MapController(MapView mapView)
    {
        this.mapView = mapView;
    }

    /** Sets the zoom level, clamped to the map's range. */
    public void setZoom(int zoom)
    {
        mapView.setZoomLevel(zoom);
        mapView.invalidate();
    }

    /** Centres the map on a geographic point; null is ignored. */
    public void setCenter(GeoPoint point)
    {
        mapView.setCenterPoint(point);
        mapView.invalidate();
    }

    /** Same as setCenter: the stand-in moves at once, without animation. */
    public void animateTo(GeoPoint point)
    {
        setCenter(point);
    }
}
