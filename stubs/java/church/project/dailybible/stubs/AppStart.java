// THE START (stubs/): runs the app from its launcher under Robolectric; not a test.
package church.project.dailybible.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * THE START (not a test): runs the app from its launcher under Robolectric, against the content
 * server stand-in, through the first launch to the main screen. It prints the toolbar title and
 * the day's lecture title and writes target/app-start.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHarness.setUp();
        MainActivity main = AppHarness.startToMain().get();
        System.out.println("Toolbar: " + ((Toolbar) main.findViewById(R.id.tool_bar)).getTitle());
        System.out.println("Lecture: " + ((TextView) main.findViewById(R.id.txtTitle)).getText());

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
    }
}
