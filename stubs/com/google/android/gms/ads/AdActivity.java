// Stand-in for Google Mobile Ads' AdActivity (play-services-ads, not served here), the screen that
// shows interstitial and rewarded ads: here a solid screen with the ad's word on it (see
// StandInFullScreenAd). Declared in the manifest, as the SDK's own is.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public final class AdActivity extends Activity {
    static final String EXTRA_AD = "com.google.android.gms.ads.stand_in_ad";

    private StandInFullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = StandInFullScreenAd.take(getIntent().getIntExtra(EXTRA_AD, 0));
        if (ad == null) {
            finish();
            return;
        }
        TextView placeholder = new TextView(this);
        placeholder.setText(ad.word);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextSize(32);
        placeholder.setBackgroundColor(Color.rgb(0x0b, 0x80, 0x43));
        placeholder.setTextColor(Color.WHITE);
        placeholder.setOnClickListener(view -> {
            ad.watched();
            finish();
        });
        setContentView(placeholder);
        ad.opened();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && isFinishing()) ad.closed();
    }
}
