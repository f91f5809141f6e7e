/*
 * Returns the main-thread Executor of a phone-call listener service.
 */
package church.project.dailybible.utils;

import android.annotation.TargetApi;

import church.project.dailybible.services.PhoneCallListennerService;

import java.util.concurrent.Executor;

public final class MainExecutorHelper {

    private MainExecutorHelper() { }

    // Executor chạy trên main thread của service
    @TargetApi(28)
    public static Executor getMainExecutor(final PhoneCallListennerService context) {
        // Context.getMainExecutor exists only from API 28, so callers must check the SDK level
        // first.
        return context.getMainExecutor();
    }

}
