/*
 * Rectangle of projected coordinates that positions are wrapped back into.
 */
package com.sydedex.mapapi;

final class MapBounds
{
    float minX, maxX;
    float minY, maxY;

	MapBounds()
	{
		minX = 0;
		maxX = 0;
		
		minY = 0;
		maxY = 0;		
	}
}
