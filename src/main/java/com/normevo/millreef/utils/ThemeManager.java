/*
 * Colours come from fixed hex constants. The constructor builds the Theme from them for callers
 * that use getTheme, while the apply methods put the same constants, or a colour the caller
 * passes, straight onto views. Group helpers style only the TextView entries of a list. The
 * drawable helpers mutate before recolouring, so the change stays on that drawable.
 */
package com.normevo.millreef.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.normevo.millreef.model.theme.ColorItem;
import com.normevo.millreef.model.theme.FontColor;
import com.normevo.millreef.model.theme.Palette;
import com.normevo.millreef.model.theme.TeeSheetTheme;
import com.normevo.millreef.model.theme.Theme;
import com.normevo.millreef.model.theme.Typography;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The app's colours and text styles, and the helpers that put them on views.
 * Surfaces in the primary colour (dark green) carry text in the primary font colour (white);
 * surfaces in the secondary colour (light green) carry text in the secondary font colour (dark
 * green). The font background colour (dark grey) is for text and icons on the light app background.
 */
public class ThemeManager {
    /**
     * Only this colour is public; the rest are package-private, so classes elsewhere reach them
     * through getTheme or the apply methods.
     */
    public static final String PRIMARY_COLOR = "#1B5E20";
    static final String SECONDARY_COLOR = "#E8F0E4";
    static final String ACCENT_COLOR = "#C9A227";
    static final String DIVIDER_COLOR = "#81C784";
    static final String FONT_PRIMARY_COLOR = "#FFFFFF";
    /**
     * An alias, not a separate value: changing PRIMARY_COLOR also changes the secondary font
     * colour and, below, the tee sheet's reserved text colour.
     */
    static final String FONT_SECONDARY_COLOR = PRIMARY_COLOR;
    static final String FONT_BACKGROUND_COLOR = "#212121";
    static final String HINT_COLOR = "#757575";
    static final String DISABLED_COLOR = "#9E9E9E";
    static final String RESERVED_FOREGROUND_COLOR = PRIMARY_COLOR;

    /**
     * Sizes are in sp, so they follow the user's font scale setting.
     */
    private static final float H2_TEXT_SIZE_SP = 16f;
    private static final float B1_TEXT_SIZE_SP = 14f;

    private final Context context;
    private final Theme theme;

    public ThemeManager(Context context) {
        this.context = context;
        // The secondary, hint and disabled colours are not part of the Theme; they exist only as
        // constants used by the apply methods.
        this.theme = new Theme(
                new Typography(new FontColor(new ColorItem(FONT_PRIMARY_COLOR), new ColorItem(FONT_SECONDARY_COLOR), new ColorItem(FONT_BACKGROUND_COLOR))),
                new Palette(new ColorItem(PRIMARY_COLOR), new ColorItem(DIVIDER_COLOR)),
                new TeeSheetTheme(new ColorItem(RESERVED_FOREGROUND_COLOR)),
                ACCENT_COLOR);
    }

    public Theme getTheme() {
        return theme;
    }

    /**
     * Tints the drawable in place and returns it.
     */
    public Drawable getColoredDrawable(Drawable drawable, String color) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource.
        Drawable mutated = drawable.mutate();
        // SRC_IN keeps the drawable's alpha shape and replaces its colours, so an icon becomes a
        // solid shape in the given colour.
        mutated.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
        return mutated;
    }

    public void applyPrimaryColor(View view) {
        view.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
    }

    public void applySecondaryColor(View view) {
        view.setBackgroundColor(Color.parseColor(SECONDARY_COLOR));
    }

    public void applyAccentColor(View view) {
        view.setBackgroundColor(Color.parseColor(ACCENT_COLOR));
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read, such as a code
     * without the leading hash.
     */
    public void applyBackgroundCustomColor(View view, String color) {
        view.setBackgroundColor(Color.parseColor(color));
    }

    public void applyBackgroundCustomColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public void setBackgroundColor(View view, String color) {
        applyBackgroundCustomColor(view, color);
    }

    public void applyDividerColor(View view) {
        view.setBackgroundColor(Color.parseColor(DIVIDER_COLOR));
    }

    /**
     * The default tee-sheet cell background is the divider colour, not a colour taken from
     * TeeSheetTheme.
     */
    public void applyDefaultTeeSheetColor(View view) {
        applyDividerColor(view);
    }

    /**
     * A second-level header: secondary background, its texts bold in the secondary font colour.
     */
    public void applyH2ViewStyle(View view) {
        applySecondaryColor(view);
        // Only direct children are styled: a TextView inside a nested layout keeps its style, and
        // a view that is not a ViewGroup gets only the background.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView) {
                    applyH2TextStyle((TextView) child);
                    applySecondaryFontColor((TextView) child);
                }
            }
        }
    }

    public void applyGroupH2View(ArrayList<ViewGroup> views) {
        for (ViewGroup view : views) {
            applyH2ViewStyle(view);
        }
    }

    /**
     * Setting a filter replaces any earlier one on the image, so a disabled icon regains a colour
     * by calling this again.
     */
    public void applyIconsColorFilter(ImageView imageView, String color) {
        imageView.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
    }

    public void applyIconsColorFilterDisabled(ImageView imageView) {
        imageView.setColorFilter(Color.parseColor(DISABLED_COLOR), PorterDuff.Mode.SRC_IN);
    }

    public void applyPrimaryFontColor(TextView textView) {
        textView.setTextColor(Color.parseColor(FONT_PRIMARY_COLOR));
    }

    public void applySecondaryFontColor(TextView textView) {
        textView.setTextColor(Color.parseColor(FONT_SECONDARY_COLOR));
    }

    public void applyAccentFontColor(TextView textView) {
        textView.setTextColor(Color.parseColor(ACCENT_COLOR));
    }

    public void applyBackgroundFontColor(TextView textView) {
        textView.setTextColor(Color.parseColor(FONT_BACKGROUND_COLOR));
    }

    public void applyHintColor(TextView textView) {
        textView.setHintTextColor(Color.parseColor(HINT_COLOR));
    }

    public void applyCustomFontColor(TextView textView, String color) {
        textView.setTextColor(Color.parseColor(color));
    }

    public void applyBoldStyle(TextView textView) {
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    public void applyB1TextStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, B1_TEXT_SIZE_SP);
        // Typeface.create with NORMAL gives the regular face of the current family; the
        // two-argument setter with NORMAL would keep a face that is already bold.
        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
    }

    /**
     * Tints the field's own background (its underline) in the divider colour.
     */
    public void applyBackgroundTintListEditText(TextView textView) {
        ViewCompat.setBackgroundTintList(textView, ColorStateList.valueOf(Color.parseColor(DIVIDER_COLOR)));
    }

    /**
     * Entries are Objects so that a mixed list can be passed; any entry that is not a TextView is
     * skipped.
     */
    public void applyGroupH2TextStyle(ArrayList<Object> textViews) {
        for (Object object : textViews) {
            if (object instanceof TextView) {
                applyH2TextStyle((TextView) object);
            }
        }
    }

    public void applyGroupPrimaryFontColor(ArrayList<Object> textViews) {
        for (Object object : textViews) {
            if (object instanceof TextView) {
                applyPrimaryFontColor((TextView) object);
            }
        }
    }

    /**
     * Fill of a shape background.
     */
    public void setShapeBackgroundColor(Drawable drawable, String color) {
        // A background that is not a GradientDrawable is left as it is; mutate keeps the new fill
        // from reaching other views that share the shape.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setColor(Color.parseColor(color));
        }
    }

    /**
     * Outline of a shape background.
     */
    public void setShapeBackgroundColorEditText(Drawable drawable, String color) {
        // The stroke is 1 dp rounded to whole pixels: density 1.5 gives 2 px and 3.0 gives 3 px,
        // while the max keeps it at 1 px where rounding would give 0.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setStroke(Math.max(1, Math.round(Utilities.dipToPixels(context, 1f))), Color.parseColor(color));
        }
    }

    public void applyListDividerColor(ListView listView) {
        listView.setDivider(new ColorDrawable(Color.parseColor(DIVIDER_COLOR)));
        // setDivider resets the divider height from the drawable, and a ColorDrawable has none, so
        // the height is set afterwards; 1 is in pixels, not dp.
        listView.setDividerHeight(1);
    }

    /**
     * NumberPicker has no public setter for its divider colour, so its divider drawable is
     * replaced.
     */
    public void applyNumberPickerDividerColor(NumberPicker picker) {
        applyNumberPickerDividerColor(picker, Color.parseColor(DIVIDER_COLOR));
    }

    /** The picker's divider in the colour (a colour int). */
    public void applyNumberPickerDividerColor(NumberPicker picker, int color) {
        try {
            // The private field is found by reflection; where the platform has no field of that
            // name the call throws and the catch leaves the divider unchanged.
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(color));
            // Without invalidate the old divider stays on screen until the picker next redraws.
            picker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyH2TextStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, H2_TEXT_SIZE_SP);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }
}
