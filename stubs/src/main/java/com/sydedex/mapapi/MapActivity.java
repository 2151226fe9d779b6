// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.app.Activity;

/**
 * Base activity for screens that show a MapView.
 */
public class MapActivity extends Activity
{
    public static final int MAP_MODE_VECTOR = 2;

    /** The stand-in draws one mode only. */
    public void setMapMode(int mode)
    {
    }
}
