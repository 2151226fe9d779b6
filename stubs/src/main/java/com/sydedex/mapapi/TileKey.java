// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.graphics.PointF;

/**
 * One 256px tile; the map view reads its top-left corner on screen.
 */
final class TileKey
{
    PointF screenPoint;

    TileKey(int x, int y, int zoom)
    {
    }
}
