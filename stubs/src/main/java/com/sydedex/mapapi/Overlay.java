// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.graphics.Canvas;

/**
 * Something drawn on top of the map. MapView calls draw on each of its overlays, in list order,
 * after painting the map itself.
 */
public abstract class Overlay
{
    public abstract void draw(Canvas canvas, MapView mapView, boolean shadow);
}
