/*
 * Builds the end card's views from a Bundle. An optional background image is cropped to fill the
 * layout. Over it goes a column, centred in the layout, with an optional 64 dp icon and up to
 * three text lines for title, subtitle and button text. Keys that are missing or empty are
 * skipped. setData only adds views, so a second call stacks a second set unless destoryView ran
 * first.
 */
package com.alnenia.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;

/**
 * The end card shown after a VAST video: the background image, and the icon, title, subtitle and
 * button text over it. setData takes the Bundle AdVASTView builds from the ad's end card.
 */
public class VideoFinalPage extends RelativeLayout {

    public VideoFinalPage(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setData(Bundle data) {
        if (data == null) {
            return;
        }
        Context context = getContext();
        String bgPath = data.getString("bgPath");
        if (!TextUtils.isEmpty(bgPath)) {
            ImageView background = new ImageView(context);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // decodeFile reads and decodes the file on the calling thread. It returns null for a
            // file it can't decode, which leaves the image view blank.
            background.setImageBitmap(BitmapFactory.decodeFile(bgPath));
            // Added before the column, so it is drawn beneath it.
            addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams columnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres the wrap-sized column both horizontally and vertically, whatever the
        // background's size.
        columnParams.addRule(CENTER_IN_PARENT);
        addView(column, columnParams);

        String iconPath = data.getString("iconPath");
        if (!TextUtils.isEmpty(iconPath)) {
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(BitmapFactory.decodeFile(iconPath));
            int size = Dips.dipsToIntPixels(64, context);
            column.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        addText(column, data.getString("title"), 18, Color.WHITE, null);
        addText(column, data.getString("subTitle"), 14, Color.LTGRAY, null);
        // Only the button text gets a coloured background; the title (18 sp) and subtitle (14 sp)
        // sit directly on the card.
        addText(column, data.getString("buttonText"), 16, Color.WHITE, "#2c91a6");
    }

    public void destoryView() {
        removeAllViews();
    }

    /**
     * Adds nothing for empty or missing text, so the column shrinks to the lines present. The size
     * is in sp, and a null background leaves the view with none.
     */
    private void addText(LinearLayout column, String text, int sp, int color, String background) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int padding = Dips.dipsToIntPixels(6, getContext());
        // Gives 12 dp of padding at the sides and 6 dp above and below.
        view.setPadding(padding * 2, padding, padding * 2, padding);
        if (background != null) {
            view.setBackground(AdViewUtils.getColorDrawable(getContext(), background));
        }
        column.addView(view);
    }
}
