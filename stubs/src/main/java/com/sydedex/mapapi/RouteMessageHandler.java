// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * Receives events of a RouteOverlay: drags of its points and route events (type 0 when the route
 * is put on the map).
 */
public interface RouteMessageHandler
{
    void onDrag(MapView mapView, RouteOverlay overlay, int index, GeoPoint point);

    void onDragBegin(MapView mapView, RouteOverlay overlay, int index, GeoPoint point);

    void onDragEnd(MapView mapView, RouteOverlay overlay, int index, GeoPoint point);

    boolean onRouteEvent(MapView mapView, RouteOverlay overlay, int eventType, int statusCode);
}
