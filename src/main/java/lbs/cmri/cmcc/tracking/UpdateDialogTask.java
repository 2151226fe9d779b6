/*
 * Shows the update prompt on the screen, adding the release notes to the fixed message when there
 * are any. The confirm button starts the update and the decline button closes the prompt.
 */
package lbs.cmri.cmcc.tracking;

import android.app.AlertDialog;

final class UpdateDialogTask implements Runnable
{
	final TrackShow show;

    UpdateDialogTask(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.show);
		String message = "检查到更新版本，请确认是否更新！";
		if(this.show.updateNotes != null && !"".equals(this.show.updateNotes))
		{
			message += "\n" + this.show.updateNotes;
		}
		builder.setTitle("更新").setMessage(message)
		.setPositiveButton("进行更新",new UpdateConfirmListener(this))
		.setNegativeButton("不更新",new UpdateCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
