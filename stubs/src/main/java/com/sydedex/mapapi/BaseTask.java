// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.content.Context;

import java.net.Proxy;

/**
 * A background job of the SDK. Its dispatcher turns each sent object into a request and hands
 * the request's result back to onResult.
 */
abstract class BaseTask
{
    /** How many times execute has run. */
    int count;

    private final TaskDispatcher dispatcher;

    BaseTask(TaskDispatcher dispatcher, Context context)
    {
        this.dispatcher = dispatcher;
        count = 0;
        dispatcher.attach(this);
    }

    void execute()
    {
        count++;
    }

    abstract Request createRequest(Object obj, Proxy proxy, String key, String url);

    abstract void onResult(Object result);

    TaskDispatcher getDispatcher()
    {
        return dispatcher;
    }
}
