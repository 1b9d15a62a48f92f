// Stand-in for androidx.webkit's WebViewCompat (androidx.webkit is not served here): only
// getCurrentWebViewPackage, which the mediation core's WebViewInfo reads. From API 26 the real one
// returns the framework's WebView.getCurrentWebViewPackage(), as this does.
package androidx.webkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import androidx.annotation.Nullable;

public class WebViewCompat {

    @Nullable
    public static PackageInfo getCurrentWebViewPackage(Context context) {
        return WebView.getCurrentWebViewPackage();
    }
}
