/*
 * Starts TrackShow and lets it settle. It then draws the window's decor view into an ARGB bitmap,
 * writes it as main-screen.png in the working directory and prints the full path. NATIVE graphics
 * mode is what makes the drawing produce real pixels.
 */
package lbs.cmri.cmcc.tracking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the stand-in servers, launches TrackShow and saves a screenshot
 * of its main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		TrackShow show = startTrackShow();
		idleUntil(() -> false);
		View decor = show.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("main-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen saved to " + file);
	}
}
