// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import java.net.Proxy;

/**
 * Runs the requests of one task synchronously, with a fixed key and service address.
 */
final class TaskDispatcher
{
    private final String key;
    private final String url;
    private BaseTask task;

    TaskDispatcher(String key, String url)
    {
        this.key = key;
        this.url = url;
    }

    void attach(BaseTask task)
    {
        this.task = task;
    }

    void send(Object obj)
    {
        Request request = task.createRequest(obj, Proxy.NO_PROXY, key, url);
        task.onResult(request.getResult());
    }
}
