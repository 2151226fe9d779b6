// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import java.net.Proxy;

/**
 * The enable query. The stand-in reaches no server: it answers locally that the service is
 * enabled exactly when a key was supplied.
 */
final class ProxyRequest extends Request
{
    ProxyRequest(Object payload, Proxy proxy, String key, String url)
    {
        super(payload, proxy, key, url);
    }

    @Override
    Object getResult()
    {
        return Boolean.valueOf(key != null && key.trim().length() > 0);
    }
}
