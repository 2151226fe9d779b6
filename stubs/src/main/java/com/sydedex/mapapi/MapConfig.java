// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * Map settings handed to MapProjector.setConfig; only the projection is configurable.
 */
final class MapConfig
{
    MapView.EnumMapProjection projection = MapView.EnumMapProjection.projection_900913;
}
