// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import java.net.Proxy;

/**
 * The enable query of EnableSwitchTask.
 */
final class ProxyRequest extends Request
{
    ProxyRequest(Object payload, Proxy proxy, String key, String url)
    {
    }
}
