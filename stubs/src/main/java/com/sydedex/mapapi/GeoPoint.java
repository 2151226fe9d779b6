// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * A point either in geographic degrees times one million (E6) or in projected Mercator metres
 * (the "AutoNavi" doubles, Y then X).
 */
public class GeoPoint
{
    private long latitudeE6;
    private long longitudeE6;
    private double latitudeAutoNavi;
    private double longitudeAutoNavi;

    public GeoPoint(int latitudeE6, int longitudeE6)
    {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    /**
     * With geographic true, a and b are latitude and longitude in degrees; otherwise they are
     * projected Y and X in metres.
     */
    public GeoPoint(double a, double b, boolean geographic)
    {
        if (geographic)
        {
            latitudeE6 = Math.round(a * 1000000D);
            longitudeE6 = Math.round(b * 1000000D);
        }
        else
        {
            latitudeAutoNavi = a;
            longitudeAutoNavi = b;
        }
    }

    public GeoPoint(double latAutoNavi, double lonAutoNavi, long latE6, long lonE6)
    {
        latitudeAutoNavi = latAutoNavi;
        longitudeAutoNavi = lonAutoNavi;
        latitudeE6 = latE6;
        longitudeE6 = lonE6;
    }

    public int getLatitudeE6()
    {
        return (int) latitudeE6;
    }

    public int getLongitudeE6()
    {
        return (int) longitudeE6;
    }

    public long getlongLatitudeE6()
    {
        return latitudeE6;
    }

    public long getlongLongitudeE6()
    {
        return longitudeE6;
    }

    public double getLatitudeAutoNavi()
    {
        return latitudeAutoNavi;
    }

    public double getLongitudeAutoNavi()
    {
        return longitudeAutoNavi;
    }

    public void setLatitudeAutonavi(double latitude)
    {
        latitudeAutoNavi = latitude;
    }

    public void setLongtitudeAutonavi(double longitude)
    {
        longitudeAutoNavi = longitude;
    }

    public GeoPoint Copy()
    {
        return new GeoPoint(latitudeAutoNavi, longitudeAutoNavi, latitudeE6, longitudeE6);
    }
}
