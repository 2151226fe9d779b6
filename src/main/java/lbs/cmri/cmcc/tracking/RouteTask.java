/*
 * Calculates a route between the given start and end points and reports to routeHandler: a found
 * message when points came back, or msgError when none did.
 */
package lbs.cmri.cmcc.tracking;

import android.os.Message;

import com.sydedex.mapapi.Route;

import java.io.IOException;

final class RouteTask implements Runnable
{
	final TrackShow show;

    RouteTask(TrackShow parent, Route.FromAndTo fromAndTo)
    {

        super();
        this.show = parent;
        this.route = fromAndTo;
    }
	
	private final Route.FromAndTo route;
	
	public final void run()
	{
		try
		{
			show.routePoints = Route.calculateRoute(show, route, 10);
		
			if(show.progressDialog.isShowing() && (show.routePoints !=null && show.routePoints.size()>0))
			{//判断用户是否取消了路径规划
				show.routeHandler.sendMessage(Message.obtain(show.routeHandler,show.msgRouteFound));
			}
			else if(show.progressDialog.isShowing())
			{//没有得到路径时由Handler关闭对话框并提示搜索失败
				show.routeHandler.sendMessage(Message.obtain(show.routeHandler,show.msgError));
			}
		}
		catch(IOException e)
		{
			// An I/O failure only dismisses the dialog, and no message is sent.
			show.progressDialog.dismiss();
		}
	}
}
