/*
 * Gives every screen fragment a common base. onAttach builds the theme manager, theme and
 * preference helper from the context, and onViewCreated then calls the setEventListeners and
 * applyFragmentTheme hooks, in that order, for subclasses to override. Member data goes through
 * the Configuration singleton, while navigation, the loader and back presses are forwarded to the
 * hosting MainActivity. The rest are view helpers: dialogs and toasts that do nothing when the
 * fragment has no activity, expand and collapse height animations, a double-tap guard on the
 * elapsed-realtime clock, a connectivity check and a builder for text lines in a LinearLayout.
 */
package com.normevo.millreef.fragments.abstracts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.normevo.millreef.activities.MainActivity;
import com.normevo.millreef.callbacks.OnItemClickCallback;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.dao.Configuration;
import com.normevo.millreef.model.theme.Theme;
import com.normevo.millreef.utils.PrefHelper;
import com.normevo.millreef.utils.ThemeManager;
import com.normevo.millreef.utils.Utilities;

/**
 * Base of every screen: the shared helpers (theme, settings, dialogs, loader, navigation) and the
 * top bar that MainActivity hands over after onCreate.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Window in milliseconds within which clickedAgain reports a tap as a repeat.
     */
    private static final long DOUBLE_CLICK_TIME = 500;
    /**
     * Length in milliseconds of the expand and collapse animations and of collapse's delayed
     * clean-up.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Shared Gson from ClubClient, used by subclasses to read their JSON arguments.
     */
    protected Gson gson = ClubClient.GSON;
    protected ThemeManager themeManager;
    protected Theme theme;
    protected PrefHelper prefHelper;

    /**
     * Null until setCustomTopBar is called, and subclasses override that setter to title the bar.
     */
    private CustomTopBar customTopBar;
    /**
     * Starts at minus DOUBLE_CLICK_TIME so the first tap is never a repeat. With elapsedRealtime
     * at 0 or more, now minus (-500) is at least 500, which is not below 500.
     */
    private long mLastClickTime = -DOUBLE_CLICK_TIME;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built on attach so theme and prefHelper are ready before any subclass's onCreate,
        // onCreateView or onViewCreated runs.
        themeManager = new ThemeManager(context);
        theme = themeManager.getTheme();
        prefHelper = new PrefHelper(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both hooks run after the subclass's onCreateView has returned its view, so bound views
        // exist; listeners are wired before the theme is applied.
        setEventListeners();
        applyFragmentTheme();
    }

    protected void setEventListeners() {
    }

    protected void applyFragmentTheme() {
    }

    public void setCustomTopBar(CustomTopBar customTopBar) {
        this.customTopBar = customTopBar;
    }

    public CustomTopBar getCustomTopBar() {
        return customTopBar;
    }

    public Member getMember() {
        // Read from the Configuration singleton on every call, so all fragments see the same
        // current member.
        return Configuration.getInstance().getMember();
    }

    public void setMember(Member member) {
        Configuration.getInstance().setMember(member);
    }

    public int getMemberId() {
        return getMember().getMemberId();
    }

    public void registerEventBus() {
    }

    public void unRegisterBus() {
    }

    public MainActivity getMainActivity() {
        // Casts without a check, so the host must be a MainActivity; the result is null once the
        // fragment is detached.
        return (MainActivity) getActivity();
    }

    public void replaceFragment(BaseFragment fragment) {
        getMainActivity().replaceFragment(fragment);
    }

    public void onBackPressed() {
        getMainActivity().onBackPressed();
    }

    public void showLoader() {
        // The null check lets loader calls from network replies do nothing after the fragment has
        // lost its activity.
        if (getMainActivity() != null) {
            getMainActivity().showLoader(true);
        }
    }

    public void hideLoader() {
        if (getMainActivity() != null) {
            getMainActivity().showLoader(false);
        }
    }

    public void showInfoDialog(String message) {
        showInfoDialog(message, null);
    }

    /**
     * The dialog is not cancelable, so it closes only through OK; the callback, when given,
     * receives null as its item.
     */
    public void showInfoDialog(String message, final OnItemClickCallback callback) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onItemClicked(null);
                        }
                    }
                })
                .show();
    }

    /**
     * The title and both buttons are set the same way, and a null callback makes its button only
     * dismiss the dialog.
     */
    public void showInfoDialog(String title, String message, String positive, String negative,
                               final OnItemClickCallback onPositive, final OnItemClickCallback onNegative) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onPositive != null) {
                            onPositive.onItemClicked(null);
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNegative != null) {
                            onNegative.onItemClicked(null);
                        }
                    }
                })
                .show();
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public Drawable getDrawable(int drawableRes) {
        // Resolves through ContextCompat and needs an attached activity as the context.
        return ContextCompat.getDrawable(getActivity(), drawableRes);
    }

    public void setViewDrawablesLTRB(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public String getText(TextView view) {
        // Returns an empty string instead of null when the view holds no text.
        return view.getText() == null ? "" : view.getText().toString();
    }

    public boolean isValidEmaill(String email) {
        // Rejects null and empty input before matching the whole string against Android's
        // EMAIL_ADDRESS pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void expand(final View view) {
        // Measures at no more than the parent's width with unbounded height, so targetHeight is
        // the height the content wants, e.g. 240 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Starts from 1 px and becomes visible, so the view grows from almost nothing.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height follows the progress: with targetHeight 240, at 0.5 it is 120 px. At the
                // end it returns to WRAP_CONTENT, so later content changes still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(ANIMATION_DURATION);
        view.startAnimation(animation);
    }

    public void collapse(final View view) {
        // Starts from the height of the last measure pass. A view that was never measured gives 0,
        // and the collapse only leaves it hidden.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    // Hidden, then given back WRAP_CONTENT so that a later expand measures it
                    // afresh.
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // Shrinks linearly: with initialHeight 240, at 0.25 the height is 240 - 60 =
                    // 180 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(ANIMATION_DURATION);
        view.startAnimation(animation);
        // Ends GONE even when the view is not drawn, so the animation never runs.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                view.setVisibility(View.GONE);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }, ANIMATION_DURATION);
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            Utilities.hideKeyboard(getActivity());
        }
    }

    public boolean clickedAgain() {
        // True when less than DOUBLE_CLICK_TIME has passed since the time stored with
        // setmLastClickTime; e.g. stored 10,000 and now 10,300 gives 300 < 500, a repeat. Callers
        // store the time themselves and must take it from getSystemClockTime so that both values
        // share a clock.
        return getSystemClockTime() - mLastClickTime < DOUBLE_CLICK_TIME;
    }

    public void setmLastClickTime(long mLastClickTime) {
        this.mLastClickTime = mLastClickTime;
    }

    public long getSystemClockTime() {
        // Milliseconds since boot, counting sleep, so changes to the wall clock cannot affect the
        // double-tap check.
        return SystemClock.elapsedRealtime();
    }

    public boolean checkInternet() {
        // Returns false when the connectivity service or the active network is missing; only a
        // connected active network counts.
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Does nothing once the fragment is detached. */
    public void setNumberPickerDividerColor(NumberPicker picker, int colorRes) {
        if (getActivity() != null) {
            themeManager.applyNumberPickerDividerColor(picker, ContextCompat.getColor(getActivity(), colorRes));
        }
    }

    public void handleBottomMenu(String screenName) {
        // The app draws no bottom menu: the top bar is its only navigation.
    }

    /** Adds a line of text to parent, padded above and below (in pixels), and returns it. */
    protected TextView addLine(LinearLayout parent, String text, int verticalPaddingPx) {
        // Uses the default text style and sets only top and bottom padding; callers pass the
        // spacing, e.g. 8 px between rows.
        TextView line = new TextView(getActivity());
        line.setPadding(0, verticalPaddingPx, 0, verticalPaddingPx);
        line.setText(text);
        parent.addView(line);
        return line;
    }
}
