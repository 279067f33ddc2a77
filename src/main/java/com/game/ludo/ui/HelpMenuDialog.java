/*
 * Shows help for a menu item as a scrollable white panel: an empty spacer line, then one red 18sp
 * TextView. That TextView holds every string from the item's string-array resource, joined end to
 * end.
 */
package com.game.ludo.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.common.enums.MenuItem;

public class HelpMenuDialog extends ScrollView {

    public HelpMenuDialog(Context context, MenuItem item) {
        super(context);
        this.setVerticalFadingEdgeEnabled(false);
        this.setVerticalScrollBarEnabled(true);
        this.setHorizontalFadingEdgeEnabled(false);
        this.setHorizontalScrollBarEnabled(true);
        this.setScrollbarFadingEnabled(false);

        LinearLayout linear = new LinearLayout(context);
        linear.setPadding(10, 10, 10, 10);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setScrollContainer(true);
        linear.setBackgroundColor(Color.WHITE);

        addBlankViewToLayout(linear);
        addViewToLayout(linear, item.resId);

        this.addView(linear);
    }

    private void addBlankViewToLayout(LinearLayout linear){
        TextView textView = new TextView(getContext());
        textView.append("");
        linear.addView(textView);
    }

    private void addViewToLayout(LinearLayout linear, int resId){
        // getStringArray throws Resources.NotFoundException if resId is not a string-array
        // resource.
        String[] data = getResources().getStringArray(resId);

        TextView textView = new TextView(getContext());
        textView.setLineSpacing(1, 1);
        textView.setTextSize(18);
        textView.setTextColor(Color.RED);

        // Entries are appended with no separator, so any line breaks must come from the strings
        // themselves.
        for (int i = 0; i < data.length; i++) {
            textView.append(data[i]);
        }
        linear.addView(textView);
    }
}
