// Stand-in for androidx.appcompat's AppCompatActivity: appcompat is served, but its activity needs
// its themes merged, which this build's aapt can't do (shared recipe, pitfall 5). A plain
// ComponentActivity (androidx.activity, served) with no AppCompat theme or delegate.
package androidx.appcompat.app;

import android.view.View;
import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;

public class AppCompatActivity extends ComponentActivity {

    // Kotlin callers of the real AppCompatActivity get a platform type here and call members on it
    // directly; android-all's Activity marks it @Nullable, which this override sets aside. It
    // still returns null for an id not in the layout.
    @Override
    @NonNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
