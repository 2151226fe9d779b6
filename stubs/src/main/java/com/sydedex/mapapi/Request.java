// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import java.net.Proxy;

/**
 * One request of a task: what to send, through which proxy, with which key, to which address.
 */
abstract class Request
{
    final Object payload;
    final Proxy proxy;
    final String key;
    final String url;

    Request(Object payload, Proxy proxy, String key, String url)
    {
        this.payload = payload;
        this.proxy = proxy;
        this.key = key;
        this.url = url;
    }

    abstract Object getResult();
}
