// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.graphics.PointF;

/**
 * One 256px tile: column, row and zoom level, plus its top-left corner on screen.
 */
final class TileKey
{
    final int x;
    final int y;
    final int zoom;
    PointF screenPoint;

    TileKey(int x, int y, int zoom)
    {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }
}
