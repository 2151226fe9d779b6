// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * Sends a task's requests. Only EnableSwitchTask uses it, and nothing creates that task.
 */
final class TaskDispatcher
{
    void send(Object obj)
    {
    }
}
