
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;

import com.privaria.project.browser.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app the way Android would, with Robolectric as the host and the server
 * stand-ins: launches the manifest's launcher activity, lets its start-up work finish, saves a
 * screenshot (target/start.png) and prints what the screen shows.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(com.privaria.project.browser.HessianRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		standin.StandIn.start();
		// the native graphics look their JNI classes up once: here, on the test's thread, before the
		// app's background threads decode pictures (looked up first there, the host aborts)
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(IntBuffer.allocate(1));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Waiting.untilQuiet();

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; screenshot " + png.getAbsolutePath());
		print(decor, "");
	}

	/** The views on the screen, one a line: class, id, text, place. */
	private static void print(View view, String indent) {
		Rect shown = new Rect();
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown)) {
			return;
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				// an id without a name
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		} else if (view instanceof TextView && ((TextView) view).getHint() != null) {
			line.append(" hint \"").append(((TextView) view).getHint()).append('"');
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() == null && view.getBackground() == null) {
			line.append(" (no image)");
		}
		line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
				.append(view.getWidth()).append('x').append(view.getHeight()).append(']');
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
