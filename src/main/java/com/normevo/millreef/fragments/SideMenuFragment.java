package com.normevo.millreef.fragments;

import com.normevo.millreef.fragments.abstracts.BaseFragment;

public class SideMenuFragment extends BaseFragment {
    /** Simple class name of the screen on top; MainActivity keeps it current. */
    public static String currentTopFragment;
}
