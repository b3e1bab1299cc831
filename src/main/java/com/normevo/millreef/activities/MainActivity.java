/*
 * Signs the member in, then loads the settings and the side-menu items. It does this as a chain of
 * ClubClient posts, where each successful callback starts the next, and only the last one puts
 * HomeFragment in the container. A failed step hides the loader, shows its message and ends the
 * chain. Screens are stacked over a hidden predecessor instead of replaced, so two listeners keep
 * the top bar with the visible screen: a lifecycle callback at creation, and a back-stack listener
 * when Back uncovers a hidden one. The activity also holds state that screens share through it:
 * the statement cache, the tee-time booking holder, pending permission callbacks and the title
 * text.
 */
package com.normevo.millreef.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.normevo.millreef.R;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.callbacks.OnItemClickCallback;
import com.normevo.millreef.callbacks.OnPermissionsCallBack;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.dao.Configuration;
import com.normevo.millreef.dao.Operations;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.dining.DiningManager;
import com.normevo.millreef.dao.sidemenuitem.SideMenuItem;
import com.normevo.millreef.dao.statement.Statement;
import com.normevo.millreef.dao.teetime.ReservationTeeTimeExtended;
import com.normevo.millreef.dao.teetime.TeeTimeManager;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.fragments.SideMenuFragment;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.activities.activitiesdecoupled.ActivitiesDetailsFragment;
import com.normevo.millreef.fragments.events.EventDetailsFragment;
import com.normevo.millreef.fragments.reservations.ReservationDetailsFragment;
import com.normevo.millreef.fragments.teetime.multireservationteetime.RTeeTimeFragment;
import com.normevo.millreef.model.BookTeeTimeDataHolder;
import com.normevo.millreef.model.concierge.ConciergeReservation;
import com.normevo.millreef.model.SettingsConfiguration;
import com.normevo.millreef.utils.PermissionUtil;
import com.normevo.millreef.utils.PrefHelper;
import com.normevo.websockets.WebSocketEvent;
import com.normevo.websockets.utils.Constants.MESSAGE_TYPES;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: signs the member in, loads the settings and the side-menu items, shows the home
 * screen and hosts every other screen on a back stack under the shared top bar.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Permission sets for requestPermission; the callback reports true only when every entry of
     * the set is granted.
     */
    public static final String[] PERMISSIONS_CONTACTS = {Manifest.permission.READ_CONTACTS};
    public static final String[] PERMISSIONS_CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static final String[] PERMISSIONS_SDCARD = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private CustomTopBar customTopBar;
    private View progressLoader;
    private ArrayList<SideMenuItem> sideMenuItems;
    /**
     * Title shown by the top bar for every screen except HomeFragment; while null, handTopBar
     * falls back to the app name.
     */
    private String titleText;
    /**
     * The BaseFragment that last received the top bar; the back-stack listener compares against it
     * so a screen that already owns the bar is not handed it again or resumed twice.
     */
    private BaseFragment topBarOwner;
    /**
     * Callbacks waiting for the system's permission answer, keyed by request code; a second
     * request with the same code replaces the stored callback.
     */
    private final SparseArray<OnPermissionsCallBack> permissionCallBacks = new SparseArray<>();
    // Statements: the statement list and the chosen index, kept while the app runs so that the
    // statement screen shows the same statement when it is opened again.
    private ArrayList<Statement> statements;
    /**
     * Starts at 0, the first statement, until a screen sets it.
     */
    private int selectedIndexForStatement;
    // Tee times: the tee sheet's picker holder and the booking it hands over.
    public LinearLayout pickerGeneral;
    /**
     * Null until handleTeeTimeNavigation loads a reservation, and replaced by a new holder on each
     * success; TeeSheetListView reads it while binding its inline booking.
     */
    public BookTeeTimeDataHolder bookTeeTimeDataHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        customTopBar = findViewById(R.id.topBar);
        progressLoader = findViewById(R.id.progressLoader);
        // Initialised with the application context before signIn issues the first request.
        Operations.init(getApplicationContext());

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The second argument, recursive false, limits this to fragments of the activity's own
        // manager, so child fragments never take the top bar.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment fragment, Bundle savedInstanceState) {
                if (fragment instanceof BaseFragment) {
                    // Creation comes before the fragment's onResume, so a screen added by
                    // replaceFragment already owns the bar when it resumes.
                    handTopBar((BaseFragment) fragment);
                }
            }
        }, false);
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BaseFragment top = getTopFragment();
                // Back brings a hidden screen on top again: it gets the top bar, then runs onResume
                // (a newly added screen got both from its own lifecycle).
                if (top != null && top != topBarOwner) {
                    handTopBar(top);
                    resume(top);
                }
            }
        });
        // Shows the app name with the same false flag that handTopBar gives HomeFragment, since no
        // fragment exists yet while sign-in runs.
        customTopBar.reset(getString(R.string.app_name), false);
        signIn();
    }

    private void signIn() {
        // Hidden again either by loadSideMenuItems at the end of the chain or by showError when
        // any step fails.
        showLoader(true);
        ClubClient.post(this, "member/signin", null, Member.class, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                if (!response.isValid()) {
                    showError(response.getResponseMessage());
                    return;
                }
                // Stored in the Configuration singleton; handleTeeTimeNavigation later reads the
                // member id from here.
                Configuration.getInstance().setMember((Member) response.getResponse());
                loadSettings();
            }
        });
    }

    private void loadSettings() {
        ClubClient.post(this, "app/settings", null, SettingsConfiguration.class, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                if (!response.isValid()) {
                    showError(response.getResponseMessage());
                    return;
                }
                // Saved through PrefHelper; isBuddyEnabled reads the settings back from there.
                new PrefHelper(MainActivity.this).setSettingsConfiguration((SettingsConfiguration) response.getResponse());
                loadSideMenuItems();
            }
        });
    }

    private void loadSideMenuItems() {
        ClubClient.post(this, "app/sidemenu", null, ClubClient.listOf(SideMenuItem.class), new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                // Hidden before the validity check, so the loader is gone on both the success and
                // the failure path.
                showLoader(false);
                if (!response.isValid()) {
                    showError(response.getResponseMessage());
                    return;
                }
                sideMenuItems = (ArrayList<SideMenuItem>) response.getResponse();
                // Uses replace without addToBackStack, so HomeFragment is the root, and Back with
                // an empty back stack leaves the activity.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, new HomeFragment())
                        .commit();
            }
        });
    }

    private void showError(String message) {
        // Every failed request ends here, so the loader never stays up after an error; the alert's
        // OK button only dismisses it.
        showLoader(false);
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    private void handTopBar(BaseFragment fragment) {
        // HomeFragment always gets the app name with flag false; any other screen gets titleText,
        // or the app name if it is null, with flag true. Example: titleText "Dining" with
        // ReservationDetailsFragment on top resets the bar to ("Dining", true).
        topBarOwner = fragment;
        SideMenuFragment.currentTopFragment = fragment.getClass().getSimpleName();
        boolean home = fragment instanceof HomeFragment;
        customTopBar.reset(home || titleText == null ? getString(R.string.app_name) : titleText, !home);
        fragment.setCustomTopBar(customTopBar);
    }

    /** Runs onResume of a screen that was hidden while resumed, and of the screens it holds. */
    private static void resume(Fragment fragment) {
        fragment.onResume();
        // Depth first: a child's onResume runs after its parent's, and its own children follow it.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            resume(child);
        }
    }

    private BaseFragment getTopFragment() {
        // Walks the manager's list from the end and returns the last BaseFragment that is added
        // and not hidden; returns null when there is none, as before HomeFragment is committed.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Shows the fragment on top of the current one, which stays alive (hidden, views and state
     * kept) on the back stack; Back shows it again and runs its onResume.
     */
    public void replaceFragment(BaseFragment fragment) {
        // The simple class name serves as both the fragment tag and the back-stack entry name;
        // TeeSheetListView finds the tee sheet through this tag.
        String name = fragment.getClass().getSimpleName();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseFragment current = getTopFragment();
        // With no visible BaseFragment on top, the new screen is just added.
        if (current != null) {
            transaction.hide(current);
        }
        // Back pops this whole transaction: the new screen is removed, current is shown again, and
        // the back-stack listener in onCreate resumes it.
        transaction.add(R.id.fragmentContainer, fragment, name).addToBackStack(name).commit();
    }

    public void showLoader(boolean show) {
        progressLoader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public ArrayList<SideMenuItem> getSideMenuItems() {
        return sideMenuItems;
    }

    public void showDialog(String message, String positive, String negative, final OnItemClickCallback callback) {
        // Not cancelable, so Back or an outside tap cannot close it, and the callback gets TRUE
        // for the positive button or FALSE for the negative one.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onItemClicked(Boolean.TRUE);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onItemClicked(Boolean.FALSE);
                    }
                })
                .show();
    }

    public void requestPermission(int requestCode, String[] permissions, OnPermissionsCallBack callBack) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // The &= does not short-circuit, so every permission is checked even after one is
            // found missing.
            allGranted &= PermissionUtil.hasPermission(this, permission);
        }
        if (allGranted) {
            // Already granted: the callback runs at once with the first permission name, and
            // nothing is stored.
            callBack.onPermissionsGranted(true, permissions[0]);
            return;
        }
        permissionCallBacks.put(requestCode, callBack);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An answer whose code has no stored callback, because it was already answered or never
        // stored, is ignored.
        OnPermissionsCallBack callBack = permissionCallBacks.get(requestCode);
        if (callBack == null) {
            return;
        }
        // Removed before the callback runs, so each stored callback fires once.
        permissionCallBacks.remove(requestCode);
        // An empty grantResults array counts as not granted. Example: [GRANTED, DENIED] gives
        // false, and [GRANTED, GRANTED] gives true.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callBack.onPermissionsGranted(allGranted, permissions.length > 0 ? permissions[0] : null);
    }

    /** Opens an event reservation (23) of My Reservations on the event's details. */
    public void handleEventNavigation(ConciergeReservation conciergeReservation) {
        openWithJson(new EventDetailsFragment(), EventDetailsFragment.KEY_CONCIERGE_RESERVATION, conciergeReservation);
    }

    /** Opens an activities reservation (210) of My Reservations, read-only. */
    public void handleActivitiesNavigationExtended(ConciergeReservation conciergeReservation) {
        openWithJson(new ActivitiesDetailsFragment(), ActivitiesDetailsFragment.KEY_CONCIERGE_RESERVATION, conciergeReservation);
    }

    /** Opens the fragment with the value as JSON under the key of its arguments. */
    public void openWithJson(BaseFragment fragment, String key, Object value) {
        Bundle bundle = new Bundle();
        // The screen receives a JSON string made at this moment, so later changes to value do not
        // reach it; the fragment has to read the same key back.
        bundle.putString(key, ClubClient.GSON.toJson(value));
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }

    /** null: nothing cached yet. */
    public ArrayList<Statement> getStatements() {
        return statements;
    }

    public void setStatements(ArrayList<Statement> statements) {
        this.statements = statements;
    }

    public int getSelectedIndexForStatement() {
        return selectedIndexForStatement;
    }

    public void setSelectedIndexForStatement(int selectedIndexForStatement) {
        this.selectedIndexForStatement = selectedIndexForStatement;
    }

    /**
     * Opens a tee-time reservation, loaded with TeeTimeManager.loadReservationById: on
     * RTeeTimeFragment, or (insideTeeSheetRow) in the tee-sheet row that the sheet set loading,
     * which a LOAD WebSocketEvent opens.
     */
    public void handleTeeTimeNavigation(ConciergeReservation conciergeReservation, final boolean insideTeeSheetRow) {
        // On failure showError hides the loader; on success it is hidden before opening.
        showLoader(true);
        // The member id comes from the Member that signIn stored in Configuration.
        new TeeTimeManager(this).loadReservationById(Configuration.getInstance().getMember().getMemberId(),
                conciergeReservation.getReservationId(), new OnFetchData() {
                    @Override
                    public void receivedData(Response response) {
                        if (!response.isValid()) {
                            if (insideTeeSheetRow) {
                                // Posts the same DELETE event that the inline booking's close
                                // button posts, before the error alert shows.
                                EventBus.getDefault().post(new WebSocketEvent(MESSAGE_TYPES.DELETE, "Delete"));
                            }
                            showError(response.getResponseMessage());
                            return;
                        }
                        showLoader(false);
                        // A fresh holder holds only the reservation, so no header or time slot
                        // carries over from an earlier holder; TeeSheetListView.book then falls
                        // back to the course view's header and the row's time.
                        bookTeeTimeDataHolder = new BookTeeTimeDataHolder();
                        bookTeeTimeDataHolder.setReservation((ReservationTeeTimeExtended) response.getResponse());
                        // Inside a row, the LOAD event lets the sheet show the reservation inline;
                        // otherwise it opens on its own screen.
                        if (insideTeeSheetRow) {
                            EventBus.getDefault().post(new WebSocketEvent(MESSAGE_TYPES.LOAD, "Load"));
                        } else {
                            replaceFragment(new RTeeTimeFragment());
                        }
                    }
                });
    }

    /** True when the settings let members share reservations with buddies. */
    public boolean isBuddyEnabled() {
        SettingsConfiguration settings = new PrefHelper(this).getSettingsConfiguration();
        // Settings that were never saved, because loadSettings has not succeeded, count as
        // disabled.
        return settings != null && settings.isBuddyEnabled();
    }

    /** Opens a dining reservation (activity type 32) of My Reservations on its details screen. */
    public void handleDiningNavigation(ConciergeReservation reservation) {
        showLoader(true);
        new DiningManager(this).loadReservationById(reservation.getReservationId(), new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                if (!response.isValid()) {
                    showError(response.getResponseMessage());
                    return;
                }
                showLoader(false);
                // The key is written here as a literal, so it must match the key that
                // ReservationDetailsFragment reads from its arguments.
                openWithJson(new ReservationDetailsFragment(), "KEY_DINING_RESERVATION", response.getResponse());
            }
        });
    }
}
