// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * One straight step of a route, from its first point to its last.
 */
public class Segment
{
    private static final MapProjector MEASURE = new MapProjector();

    private final GeoPoint firstPoint;
    private final GeoPoint lastPoint;
    private final int length;

    Segment(GeoPoint firstPoint, GeoPoint lastPoint)
    {
        this.firstPoint = firstPoint;
        this.lastPoint = lastPoint;
        this.length = Math.round(MEASURE.distance(firstPoint, lastPoint));
    }

    public GeoPoint getFirstPoint()
    {
        return firstPoint;
    }

    public GeoPoint getLastPoint()
    {
        return lastPoint;
    }

    /** Distance between the first and last point, in whole metres. */
    public int getLength()
    {
        return length;
    }
}
