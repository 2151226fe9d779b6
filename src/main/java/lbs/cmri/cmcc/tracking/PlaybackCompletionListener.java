/*
 * Releases the screen's media player once a sound finishes playing, through
 * TrackShow.releaseMediaPlayer.
 */
package lbs.cmri.cmcc.tracking;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final TrackShow show;

    PlaybackCompletionListener(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	//释放播放资源
	public final void onCompletion(MediaPlayer mediaPlayer)
	{
        show.releaseMediaPlayer();
    }
}
