// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * Process-wide map state: the service enable flag and the size of the map view.
 */
final class GlobalStore
{
    private static final GlobalStore INSTANCE = new GlobalStore();
    private static int sViewWidth;
    private static int sViewHeight;

    private boolean enable;

    private GlobalStore()
    {
        enable = true;
    }

    static GlobalStore getInstance()
    {
        return INSTANCE;
    }

    void setEnable(boolean enable)
    {
        this.enable = enable;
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
