// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * A place found by PoiSearch: its position, name (title) and address (snippet).
 */
public class PoiItem
{
    private final GeoPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(GeoPoint point, String title, String snippet)
    {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSnippet()
    {
        return snippet;
    }

    public GeoPoint getPoint()
    {
        return point;
    }
}
