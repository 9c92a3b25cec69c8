/*
 * Completes a native ad load for its NativeAdLoader. On success it binds and delivers the result.
 * On failure it converts the throwable into an error and notifies both the error reporter's
 * listener and the callback. Either way it reports the trace when one was supplied.
 */
package ads.internal;

import com.google.android.gms.internal.ads.zzbew;

public final class NativeAdLoadListener implements ResultCallback {
    public final NativeAdLoader host;
    public final NativeAdCallback listener;
    public final LoadTrace loadRecord;
    public final ErrorReporter errorReporter;

    public NativeAdLoadListener(
    NativeAdLoader host,
    NativeAdCallback listener,
    LoadTrace loadRecord,
    ErrorReporter errorReporter
  ) {
        this.host = host;
        this.listener = listener;
        this.loadRecord = loadRecord;
        this.errorReporter = errorReporter;
    }
/**
 * Runs under the loader's monitor, so the bind, callback, main-thread post and trace report happen
 * as one unit relative to other code that locks the loader.
 */
@Override
public final void onSuccess(Object result) {
        NativeAdLoader loader = this.host;
        synchronized (loader) {
            NativeAdResult adResult = (NativeAdResult) result;
            adResult.components.adapter.bind(loader.adRequest.adUnitId);
            this.listener.onLoaded(adResult);
            loader.executors.main().execute(new TaskRunnable(this, 10));
            LoadTrace trace = this.loadRecord;
            if (trace != null) {
                TraceRecorder recorder = loader.traceRecorder;
                trace.setAdapter(adResult.response.adapterName);
                trace.setResponseId(adResult.transaction.responseId);
                trace.setSuccess(true);
                recorder.report(trace.build());
            }
        }
    }

    @Override
    public final void onFailure(Throwable th) {
        zzbew error = com.google.android.gms.internal.ads.n1_2.g(th, this.errorReporter.getRequest().requestType);
        this.errorReporter.getListener().onAdFailedToLoad(error);
        this.host.executors.main().execute(new tasks.FailureRunnable(this, error, 3, null));
        ErrorLog.logException(error.w, th, "NativeAdLoader.onFailure");
        this.listener.onLoadFailed();
        LoadTrace trace = this.loadRecord;
        // Unlike onSuccess, failure handling takes no lock on the loader. The trace is only built
        // and reported when one was supplied.
        if (trace != null) {
            TraceRecorder recorder = this.host.traceRecorder;
            trace.setError(error);
            trace.setSuccess(false);
            recorder.report(trace.build());
        }
    }
}
