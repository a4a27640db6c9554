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
 * The home screen's bottom-tab controller. Tab views a (home), b ("sound": My X), c (centre
 * play/stop, handled by ControlClickListener 2), d ("tech": vehicle) and e ("profile": settings);
 * f is the activity's FragmentManager, g the tag of the open tab, h the BurnResponseHandler(5)
 * that leads back to the HomeActivity. Each opened tab gets a new fragment in the home layout's
 * fragment container over the home content, so it reads the current state; "home" removes it.
 */
public final class c_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public FragmentManager f;
    public String g = "home";
    public Object h;

    /** A tab tap: switches unless that tab is already open. */
    public final void a(String tag) {
        if (!tag.equals(this.g)) {
            c(tag);
        }
    }

    /** Opens the tab with this tag ("home", "sound", "tech" or "profile"). */
    public final void c(String tag) {
        HomeActivity activity = ((BurnResponseHandler) this.h).activity;
        FragmentTransaction transaction = this.f.beginTransaction();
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
            Fragment open = this.f.findFragmentById(R.id.home_fragment_container);
            if (open != null) {
                transaction.remove(open);
            }
        }
        transaction.commitAllowingStateLoss();
        if (container != null) {
            container.setVisibility("home".equals(tag) ? View.GONE : View.VISIBLE);
        }
        select(this.a, "home", tag);
        select(this.b, "sound", tag);
        select(this.d, "tech", tag);
        select(this.e, "profile", tag);
        this.g = tag;
        activity.currentFragment = tag;
    }

    private static void select(Object tab, String tabTag, String tag) {
        if (tab != null) {
            ((View) tab).setSelected(tabTag.equals(tag));
        }
    }
}
