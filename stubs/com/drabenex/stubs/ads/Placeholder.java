// Not an SDK class: the common part of the ad network stand-ins written for the mediation
// adapters (AppLovin and MAX, BidMachine, FairBid, Ogury): a placeholder ad (a solid view with a
// word on it) for banners, a full-screen dialog with it for interstitial and rewarded ads, and the
// main thread the SDKs answer on.
package com.drabenex.stubs.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class Placeholder {
    private Placeholder() {
    }

    /** Runs on the main thread, later. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static View view(Context context, String word, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x30, 0x30, 0x90));
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    /**
     * Shows the word full screen: onOpened when it opens, onClick when tapped, onClosed when it is
     * dismissed (back or dismiss()).
     */
    public static Dialog showFullScreen(Context context, String word, Runnable onOpened, Runnable onClick, Runnable onClosed) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(context, word, onClick));
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        onOpened.run();
        return dialog;
    }
}
