/*
 * Builds the home list from the main activity's side-menu items, keeping only those whose id is
 * one of four module ids, and opens the matching screen when a row is tapped. The kept items and
 * their names are gathered into two parallel lists in the same order, so a row's position indexes
 * straight into the kept items. isModule and screenFor must accept the same ids, or an accepted id
 * would give a row that does nothing.
 */
package com.normevo.millreef.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.normevo.millreef.R;
import com.normevo.millreef.dao.sidemenuitem.SideMenuItem;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.reservations.MyReservationsFragment;
import com.normevo.millreef.fragments.user.MyAccountsFragment;
import com.normevo.millreef.fragments.teetime.TeeSheetInfoFragment;
import com.normevo.millreef.fragments.dining.DiningOldDesignFragment;

import java.util.ArrayList;

/** The home screen: the side-menu entries that open a screen of this app. */
public class HomeFragment extends BaseFragment {
    /**
     * Not read in this class; WebPageFragment reads its item argument under this key.
     */
    public static final String KEY_WEB_VIEW = "KEY_WEB_VIEW";

    /**
     * Compared with SideMenuItem.getAppMenuItemId() both when filtering the list and when choosing
     * a screen.
     */
    public static final int MODULE_TEE_TIMES = 21;
    public static final int MODULE_DINING = 32;
    public static final int MODULE_MY_RESERVATIONS = 40;
    public static final int MODULE_STATEMENTS = 50;
    /** The modules that screenFor opens. */
    private static final int[] MODULES = {MODULE_TEE_TIMES, MODULE_DINING, MODULE_MY_RESERVATIONS, MODULE_STATEMENTS};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ListView listHome = view.findViewById(R.id.listHome);
        final ArrayList<SideMenuItem> items = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // With no side-menu items the list is simply shown empty.
        if (getMainActivity().getSideMenuItems() != null) {
            for (SideMenuItem item : getMainActivity().getSideMenuItems()) {
                // Items with any other id are dropped, so their names never appear in the list.
                if (isModule(item.getAppMenuItemId())) {
                    items.add(item);
                    names.add(item.getAppMenuItemName());
                }
            }
        }
        listHome.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // position matches items because names, the adapter's data, was filled in the same
                // loop and in the same order.
                openItem(items.get(position));
            }
        });
        return view;
    }

    /**
     * Linear scan over the four ids; a duplicate menu id still adds one row per item.
     */
    private static boolean isModule(int appMenuItemId) {
        for (int module : MODULES) {
            if (module == appMenuItemId) {
                return true;
            }
        }
        return false;
    }

    private void openItem(SideMenuItem item) {
        BaseFragment screen = screenFor(item.getAppMenuItemId());
        // Only the dining screen gets arguments, namely the item's additional detail under
        // "dining_additional_detail". instanceof is false for null, so an unknown id skips this
        // step.
        if (screen instanceof DiningOldDesignFragment) {
            Bundle bundle = new Bundle();
            bundle.putString("dining_additional_detail", item.getAdditionalDetail());
            screen.setArguments(bundle);
        }
        // An unknown id gives null, so the tap changes neither the title nor the screen.
        if (screen != null) {
            getMainActivity().setTitleText(item.getAppMenuItemName());
            replaceFragment(screen);
        }
    }

    /**
     * Returns a new fragment on every tap, so reopening a module never reuses an earlier instance.
     */
    private BaseFragment screenFor(int appMenuItemId) {
        switch (appMenuItemId) {
            case MODULE_MY_RESERVATIONS:
                return new MyReservationsFragment();
            case MODULE_STATEMENTS:
                return new MyAccountsFragment();
            case MODULE_TEE_TIMES:
                return new TeeSheetInfoFragment();
            case MODULE_DINING:
                return new DiningOldDesignFragment();
            default:
                return null;
        }
    }
}
