/*
 * Decodes a side-menu item from its arguments in onCreate, loads the item's web page URL into a
 * WebView when the view is built, and puts the item's name in the top bar. Each step checks for a
 * missing item or page, so a fragment with no arguments shows a blank page and keeps the default
 * title.
 */
package com.normevo.millreef.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normevo.millreef.R;
import com.normevo.millreef.customviews.CustomTopBar;
import com.normevo.millreef.dao.sidemenuitem.SideMenuItem;
import com.normevo.millreef.fragments.abstracts.BaseFragment;

/**
 * Shows the web page of a side-menu item (HomeFragment.KEY_WEB_VIEW: the item as JSON) inside the
 * app, under the item's name.
 */
public class WebPageFragment extends BaseFragment {
    private SideMenuItem sideMenuItem;

    public static BaseFragment newInstance() {
        return new WebPageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sideMenuItem = gson.fromJson(getArguments().getString(HomeFragment.KEY_WEB_VIEW), SideMenuItem.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_page, container, false);
        WebView webView = view.findViewById(R.id.webView);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // getUrl() is passed as is; only the item and its web page are checked for null.
        if (sideMenuItem != null && sideMenuItem.getWebPage() != null) {
            webView.loadUrl(sideMenuItem.getWebPage().getUrl());
        }
        return view;
    }

    @Override
    public void setCustomTopBar(CustomTopBar topBar) {
        super.setCustomTopBar(topBar);
        // A null or empty name leaves whatever title the base class set.
        if (sideMenuItem != null && sideMenuItem.getAppMenuItemName() != null && !sideMenuItem.getAppMenuItemName().isEmpty()) {
            topBar.setTitle(sideMenuItem.getAppMenuItemName());
        }
    }
}
