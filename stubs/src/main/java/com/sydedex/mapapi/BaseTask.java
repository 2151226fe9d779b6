// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

import android.content.Context;

import java.net.Proxy;

/**
 * A background job of the SDK. Only EnableSwitchTask extends it, and nothing creates that task.
 */
abstract class BaseTask
{
    int count;

    private final TaskDispatcher dispatcher;

    BaseTask(TaskDispatcher dispatcher, Context context)
    {
        this.dispatcher = dispatcher;
    }

    void execute()
    {
    }

    abstract Request createRequest(Object obj, Proxy proxy, String key, String url);

    abstract void onResult(Object result);

    TaskDispatcher getDispatcher()
    {
        return dispatcher;
    }
}
