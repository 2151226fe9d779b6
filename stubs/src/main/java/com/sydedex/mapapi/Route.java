// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A route made of straight steps. The stand-in plans without a road network: from the start it
 * goes along the meridian to the destination's latitude, then along the parallel to the
 * destination, in steps of at most 500 m.
 */
public class Route
{
    /** Start and destination of a route search, as geographic points. */
    public static class FromAndTo
    {
        private final GeoPoint from;
        private final GeoPoint to;

        public FromAndTo(GeoPoint from, GeoPoint to)
        {
            this.from = from;
            this.to = to;
        }
    }

    private static final float MAX_STEP_METRES = 500F;
    private static final float MIN_LEG_METRES = 1F;
    private static final MapProjector MEASURE = new MapProjector();

    private final GeoPoint startPos;
    private final GeoPoint targetPos;
    private final List<Segment> steps;

    private Route(GeoPoint startPos, GeoPoint targetPos, List<Segment> steps)
    {
        this.startPos = startPos;
        this.targetPos = targetPos;
        this.steps = steps;
    }

    /** Plans the route; the list holds exactly one route. The mode is not used. */
    public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) throws IOException
    {
        if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null)
        {
            throw new IOException("a route needs a start and a destination");
        }
        GeoPoint from = fromAndTo.from;
        GeoPoint to = fromAndTo.to;
        GeoPoint corner = new GeoPoint(to.getLatitudeE6(), from.getLongitudeE6());
        List<Segment> steps = new ArrayList<Segment>();
        addLeg(steps, from, corner,
                to.getLatitudeE6() >= from.getLatitudeE6() ? DriveWalkSegment.NORTH : DriveWalkSegment.SOUTH);
        addLeg(steps, corner, to,
                to.getLongitudeE6() >= from.getLongitudeE6() ? DriveWalkSegment.EAST : DriveWalkSegment.WEST);
        List<Route> routes = new ArrayList<Route>(1);
        routes.add(new Route(from, to, steps));
        return routes;
    }

    // Adds the steps of one straight leg, unless it is shorter than a metre.
    private static void addLeg(List<Segment> steps, GeoPoint start, GeoPoint end, int actionCode)
    {
        float total = MEASURE.distance(start, end);
        if (total < MIN_LEG_METRES)
        {
            return;
        }
        int pieces = (int) Math.ceil(total / MAX_STEP_METRES);
        List<GeoPoint> points = splitLeg(start, end, pieces);
        // Rounding to whole E6 units can push a piece just past the limit; use more pieces then.
        while (longestStep(points) > MAX_STEP_METRES)
        {
            pieces++;
            points = splitLeg(start, end, pieces);
        }
        for (int i = 0; i + 1 < points.size(); i++)
        {
            steps.add(new DriveWalkSegment(points.get(i), points.get(i + 1), actionCode));
        }
    }

    private static List<GeoPoint> splitLeg(GeoPoint start, GeoPoint end, int pieces)
    {
        long lat0 = start.getlongLatitudeE6();
        long lon0 = start.getlongLongitudeE6();
        long dLat = end.getlongLatitudeE6() - lat0;
        long dLon = end.getlongLongitudeE6() - lon0;
        List<GeoPoint> points = new ArrayList<GeoPoint>(pieces + 1);
        points.add(start);
        for (int i = 1; i < pieces; i++)
        {
            long lat = lat0 + Math.round(dLat * (double) i / pieces);
            long lon = lon0 + Math.round(dLon * (double) i / pieces);
            points.add(new GeoPoint((int) lat, (int) lon));
        }
        points.add(end);
        return points;
    }

    private static float longestStep(List<GeoPoint> points)
    {
        float longest = 0F;
        for (int i = 0; i + 1 < points.size(); i++)
        {
            longest = Math.max(longest, MEASURE.distance(points.get(i), points.get(i + 1)));
        }
        return longest;
    }

    public int getStepCount()
    {
        return steps.size();
    }

    public Segment getStep(int index)
    {
        return steps.get(index);
    }

    public GeoPoint getStartPos()
    {
        return startPos;
    }

    public GeoPoint getTargetPos()
    {
        return targetPos;
    }
}
