// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view. It paints a plain background with the 256px tile grid and then its overlays.
 * There is no tile imagery.
 */
public class MapView extends View
{
    public enum EnumMapProjection
    {
        projection_900913,
        projection_custBeijing54
    }

    private static final double DEFAULT_LATITUDE = 39.91669D;
    private static final double DEFAULT_LONGITUDE = 116.39716D;
    private static final int DEFAULT_ZOOM = 10;
    private static final int TILE_SIZE = 256;

    /** Current view size in pixels. */
    public int width;
    public int height;

    private final MapProjector projector = new MapProjector();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(projector);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Paint gridPaint = new Paint();

    private boolean traffic;

    public MapView(Context context)
    {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        projector.recalculate();
        projector.setScreenCenter(new Point(width / 2, height / 2));
        setZoomLevel(DEFAULT_ZOOM);
        setCenterPoint(new GeoPoint(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, true));
        gridPaint.setColor(Color.rgb(0xD8, 0xD4, 0xCC));
        gridPaint.setStrokeWidth(1F);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    public MapController getController()
    {
        return controller;
    }

    public Projection getProjection()
    {
        return projection;
    }

    public List<Overlay> getOverlays()
    {
        return overlays;
    }

    public int getMaxZoomLevel()
    {
        return projector.maxZoom;
    }

    /** Geographic point at the centre of the view. */
    public GeoPoint getMapCenter()
    {
        return MapProjector.fromProjected(projector.center);
    }

    public void setTraffic(boolean on)
    {
        traffic = on;
    }

    public boolean isTraffic()
    {
        return traffic;
    }

    /** The stand-in has no satellite imagery. */
    public void setSatellite(boolean on)
    {
    }

    /** The stand-in has no zoom controls. */
    public void setBuiltInZoomControls(boolean on)
    {
    }

    void setZoomLevel(int zoom)
    {
        projector.setZoomLevel(Math.max(projector.minZoom, Math.min(projector.maxZoom, zoom)));
    }

    void setCenterPoint(GeoPoint geo)
    {
        if (geo != null)
        {
            projector.center = MapProjector.toProjected(geo);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        GlobalStore.setsViewSize(w, h);
        projector.setScreenCenter(new Point(GlobalStore.getsViewWidth() / 2, GlobalStore.getsViewHeight() / 2));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        List<?> tiles = projector.getVisibleTiles(projector.center, width, height);
        for (Object tile : tiles)
        {
            PointF corner = ((TileKey) tile).screenPoint;
            canvas.drawRect(corner.x, corner.y, corner.x + TILE_SIZE, corner.y + TILE_SIZE, gridPaint);
        }
        // A copy, so an overlay may change the list while the map is drawn.
        for (Overlay overlay : new ArrayList<Overlay>(overlays))
        {
            overlay.draw(canvas, this, false);
        }
    }
}
