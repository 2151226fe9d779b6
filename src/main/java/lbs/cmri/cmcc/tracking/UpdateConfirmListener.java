/*
 * On confirmation, starts UpdateService with updateApkUrl passed as the URL extra;
 * UpdateMessageHandler sets that address before the dialog appears.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;
import android.content.Intent;

final class UpdateConfirmListener implements DialogInterface.OnClickListener
{
	final UpdateDialogTask task;

    UpdateConfirmListener(UpdateDialogTask task)
    {

        super();
        this.task = task;
    }
	
	/**
	 * 点击确认后启动后台服务进行版本更新
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent(task.show,UpdateService.class);
		intent.putExtra("URL", task.show.updateApkUrl);
		
		task.show.startService(intent);
	}
}
