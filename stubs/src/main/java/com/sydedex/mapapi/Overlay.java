// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.graphics.Canvas;

/**
 * Something drawn on top of the map. MapView calls draw on each of its overlays, in list order,
 * after painting the map itself.
 */
public abstract class Overlay
{
    /**
     * Paints this overlay. The base overlay has no content of its own, so it paints nothing;
     * subclasses override this.
     */
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        // Nothing to paint for the bare overlay.
    }
}
