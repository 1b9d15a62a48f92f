/*
 * Fills a horizontal, translucent strip from the same Bundle keys as the end card. An optional
 * icon is scaled to the strip's height, a text column takes the width left over, and an optional
 * button comes last. Unlike the end card, the title and subtitle rows are added even when empty,
 * so the column keeps two lines. setData only appends views; destoryView clears them.
 */
package com.alnenia.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;

/**
 * The strip shown over a playing VAST video for its end card: icon, title and subtitle, and the
 * button text. setData takes the same Bundle as VideoFinalPage.
 */
public class VideoLableView extends LinearLayout {

    public VideoLableView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#99000000"));
    }

    public void setData(Bundle data) {
        if (data == null) {
            return;
        }
        Context context = getContext();
        int padding = Dips.dipsToIntPixels(4, context);
        // Gives 4 dp of padding on every side. The text column and the button double it sideways
        // to 8 dp.
        setPadding(padding, padding, padding, padding);

        String iconPath = data.getString("iconPath");
        if (!TextUtils.isEmpty(iconPath)) {
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(BitmapFactory.decodeFile(iconPath));
            icon.setAdjustViewBounds(true);
            // The icon gets the strip's height and, through adjustViewBounds, a width that follows
            // the image's aspect ratio.
            addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding * 2, 0, padding * 2, 0);
        // With a width of 0 and a weight of 1, the text column takes all the width the icon and
        // the button leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        texts.addView(line(data.getString("title"), 14, Color.WHITE));
        texts.addView(line(data.getString("subTitle"), 12, Color.LTGRAY));

        String buttonText = data.getString("buttonText");
        if (!TextUtils.isEmpty(buttonText)) {
            TextView button = line(buttonText, 13, Color.WHITE);
            button.setPadding(padding * 2, padding, padding * 2, padding);
            button.setBackground(AdViewUtils.getColorDrawable(context, "#2c91a6"));
            addView(button);
        }
    }

    public void destoryView() {
        removeAllViews();
    }

    /**
     * Each line is kept to one row and cut with an ellipsis at the end; null text is shown as
     * empty.
     */
    private TextView line(String text, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(text == null ? "" : text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setEllipsize(TruncateAt.END);
        return view;
    }
}
