/*
 * Reloads a fixed URI in the captcha activity's web view whenever a boolean result arrives. The
 * received value is not inspected, so true, false and null all lead to the same reload, and
 * nothing happens if the activity's binding is still null.
 */
package listeners;

import android.net.Uri;
import android.webkit.ValueCallback;

import app.ui.bindings.WebLayoutBinding;

import kotlin.jvm.internal.Intrinsics;

import com.dalsarel.anplayer.activity.CaptchaResolveActivity;
import com.dalsarel.anplayer.plugin.media.extractor.exception.UserInputNeededException;

public final class CaptchaResultCallback implements ValueCallback<Boolean> {
  public final CaptchaResolveActivity activity;
  public final Uri uri;

  public CaptchaResultCallback(CaptchaResolveActivity activity, Uri uri) {
    this.activity = activity;
    this.uri = uri;
  }

  @Override
  public final void onReceiveValue(Boolean value) {
    CaptchaResolveActivity captchaResolveActivity = (CaptchaResolveActivity) this.activity;
    Uri uri = (Uri)this.uri;
    Boolean bool = (Boolean)value;
    UserInputNeededException pending = CaptchaResolveActivity.pendingInput;
    Intrinsics.checkNotNullParameter(captchaResolveActivity, "this$0");
    // Both captured references are checked before the binding is read, so a null activity or URI
    // throws here rather than partway through.
    Intrinsics.checkNotNullParameter(uri, "$uri");
    final WebLayoutBinding webLayoutBinding = (WebLayoutBinding)captchaResolveActivity.binding;
    if (webLayoutBinding != null) {
      webLayoutBinding.webView.loadUrl(uri.toString());
    }
  }

}
