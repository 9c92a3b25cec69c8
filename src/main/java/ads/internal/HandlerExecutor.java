/*
 * Adapts an Android Handler to the Executor interface: each Runnable is posted to the handler and
 * runs later on its Looper's thread.
 */
package ads.internal;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
