package com.drabenex.activity_listener_helper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of the listeners that DrabenexActivityListenerHelper forwards the activity's callbacks to.
 * Every callback does nothing here, so each listener overrides only the ones it uses.
 */
public abstract class AbstractDrabenexActivityListener {
    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onRestart() {}

    public void onDestroy() {}

    public void onNewIntent(Intent intent) {}

    public void onLowMemory() {}

    public void onTrimMemory(int level) {}

    public void onWindowFocusChanged(boolean hasFocus) {}

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration configuration) {}

    /**
     * State written to outState here comes back in onCreate and onRestoreInstanceState.
     */
    public void onSaveInstanceState(Bundle outState) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    /**
     * permissions and grantResults are parallel arrays: grantResults[i] is the result for
     * permissions[i].
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
