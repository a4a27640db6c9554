/*
 * Bundles three unrelated callbacks (an API fetch, IME content insertion and a top-inset handler)
 * with a sign-in/logout completion handler, all sharing one target object. Each method casts
 * target to the type it needs, so the caller must pass an object of the matching type for the
 * method that will actually be invoked. Otherwise that method throws ClassCastException. Only
 * onComplete reads kind, to choose between the login and logout paths.
 */
package app.support;

import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;

import app.l10n.CanBinBurner;
import app.l10n.ResourceFetcher;
import app.core.ApiResponse;
import app.core.ApiServiceHelper;
import app.model.CompatWrapper;
import app.settings.ToastHelper;

import com.app.alphax.activity.LoginActivity;
import com.app.alphax.activity.ProfileActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class CallbackAdapter implements OnApplyWindowInsetsListener,
        OnCompleteListener, ResourceFetcher {

    /**
     * Read only by onComplete: 5 starts Google sign-in, 6 logs out from ProfileActivity, and any
     * other value logs out through a ToastHelper's fragment.
     */
    public final int kind;

    /**
     * Cast differently per method: CanBinBurner in fetch, AppCompatEditText in commitContent, View
     * in onApplyWindowInsets, and LoginActivity, ProfileActivity or ToastHelper in onComplete.
     */
    public final Object target;

    public CallbackAdapter(int kind,
            Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public ApiResponse fetch(String token,
            long blId) {
        Object channel;
        channel = ((CanBinBurner) this.target).commandChannel;
        // Passes null as the third argument, where HomeCallback.fetch passes its extra string
        // instead.
        return ((ApiServiceHelper) channel).fetchSounds(token, blId, null);
    }

    /**
     * Turns content committed by an input method into a ContentInfoCompat and offers it to the
     * target edit text. Returns true only when performReceiveContent returns null, meaning the
     * view consumed all of it.
     */
    public boolean commitContent(CompatWrapper compatWrapper,
            int flags,
            Bundle bundle) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean allow = false;
        // Bit 0x1 of flags asks for temporary read permission on the content URI. That request is
        // only made on API 25 and above.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoCompat) compatWrapper.wrapped).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the permission grant fails, nothing is inserted and false is returned.
                return allow;
            }
            InputContentInfo contentInfo = (InputContentInfo) ((InputContentInfoCompat) compatWrapper.wrapped).unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // Copies a non-null bundle so the caller's extras are not modified by the put
                // below.
                bundle = new Bundle(bundle);
            }
            // Carries the unwrapped platform content info along in the extras under the AndroidX
            // key.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        InputContentInfoCompat holder;
        ClipData clipData = new ClipData(((InputContentInfoCompat) compatWrapper.wrapped).getDescription(),
                new ClipData.Item((holder = (InputContentInfoCompat) compatWrapper.wrapped).getContentUri()));
        ContentInfoCompat.Builder clip;
        // Both SDK branches build the same builder, with source value 2.
        if (sdkInt >= 31) {
            clip = new ContentInfoCompat.Builder(clipData, 2);
        } else {
            ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
            clip = builder;
        }
        clip.setLinkUri(holder.getLinkUri());
        clip.setExtras(bundle);
        ContentInfoCompat payload = clip.build();
        // Anything returned here is content the view did not handle, so any non-null result leaves
        // allow false.
        if (ViewCompat.performReceiveContent((AppCompatEditText) this.target, payload) == null) {
            allow = true;
        }
        return allow;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view,
            WindowInsetsCompat windowInsets) {
        // Adds the top of the insets selected by mask 135 to the target's original top padding,
        // and grows a fixed height by the same amount.
        InsetsUtils.setPaddingTop(windowInsets.getInsets(135).top, (View) this.target);
        return windowInsets;
    }

    @Override
    public void onComplete(Task task) {
        Object conf;
        conf = this.target;
        // The task's outcome is not inspected; the sign-in result comes back to LoginActivity
        // under request code 9001.
        if (this.kind == 5) {
            LoginActivity login = (LoginActivity) conf;
            login.startActivityForResult(login.googleSignInClient.getSignInIntent(), 9001);
        } else if (this.kind != 6) {
            Fragment fragment = ((ToastHelper) conf).fragment;
            // A detached fragment has no context, so requireContext would throw; the logout is
            // skipped instead.
            if (!fragment.isAdded()) {
                return;
            }
            Intent intent = new Intent(fragment.requireContext(), LoginActivity.class);
            // Same intent flags as the ProfileActivity branch, so both logout paths open
            // LoginActivity the same way.
            intent.setFlags(268468224);
            fragment.startActivity(intent);
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        } else {
            ProfileActivity profile = (ProfileActivity) conf;
            Intent intent = new Intent(profile, LoginActivity.class);
            intent.setFlags(268468224);
            profile.startActivity(intent);
            profile.finish();
        }
    }
}
