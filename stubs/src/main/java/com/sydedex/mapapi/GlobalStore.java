// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * Process-wide map state: the size of the map view.
 */
final class GlobalStore
{
    private static final GlobalStore INSTANCE = new GlobalStore();
    private static int sViewWidth;
    private static int sViewHeight;

    private GlobalStore()
    {
    }

    static GlobalStore getInstance()
    {
        return INSTANCE;
    }

    /** Only EnableSwitchTask calls it, and nothing creates that task. */
    void setEnable(boolean enable)
    {
    }

    static void setsViewSize(int width, int height)
    {
        sViewWidth = width;
        sViewHeight = height;
    }

    static int getsViewWidth()
    {
        return sViewWidth;
    }

    static int getsViewHeight()
    {
        return sViewHeight;
    }
}
