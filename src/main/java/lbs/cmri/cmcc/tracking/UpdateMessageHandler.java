/*
 * Receives the pipe-joined update data from UpdateChecker and stores the download address and the
 * notes, with each # turned into a line break. It then posts UpdateDialogTask to show the prompt.
 */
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

			this.show.updateApkUrl = strs[0];
			this.show.updateNotes    = strs[1];
			this.show.updateNotes = this.show.updateNotes.replace("#","\n");
			
			this.show.updateHandler.post(this.show.updateDialogTask);
		}
	}
}
