// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * A route step with a heading: action code 1 north, 2 south, 3 east, 4 west.
 */
public class DriveWalkSegment extends Segment
{
    static final int NORTH = 1;
    static final int SOUTH = 2;
    static final int EAST = 3;
    static final int WEST = 4;

    private static final String[] DIRECTIONS = { "", "北", "南", "东", "西" };

    private final int actionCode;

    DriveWalkSegment(GeoPoint firstPoint, GeoPoint lastPoint, int actionCode)
    {
        super(firstPoint, lastPoint);
        this.actionCode = actionCode;
    }

    public int getActionCode()
    {
        return actionCode;
    }

    /** For example "向北行驶200米". */
    public String getActionDescription()
    {
        return "向" + DIRECTIONS[actionCode] + "行驶" + getLength() + "米";
    }
}
