/*
 * Converts points between geographic coordinates, projected Mercator-style coordinates and screen
 * pixels, and lists the 256-pixel tiles that cover the view. recalculate, which setConfig runs,
 * fills the per-zoom resolutions table, the projected center, the screen center and the wrap
 * bounds. getVisibleTiles, pan and getCenterTile read those fields, so they hit nulls until it has
 * run. The static projection field is shared by every instance and picks the branch taken by
 * toProjected, fromProjected and the wrapping loops. pan changes center in place, so later tile
 * lookups see the moved map.
 */
package com.sydedex.mapapi;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

final class MapProjector
{
    /**
     * Units per pixel for each zoom from 0 to maxZoom. A zoomLevel past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    double resolutions[];
    /**
     * Map center in projected coordinates, changed in place by pan.
     */
    GeoPoint center;
    /**
     * Pixel position where center is drawn. After recalculate it is half the view size.
     */
    Point screenCenter;
    MapBounds bounds;

    /**
     * Static, so one projection choice applies to every projector and to the static conversion
     * helpers.
     */
    static MapView.EnumMapProjection projection;
    
    private MapConfig config;
    /**
     * Left and top edges of the tile grid in projected units. Tile columns count rightwards from
     * minX and rows count downwards from maxY.
     */
    private double minX, maxY;
    int minZoom;
    int maxZoom;
    int zoomLevel;
    private double centerLongitude;
    private double centerLatitude;
    /**
     * Units per pixel at zoom 0. recalculate halves it at each further zoom.
     */
    private double initialResolution;
    private double degToRad;


    static
    {
        projection = MapView.EnumMapProjection.projection_900913;
    }


    MapProjector()
    {
        config = null;
        // Defaults hold until a configuration arrives. The center is a latitude and longitude that
        // recalculate projects.
        centerLongitude = 116.39716D;
        centerLatitude = 39.91669D;
        initialResolution = 156543.0339D;
        // The grid spans -20037508.34 to 20037508.34 on both axes, the same scale toProjected maps
        // 180 degrees of longitude to.
        minX = -20037508.34D;
        maxY = 20037508.34D;
        minZoom = 4;
        maxZoom = 17;
        zoomLevel = 10;
        resolutions = null;

        // pi / 180, used by distance to turn degrees into radians.
        degToRad = 0.01745329251994329D;
        center = null;
        screenCenter = null;
        bounds = null;
    }


    // Returns the screen position of a 256px tile, or null if it lies completely outside the view
    private static PointF clipTileToScreen(int xTile, int yTile, int centerXTile, int centerYTile, PointF screenOfTopLeftCorner, int viewWidth, int viewHeight)
    {
        // Offsets are whole tiles from the center tile. Tile (cx + 2, cy - 1) sits 512 pixels
        // right of and 256 above the center tile's corner, and it counts as visible when any part
        // of its square overlaps the view.
        PointF tilePos = new PointF();
        tilePos.x = screenOfTopLeftCorner.x + 256 * (xTile - centerXTile);
        tilePos.y = screenOfTopLeftCorner.y + 256 * (yTile - centerYTile);
        if(tilePos.x + 256F > 0.0F && tilePos.x < viewWidth && tilePos.y + 256F > 0.0F && tilePos.y < viewHeight)
        {
            return tilePos;
        } else
        {
            return null;
        }
    }

    static PointF geoToScreen(GeoPoint geopt, GeoPoint mapCenter, Point screenCenter, double resolution)
    {
        // The point is projected first and then offset from mapCenter, which must already be
        // projected.
        return projectToScreen(toProjected(geopt), mapCenter, screenCenter, resolution);
    }

    static GeoPoint screenToGeo(PointF screen, GeoPoint mapCenter, Point screenCenter, double resolution, MapBounds bounds)
    {        
        float xDiff = screen.x - (float)screenCenter.x;
        float yDiff = screen.y - (float)screenCenter.y;

        double projectedGeoX = mapCenter.getLongitudeAutoNavi() + (double)xDiff * resolution;
        // Screen y grows downward while projected y grows northward, so the pixel offset is
        // subtracted.
        double projectedGeoY = mapCenter.getLatitudeAutoNavi() - (double)yDiff * resolution;
        if(MapProjector.projection == MapView.EnumMapProjection.projection_900913)
        {
            // Each loop adds or removes one full span until the value lies inside bounds. With
            // bounds of plus or minus 20037508, an x of 25000000 becomes 25000000 - 40075016 =
            // -15075016.
            for(; projectedGeoX < (double)bounds.minX; projectedGeoX += (double)(bounds.maxX - bounds.minX));
            for(; projectedGeoX > (double)bounds.maxX; projectedGeoX -= (double)(bounds.maxX - bounds.minX));
            for(; projectedGeoY < (double)bounds.minY; projectedGeoY += (double)(bounds.maxY - bounds.minY));
            for(; projectedGeoY > (double)bounds.maxY; projectedGeoY -= (double)(bounds.maxY - bounds.minY));
        }
        GeoPoint geo = new GeoPoint(projectedGeoY, projectedGeoX, false);
        // Converts the wrapped projected point back. The result is null when projection matches
        // neither branch of fromProjected.
        return fromProjected(geo);
    }

    static GeoPoint toProjected(GeoPoint geo)
    {
        GeoPoint geopt = null;
        if(geo != null)
        {
            // In the custBeijing54 projection the point is copied unchanged.
            if(projection == MapView.EnumMapProjection.projection_custBeijing54)
            {
                geopt = geo.Copy();
            } else
            if(projection == MapView.EnumMapProjection.projection_900913)
            {
                // Latitude and longitude are stored as millionths of a degree.
                double geoLat = (double)geo.getLatitudeE6() / 1000000D;
                double geoLon = (double)geo.getLongitudeE6() / 1000000D;
                // x is linear in longitude, so 180 degrees maps to 20037508.34.
                double projectedX = geoLon * 20037508.34D / 180D;
                // These steps compute y = ln(tan((90 + lat) * pi / 360)), convert it to degrees
                // and scale it like x. Latitude 0 gives tan(pi/4) = 1 and ln 1 = 0, so y = 0,
                // while latitudes near plus or minus 90 drive y towards infinity.
                double projectedY = 3.141592653589793D * (90D + geoLat) / 360D;
                projectedY = Math.tan(projectedY);
                projectedY = Math.log(projectedY);
                projectedY = projectedY / 0.017453292519943295D;
                projectedY = projectedY * 20037508.34D / 180D;
                geopt = new GeoPoint(projectedY, projectedX, false);
            }
        }
        // Null when geo is null or when projection matches neither branch.
        return geopt;
    }

    private static PointF projectToScreen(GeoPoint projected, GeoPoint mapCenter, Point screenCenter, double resolution)
    {
        double centerX = mapCenter.getLongitudeAutoNavi();
        double centerY = mapCenter.getLatitudeAutoNavi();

        PointF screen = new PointF();
        // One pixel equals resolution projected units. A point 1000 units east of center at
        // resolution 10 lands 100 pixels right of screenCenter.
        screen.x = (float)((projected.getLongitudeAutoNavi() - centerX) / resolution + screenCenter.x);
        double yval = (projected.getLatitudeAutoNavi() - centerY) / resolution;
        // Northward offsets move up the screen, so yval is subtracted.
        screen.y = (float)((double)screenCenter.y - yval);
        return screen;
    }

    private static GeoPoint screenToProjected(PointF screen, GeoPoint mapCenter, Point screenCenter, double resolution, MapBounds bounds)
    {        
        // Same arithmetic as screenToGeo, but the result stays in projected units so pan can
        // subtract two of them.
        float xDiff = screen.x - (float)screenCenter.x;
        float yDiff = screen.y - (float)screenCenter.y;

        double projectedGeoX = mapCenter.getLongitudeAutoNavi() + (double)xDiff * resolution;
        double projectedGeoY = mapCenter.getLatitudeAutoNavi() - (double)yDiff * resolution;
        if(MapProjector.projection == MapView.EnumMapProjection.projection_900913)
        {
            for(; projectedGeoX < (double)bounds.minX; projectedGeoX += (double)(bounds.maxX - bounds.minX));
            for(; projectedGeoX > (double)bounds.maxX; projectedGeoX -= (double)(bounds.maxX - bounds.minX));
            for(; projectedGeoY < (double)bounds.minY; projectedGeoY += (double)(bounds.maxY - bounds.minY));
            for(; projectedGeoY > (double)bounds.maxY; projectedGeoY -= (double)(bounds.maxY - bounds.minY));
        }
        return new GeoPoint(projectedGeoY, projectedGeoX, false);
    }

    static GeoPoint fromProjected(GeoPoint projected)
    {
        GeoPoint geopt = null;
        if(projection == MapView.EnumMapProjection.projection_custBeijing54)
        {
        	// For custBeijing54 the projected values are passed on together with their long
        	// truncations.
        	geopt = new GeoPoint(projected.getLatitudeAutoNavi(),
	        						projected.getLongitudeAutoNavi(),
	        							(long)projected.getLatitudeAutoNavi(),
	        							(long)projected.getLongitudeAutoNavi());
        } else
        if(projection == MapView.EnumMapProjection.projection_900913)
        {
            // Reverses toProjected, computing lat = 2 * atan(exp(y in radians)) - pi/2. For y = 0
            // this gives 2 * atan(1) - pi/2 = 0.
            float lon = (float)(projected.getLongitudeAutoNavi() * 180D / 20037508.34D);
            double lat = (float)(projected.getLatitudeAutoNavi() * 180D / 20037508.34D);
            lat = 3.141592653589793D * lat / 180D;
            lat = Math.exp(lat);
            lat = 2D * Math.atan(lat);
            lat = lat - 1.5707963267948966D;
            float latDegrees = (float)(57.29577951308232D * lat);
            // The point is built from whole microdegrees, truncated by the int cast.
            geopt = new GeoPoint((int)(1000000D * latDegrees), (int)(1000000D * lon));
        }
        return geopt;
    }

    final float distance(GeoPoint geo1, GeoPoint geo2)
    {
        // Each point goes to degrees, then to radians, then to a unit vector on the sphere.
        double decodeLambda1 = CoordUtil.toDegrees(geo1.getlongLongitudeE6());
        double decodePhi1 = CoordUtil.toDegrees(geo1.getlongLatitudeE6());
        double decodeLambda2 = CoordUtil.toDegrees(geo2.getlongLongitudeE6());
        double decodePhi2 = CoordUtil.toDegrees(geo2.getlongLatitudeE6());
        decodeLambda1 *= degToRad;
        decodePhi1 *= degToRad;
        decodeLambda2 *= degToRad;
        decodePhi2 *= degToRad;
        double sinLambda1 = Math.sin(decodeLambda1);
        double sinPhi1 = Math.sin(decodePhi1);
        double cosLambda1 = Math.cos(decodeLambda1);
        double cosPhi1 = Math.cos(decodePhi1);
        double sinLambda2 = Math.sin(decodeLambda2);
        double sinPhi2 = Math.sin(decodePhi2);
        double cosLambda2 = Math.cos(decodeLambda2);
        double cosPhi2 = Math.cos(decodePhi2);
        double vec1[] = new double[3];
        double vec2[] = new double[3];
        vec1[0] = cosPhi1 * cosLambda1;
        vec1[1] = cosPhi1 * sinLambda1;
        vec1[2] = sinPhi1;
        vec2[0] = cosPhi2 * cosLambda2;
        vec2[1] = cosPhi2 * sinLambda2;
        vec2[2] = sinPhi2;
        // Chord length between the two unit vectors converted to a great-circle distance
        double result = Math.asin(Math.sqrt((vec1[0] - vec2[0]) * (vec1[0] - vec2[0]) + (vec1[1] - vec2[1]) * (vec1[1] - vec2[1]) + (vec1[2] - vec2[2]) * (vec1[2] - vec2[2])) / 2D) * 1.27420015798544E7D;
        return (float)result;
    }

    final ArrayList getVisibleTiles(GeoPoint mapcenter, int viewWidth, int viewHeight)
    {
        double centerXTile;
        int smallerCenterXTile;
        double centerYTile;
        int smallerCenterYTile;
        PointF screenOfTopLeftCorner;
        TileKey key;
        ArrayList tiles;

        // Throws if zoomLevel exceeds maxZoom or if recalculate has not run.
        double resolution = resolutions[zoomLevel];
        // At zoom 0 one tile spans 256 * 156543.0339, about 40075016.7, which is the whole grid.
        // Longitude 0 then gives (0 + 20037508.34) / 40075016.7 = 0.5, which is column 0.
        centerXTile = (mapcenter.getLongitudeAutoNavi() - minX) / (256D * resolution);
        smallerCenterXTile = (int)centerXTile;
        // The center tile's left and top projected edges become the pixel corner that every other
        // tile is offset from.
        double mercatorProjectedLeft = smallerCenterXTile * 256 * resolution + minX;
        centerYTile = (maxY - mapcenter.getLatitudeAutoNavi()) / (256D * resolution);
        smallerCenterYTile = (int)centerYTile;
        double mercatorProjectedTop = maxY - smallerCenterYTile * 256 * resolution;
        screenOfTopLeftCorner = projectToScreen(new GeoPoint(mercatorProjectedTop, mercatorProjectedLeft, false), mapcenter, screenCenter, resolution);
        // The center tile is always listed, even when it lies off screen.
        key = new TileKey(smallerCenterXTile, smallerCenterYTile, zoomLevel);
        key.screenPoint = screenOfTopLeftCorner;
        tiles = new ArrayList();
        tiles.add(key);
        // Walk square rings around the center tile until a ring has no visible tile
        for(int curTileRadius = 1;; curTileRadius++)
        {
            boolean found = false;
            // The first pass takes the full top and bottom rows of the ring, corners included,
            // with 2r + 1 tiles each.
            for(int xTile = smallerCenterXTile - curTileRadius; xTile <= smallerCenterXTile + curTileRadius; xTile++)
            {
                PointF lowerPos = clipTileToScreen(xTile, smallerCenterYTile + curTileRadius, smallerCenterXTile, smallerCenterYTile, screenOfTopLeftCorner, viewWidth, viewHeight);
                if(lowerPos != null)
                {
                    found = true;
                    TileKey lowerTile = new TileKey(xTile, smallerCenterYTile + curTileRadius, zoomLevel);
                    lowerTile.screenPoint = lowerPos;
                    tiles.add(lowerTile);
                }
                PointF upperPos = clipTileToScreen(xTile, smallerCenterYTile - curTileRadius, smallerCenterXTile, smallerCenterYTile, screenOfTopLeftCorner, viewWidth, viewHeight);
                if(upperPos != null)
                {
                    found = true;
                    TileKey upperTile = new TileKey(xTile, smallerCenterYTile - curTileRadius, zoomLevel);
                    upperTile.screenPoint = upperPos;
                    tiles.add(upperTile);
                }
            }

            // The second pass takes the left and right columns without the corners already added.
            // Radius 1 checks 6 + 2 = 8 tiles, and radius r checks 8r.
            for(int yTile = (smallerCenterYTile + curTileRadius) - 1; yTile > smallerCenterYTile - curTileRadius; yTile--)
            {
                PointF rightPos = clipTileToScreen(smallerCenterXTile + curTileRadius, yTile, smallerCenterXTile, smallerCenterYTile, screenOfTopLeftCorner, viewWidth, viewHeight);
                if(rightPos != null)
                {
                    found = true;
                    TileKey rightTile = new TileKey(smallerCenterXTile + curTileRadius, yTile, zoomLevel);
                    rightTile.screenPoint = rightPos;
                    tiles.add(rightTile);
                }
                PointF leftPos = clipTileToScreen(smallerCenterXTile - curTileRadius, yTile, smallerCenterXTile, smallerCenterYTile, screenOfTopLeftCorner, viewWidth, viewHeight);
                if(leftPos != null)
                {
                    found = true;
                    TileKey leftTile = new TileKey(smallerCenterXTile - curTileRadius, yTile, zoomLevel);
                    leftTile.screenPoint = leftPos;
                    tiles.add(leftTile);
                }
            }

            // The list therefore runs from the center outward and stops after the first ring with
            // no visible tile.
            if(!found)
            {
                break;
            }
        }

        return tiles;
    }

    final void recalculate()
    {
        // With a configuration, the projection comes from it and the grid origin and zoom limits
        // become zero, so resolutions gets a single entry.
        if(config != null)
        {
            projection = config.projection;
            minX = 0D;
            maxY = 0D;
            minZoom = 0;
            maxZoom = 0;
            zoomLevel = 0;
        }
        resolutions = new double[maxZoom + 1];
        // resolutions[i] = initialResolution / 2^i. For example, zoom 1 is 78271.51695 and zoom 17
        // is about 1.1943.
        for(int i = 0; i <= maxZoom; i++)
        {
            int scale = 1;
            for(int j = 0; j < i; j++)
            {
                scale <<= 1;
            }
            double resolution = initialResolution / (double)scale;
            resolutions[i] = resolution;
        }

        if(projection == MapView.EnumMapProjection.projection_900913)
        {
            // The center is rebuilt from the stored latitude and longitude, which replaces any
            // panned center.
            center = toProjected(new GeoPoint(centerLatitude, centerLongitude, true));
        } else
        {
            center = toProjected(new GeoPoint(centerLatitude, centerLongitude, false));
        }
        // GlobalStore must already hold the view size. A 1080 by 1920 view puts screenCenter at
        // (540, 960).
        screenCenter = new Point(GlobalStore.getsViewWidth() / 2, GlobalStore.getsViewHeight() / 2);
        bounds = new MapBounds();
        // Other projections keep the constructor's zero bounds, and the wrapping loops are skipped
        // for them.
        if(projection == MapView.EnumMapProjection.projection_900913)
        {
            bounds.minX = -20037508.000000F;
            bounds.maxX = 20037508.000000F;
            bounds.maxY = 20037508.000000F;
            bounds.minY = -20037508.000000F;
        }
    }

    public final void setMinZoom(int zoom)
    {
        minZoom = zoom;
    }

    final void setScreenCenter(Point center)
    {
        // This pixel anchor is used by pan and getVisibleTiles until the next recalculate replaces
        // it.
        screenCenter = center;
    }

    final void pan(PointF screenSrc, PointF screenDst, int zoomLevel)
    {
        // Uses the zoomLevel argument, not the field.
        double resolution = resolutions[zoomLevel];
        // Both screen points go through the same current center, so their difference is the drag
        // in projected units.
        GeoPoint src = screenToProjected(screenSrc, center, screenCenter, resolution, bounds);
        GeoPoint dst = screenToProjected(screenDst, center, screenCenter, resolution, bounds);
        double dLongitude = (dst.getLongitudeAutoNavi() - src.getLongitudeAutoNavi());
        double dLatitude = (dst.getLatitudeAutoNavi() - src.getLatitudeAutoNavi());
        double centerLongitude = center.getLongitudeAutoNavi();
        double centerLatitude = center.getLatitudeAutoNavi();
        // Dragging 10 pixels right at resolution 2 adds 20 to the center x.
        centerLongitude += dLongitude;
        centerLatitude += dLatitude;
        if(projection == MapView.EnumMapProjection.projection_900913)
        {
            // The center x 20037600 wraps to 20037600 - 40075016 = -20037416.
            for(; centerLongitude < bounds.minX; centerLongitude += (bounds.maxX - bounds.minX));
            for(; centerLongitude > bounds.maxX; centerLongitude -= (bounds.maxX - bounds.minX));
            for(; centerLatitude < bounds.minY; centerLatitude += (bounds.maxY - bounds.minY));
            for(; centerLatitude > bounds.maxY; centerLatitude -= (bounds.maxY - bounds.minY));
        }
        // The GeoPoint is updated in place, so every holder of center sees the pan.
        center.setLatitudeAutonavi(centerLatitude);
        center.setLongtitudeAutonavi(centerLongitude);
    }

    final void setConfig(MapConfig mapconfig)
    {
        // recalculate runs at once, so a non-null configuration immediately resets the zoom limits
        // and the center.
        config = mapconfig;
        recalculate();
    }

    final TileKey getCenterTile()
    {
        double resolution = resolutions[zoomLevel];
        // Same column and row arithmetic as the center tile in getVisibleTiles, but taken from the
        // stored center. The int cast truncates toward zero.
        int xTile = (int)((center.getLongitudeAutoNavi() - minX) / (resolution * 256D));
        int yTile = (int)((maxY - center.getLatitudeAutoNavi()) / (resolution * 256D));
        TileKey key = new TileKey(xTile, yTile, zoomLevel);
        return key;
    }

    public final void setMaxZoom(int zoom)
    {
        // resolutions keeps its old length until recalculate runs again.
        maxZoom = zoom;
    }

    public final void setZoomLevel(int zoom)
    {
        // Not checked against minZoom or maxZoom. A value past the end of resolutions makes tile
        // lookups and pan throw.
        zoomLevel = zoom;
    }
}
