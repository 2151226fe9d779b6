/*
 * Lists stored daily distances, at most recordLimit records, one line per record giving the start
 * date and whole metres, in a TextView that scrolls on its own.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import java.util.ArrayList;

public class ShowDistanceActivity extends Activity{
	/**
	 * The cap passed to loadDistances, which limits how many records are read and shown.
	 */
	private static int recordLimit = 30;
	@Override
	public void onCreate(Bundle savedInstanceState){
		this.setContentView(R.layout.distance);
		TextView tvAllDistance = (TextView)findViewById(R.id.tvAllDistance);
		String result = "";
		final TrackDatabase tdb = TrackDatabase.getInstance(getApplicationContext());
		ArrayList<DateFilterSettings> distances = tdb.loadDistances(recordLimit);
		// A null or empty list leaves the text empty.
		if(distances!=null){
			int size = distances.size();
			if(size >0){
				result = "";
				for (int i =0;i< size;i++){
					result+= distances.get(i).getStartDate();
					result += " ： ";
					// The cast truncates the distance. Example: 1234.9 is shown as "1234 米".
					result += String.valueOf((int)distances.get(i).getDistance());
					result += " 米 \n";
				}	
			}
		}
		tvAllDistance.setText(result);        
		// The scrolling movement method lets the TextView scroll long lists without an enclosing
		// ScrollView.
		tvAllDistance.setMovementMethod(ScrollingMovementMethod.getInstance());   
        super.onCreate(savedInstanceState);
	}
}
