// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Converts between geographic points and screen pixels for the current centre and zoom of a map.
 */
public class Projection
{
    private final MapProjector projector;

    Projection(MapProjector projector)
    {
        this.projector = projector;
    }

    private double resolution()
    {
        return projector.resolutions[projector.zoomLevel];
    }

    /** Screen position of geo, written into out (or a new Point when out is null). */
    public Point toPixels(GeoPoint geo, Point out)
    {
        PointF screen = MapProjector.geoToScreen(geo, projector.center, projector.screenCenter, resolution());
        Point result = out != null ? out : new Point();
        result.x = Math.round(screen.x);
        result.y = Math.round(screen.y);
        return result;
    }

    /** Geographic point shown at the given screen position. */
    public GeoPoint fromPixels(int x, int y)
    {
        return MapProjector.screenToGeo(new PointF(x, y), projector.center, projector.screenCenter,
                resolution(), projector.bounds);
    }

    /** How many pixels a distance in metres spans at the equator at the current zoom. */
    public float metersToEquatorPixels(float metres)
    {
        return (float) (metres / resolution());
    }
}
