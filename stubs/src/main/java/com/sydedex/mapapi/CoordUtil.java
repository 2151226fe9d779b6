// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * Coordinate helpers.
 */
final class CoordUtil
{
    /** Converts a value in degrees times one million to degrees. */
    static double toDegrees(long e6)
    {
        return e6 / 1000000D;
    }
}
