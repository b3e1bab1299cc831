/*
 * Builds the top bar in code: a horizontal row in the theme's primary colour holding a Back text,
 * a title that takes the spare width, and a right icon that starts hidden. Back calls
 * onBackPressed on the hosting Activity. A screen calls reset when it appears and then
 * setRightMenuClickListener to show its own icon. hideRightIcon and showRightButton only toggle
 * that icon and keep its image and listener.
 */
package com.normevo.millreef.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.millreef.utils.ThemeManager;

/**
 * The app's own top bar: "Back" on the left, the screen's title, and one right icon that the
 * screen on top sets.
 */
public class CustomTopBar extends LinearLayout {
    private final TextView txtBack;
    private final TextView txtTitle;
    private final ImageView imgRight;

    public CustomTopBar(Context context) {
        this(context, null);
    }

    public CustomTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Color.parseColor throws IllegalArgumentException if PRIMARY_COLOR is not a parsable
        // colour string.
        setBackgroundColor(Color.parseColor(ThemeManager.PRIMARY_COLOR));
        // 12dp in pixels: on a density 2.0 screen that is 24 px, used on every side and between
        // Back and the title.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        txtBack = new TextView(context);
        txtBack.setText("Back");
        txtBack.setTextColor(Color.WHITE);
        txtBack.setPadding(0, 0, padding, 0);
        txtBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is a wrapper rather than the Activity itself, Back does
                // nothing.
                if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).onBackPressed();
                }
            }
        });
        addView(txtBack);

        txtTitle = new TextView(context);
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Width 0 with weight 1 makes the title fill what Back and the icon leave, which keeps the
        // icon at the right edge.
        addView(txtTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        imgRight = new ImageView(context);
        imgRight.setVisibility(GONE);
        // The icon is a 28dp square, 84 px at density 3.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        addView(imgRight, new LayoutParams(size, size));
    }

    /** The state for a newly shown screen: its title, Back when there is somewhere to go back to, no icon. */
    public void reset(String title, boolean canGoBack) {
        setTitle(title);
        // GONE rather than INVISIBLE, so the title moves left into the freed space.
        txtBack.setVisibility(canGoBack ? VISIBLE : GONE);
        hideRightIcons();
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    public void setRightMenuClickListener(int drawableRes, OnClickListener listener) {
        imgRight.setImageResource(drawableRes);
        imgRight.setOnClickListener(listener);
        imgRight.setVisibility(VISIBLE);
    }

    public void hideRightIcon() {
        imgRight.setVisibility(GONE);
    }

    public void hideRightIcons() {
        hideRightIcon();
    }

    public void showRightButton() {
        imgRight.setVisibility(VISIBLE);
    }

    public void hideNotificationIcon() {
        // The bar holds no notification icon: the app has no notifications screen.
    }

    public void showLeftNavigation() {
        txtBack.setVisibility(VISIBLE);
    }
}
