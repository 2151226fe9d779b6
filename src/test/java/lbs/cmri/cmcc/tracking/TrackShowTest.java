package lbs.cmri.cmcc.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sydedex.mapapi.MapView;

import org.junit.Test;

public class TrackShowTest extends AppTestBase {
	@Test
	public void startShowsMainScreen() {
		TrackShow show = startTrackShow();
		assertTrue(show.findViewById(R.id.atmapsView) instanceof MapView);
		for (int id : new int[] { R.id.ibtTrackList, R.id.ibtShareTrack, R.id.ibtShowWifi, R.id.ibtLocation, R.id.ibtAllTrack }) {
			assertTrue(show.findViewById(id).hasOnClickListeners());
		}
		TextView distance = (TextView) show.findViewById(R.id.tvDistance);
		assertNotNull(distance.getText());
		assertEquals(show.getString(R.string.menu_ShowWifi), ((TextView) show.findViewById(R.id.itv3)).getText().toString());
	}
}
