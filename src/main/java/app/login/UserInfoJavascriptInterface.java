package app.login;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** The "UserInfo" object the login page's scripts see: hands the signed-in user to the dialog. */
public final class UserInfoJavascriptInterface {
    private final Function3<String, String, String, Unit> callback;

    public UserInfoJavascriptInterface(Function3<String, String, String, Unit> callback) {
        this.callback = callback;
    }

    /** Called on the WebView's bridge thread; the dialog is handed the user on the main thread. */
    @JavascriptInterface
    public void onUserInfo(String fullName, String email, String cookies) {
        // JavaScript calls arrive on a WebView background thread, so the callback is posted to the
        // main looper. The three strings are passed on unchanged, nulls included.
        new Handler(Looper.getMainLooper()).post(() -> callback.invoke(fullName, email, cookies));
    }
}
