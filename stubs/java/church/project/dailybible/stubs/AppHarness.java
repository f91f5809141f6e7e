// STAND-IN (stubs/): the device and network around the app under Robolectric.
package church.project.dailybible.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import church.project.dailybible.R;
import church.project.dailybible.app.LaunchApp.LaunchAppActivity;
import church.project.dailybible.app.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/**
 * STAND-IN for the device around the app under Robolectric, shared by the tests and the start:
 * the network sends every https request to the ContentServer stand-in (the app's URLs are fixed
 * in its code), /data/data/church.project.dailybible/files is the app's files dir as on a device,
 * the media player knows the stand-in's audio, and the user grants the notification permission.
 */
public final class AppHarness {

    private static final String PORT_PROPERTY = "dailybible.stub.port";
    private static final String DEVICE_FILES_DIR = "/data/data/church.project.dailybible/files";
    private static final int AUDIO_DURATION_MS = 60000;

    private static ContentServer server;

    private AppHarness() {
    }

    /** Call before the app starts, once per test. */
    public static ContentServer setUp() throws Exception {
        if (server == null) {
            server = new ContentServer();
        }
        server.resetVersions();
        if (System.getProperty(PORT_PROPERTY) == null) {
            // Set once per JVM; the handler reads the port of the current stand-in on each call.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
                    return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                }
            } : null);
        }
        System.setProperty(PORT_PROPERTY, String.valueOf(server.port()));

        Application application = RuntimeEnvironment.getApplication();
        Path deviceFiles = Paths.get(DEVICE_FILES_DIR);
        Files.createDirectories(deviceFiles.getParent());
        Files.deleteIfExists(deviceFiles);
        Files.createSymbolicLink(deviceFiles, application.getFilesDir().toPath());

        for (LocalDate day = LocalDate.now().minusMonths(6); day.isBefore(LocalDate.now().plusMonths(6)); day = day.plusDays(1)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ContentServer.AUDIO_ROOT + day + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(AUDIO_DURATION_MS, 0));
        }
        return server;
    }

    public static File dataFolder() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "DAILY_BIBLE");
    }

    /** Starts the launcher; when it asks for the notification permission the user allows it. */
    public static ActivityController<LaunchAppActivity> launch() {
        ActivityController<LaunchAppActivity> controller = Robolectric.buildActivity(LaunchAppActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // Here the permission is always granted once asked, whereas a user on a device may deny
        // it.
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // The permission dialog was started as an activity and paused the launcher; closing it
            // resumes it.
            shadowOf(controller.get()).getNextStartedActivity();
            controller.pause().resume();
        }
        return controller;
    }

    /** Launches the app and follows it to the main screen with its reading screen shown. */
    public static ActivityController<MainActivity> startToMain() {
        ActivityController<LaunchAppActivity> launcher = launch();
        Intent next = waitForStartedActivity(launcher.get());
        return openMain(next);
    }

    public static Intent waitForStartedActivity(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts MainActivity with the intent, as the system does, and waits for its first fragment. */
    public static ActivityController<MainActivity> openMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idleUntil(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        return controller;
    }

    /** Runs the main looper while the app's background tasks work, for 30 s at most. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 3000) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
