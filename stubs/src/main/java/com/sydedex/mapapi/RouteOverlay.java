// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.List;

/**
 * Draws a Route: a thick line through its step points, with a circle at the start and the end.
 */
public class RouteOverlay extends Overlay
{
    private static final int ROUTE_ADDED_EVENT = 0;

    private final Route route;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RouteMessageHandler handler;

    public RouteOverlay(Context context, Route route)
    {
        this.route = route;
        linePaint.setColor(Color.argb(0xC0, 0x1E, 0x6E, 0xE6));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(8F);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        endPaint.setStyle(Paint.Style.FILL);
    }

    public void registerRouteMessage(RouteMessageHandler handler)
    {
        this.handler = handler;
    }

    /** Puts the route on the map (once) and tells the registered handler. */
    public void addToMap(MapView mapView)
    {
        List<Overlay> overlays = mapView.getOverlays();
        if (!overlays.contains(this))
        {
            overlays.add(this);
            if (handler != null)
            {
                handler.onRouteEvent(mapView, this, ROUTE_ADDED_EVENT, 0);
            }
        }
        mapView.invalidate();
    }

    public void removeFromMap(MapView mapView)
    {
        mapView.getOverlays().remove(this);
        mapView.invalidate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        if (shadow)
        {
            return;
        }
        Projection projection = mapView.getProjection();
        Point start = projection.toPixels(route.getStartPos(), null);
        Path path = new Path();
        path.moveTo(start.x, start.y);
        Point point = new Point();
        for (int i = 0; i < route.getStepCount(); i++)
        {
            projection.toPixels(route.getStep(i).getLastPoint(), point);
            path.lineTo(point.x, point.y);
        }
        canvas.drawPath(path, linePaint);
        Point end = projection.toPixels(route.getTargetPos(), null);
        endPaint.setColor(Color.rgb(0x2E, 0xA0, 0x43));
        canvas.drawCircle(start.x, start.y, 10F, endPaint);
        endPaint.setColor(Color.rgb(0xD9, 0x30, 0x25));
        canvas.drawCircle(end.x, end.y, 10F, endPaint);
    }
}
