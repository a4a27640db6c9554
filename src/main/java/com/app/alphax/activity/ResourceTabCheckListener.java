/*
 * Handles a selection in the toggle group of CouponCenterActivity by mapping the checked button id
 * to a resource tab and storing it on the activity. A logged-in user then gets that tab's resource
 * loaded with a translated label, and anyone else is sent home.
 */
package com.app.alphax.activity;

import com.app.alphax.R;
import com.app.alphax.manager.L10nKey;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ResourceTabCheckListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
	public final CouponCenterActivity activity;

	public ResourceTabCheckListener(CouponCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
		// MaterialButtonToggleGroup also calls this for the button being unchecked, so only the
		// checked event is handled and each switch loads once.
		if (!isChecked) {
			return;
		}
		CouponCenterActivity.ResourceTab currentTab = activity.selectedTab;

		CouponCenterActivity.ResourceTab newTab = currentTab;
		// Any other id leaves newTab equal to the current tab, so the switch below acts on the
		// unchanged tab.
		if (checkedId == R.id.tabEvSound) {
			newTab = CouponCenterActivity.ResourceTab.SOUND_EV;
		} else if (checkedId == R.id.tabIceSound) {
			newTab = CouponCenterActivity.ResourceTab.SOUND_ICE;
		}

		if (newTab != currentTab) {
			activity.selectedTab = newTab;
		}
		newTab.name();
		// The tab is stored before this check, so the activity keeps it even when the user is sent
		// home.
		if (!activity.sessionManager.isLoggedIn()) {
			activity.openHome();
			return;
		}

		switch (newTab) {
			case SOUND_EV:
				activity.loadResource("EV", activity.localizer.translate(L10nKey.evSound));
				break;
			case SOUND_ICE:
				activity.loadResource("ICE", activity.localizer.translate(L10nKey.iceSound));
				break;
		}
	}
}
