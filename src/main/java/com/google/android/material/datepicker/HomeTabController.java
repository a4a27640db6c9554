package com.google.android.material.datepicker;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.alphax.R;
import com.app.alphax.activity.HomeActivity;

import app.home.BurnResponseHandler;
import app.settings.DeviceInfoFragment;
import app.settings.SettingsFragment;
import app.settings.VehicleFragment;

/**
 * The home screen's bottom-tab controller. Tab views homeTab, soundTab ("sound": My X), playTab (centre
 * play/stop, handled by ControlClickListener 2), techTab ("tech": vehicle) and profileTab ("profile": settings);
 * fragmentManager is the activity's FragmentManager, currentTab the tag of the open tab, host the BurnResponseHandler(5)
 * that leads back to the HomeActivity. Each opened tab gets a new fragment in the home layout's
 * fragment container over the home content, so it reads the current state; "home" removes it.
 */
public final class HomeTabController {
    public Object homeTab;
    public Object soundTab;
    public Object playTab;
    public Object techTab;
    public Object profileTab;
    public FragmentManager fragmentManager;
    public String currentTab = "home";
    public Object host;

    /** A tab tap: switches unless that tab is already open. */
    public final void selectTab(String tag) {
        if (!tag.equals(this.currentTab)) {
            showTab(tag);
        }
    }

    /** Opens the tab with this tag ("home", "sound", "tech" or "profile"). */
    public final void showTab(String tag) {
        HomeActivity activity = ((BurnResponseHandler) this.host).activity;
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        View container = activity.findViewById(R.id.home_fragment_container);
        if (!"home".equals(tag)) {
            Fragment fragment;
            if ("sound".equals(tag)) {
                fragment = new DeviceInfoFragment();
            } else if ("tech".equals(tag)) {
                fragment = new VehicleFragment();
            } else {
                fragment = new SettingsFragment();
            }
            transaction.replace(R.id.home_fragment_container, fragment, tag);
        } else {
            Fragment open = this.fragmentManager.findFragmentById(R.id.home_fragment_container);
            if (open != null) {
                transaction.remove(open);
            }
        }
        transaction.commitAllowingStateLoss();
        if (container != null) {
            container.setVisibility("home".equals(tag) ? View.GONE : View.VISIBLE);
        }
        select(this.homeTab, "home", tag);
        select(this.soundTab, "sound", tag);
        select(this.techTab, "tech", tag);
        select(this.profileTab, "profile", tag);
        this.currentTab = tag;
        activity.currentFragment = tag;
    }

    private static void select(Object tab, String tabTag, String tag) {
        if (tab != null) {
            ((View) tab).setSelected(tabTag.equals(tag));
        }
    }
}
