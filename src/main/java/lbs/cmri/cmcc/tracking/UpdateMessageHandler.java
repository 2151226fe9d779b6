package lbs.cmri.cmcc.tracking;

import android.os.Handler;
import android.os.Message;

final class UpdateMessageHandler extends Handler
{
	final TrackShow show;

    UpdateMessageHandler(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);


		//处理版本更新
		if(msg.what == this.show.msgError)
		{
			String str = (String)msg.obj;
			String[] strs = str.split("\\|");

			this.show.searchKeyword = strs[0];
			this.show.searchCity    = strs[1];
			this.show.searchCity = this.show.searchCity.replace("#","\n");
			
			this.show.locationHandler.post(this.show.delayedLocateTask);
		}
	}
}
