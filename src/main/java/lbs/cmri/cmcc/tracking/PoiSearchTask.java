/*
 * Runs a POI search for the screen's query and reports the outcome to poiSearchHandler as a found
 * or not-found message.
 */
package lbs.cmri.cmcc.tracking;

import android.os.Message;

import com.sydedex.mapapi.PoiSearch;

import java.io.IOException;

final class PoiSearchTask implements Runnable
{
	final TrackShow show;

    PoiSearchTask(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void run()
	{
		try
		{
			PoiSearch poiSearch = new PoiSearch(show,show.poiQuery);
			show.poiPagedResult = poiSearch.searchPOI();
		}
		catch(IOException e)
		{
			// On an I/O failure the dialog is dismissed and the error logged, while poiPagedResult
			// keeps whatever it held before.
			FileLogger.getInstance().writeLog("Poi搜索异常。 " + e.getMessage());
			show.progressDialog.dismiss();
			e.printStackTrace();
		}
		
		//开始处理结果
		if(show.progressDialog.isShowing())
		{
			//有搜索结果
			if(show.poiPagedResult != null && show.poiPagedResult.getPageCount() > 0)
			{
				// Results are reported only while the progress dialog is still showing, which is
				// how a cancelled search is ignored; at least one page counts as found.
				FileLogger.getInstance().writeLog("所有结果页数：" + String.valueOf(show.poiPagedResult.getPageCount()));
				show.poiSearchHandler.sendMessage(Message.obtain(show.poiSearchHandler, show.msgPoiFound));
			}
			//无搜索结果
			else
			{
				show.poiSearchHandler.sendMessage(Message.obtain(show.poiSearchHandler, show.msgNoPoiFound));
			}
		}
	}
}
