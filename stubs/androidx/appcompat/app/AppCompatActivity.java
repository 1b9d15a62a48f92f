// Stand-in for androidx.appcompat's AppCompatActivity: appcompat is served, but its activity needs
// its themes merged, which this build's aapt can't do (shared recipe, pitfall 5). A plain
// ComponentActivity (androidx.activity, served) with no AppCompat theme or delegate.
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {
}
