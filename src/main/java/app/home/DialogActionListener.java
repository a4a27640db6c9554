/*
 * Dialog click handler for two unrelated screens, with mode fixing how the untyped data and
 * selection fields are read. In mode 0 they are a list of NamedList groups and a boolean array of
 * checked flags, and every item in each checked group is downloaded through CouponCenterActivity.
 * In any other mode they are SharedPreferences and a key, which is set to true before HomeActivity
 * opens a support web page.
 */
package app.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.model.SoundPackInfo;
import com.app.alphax.activity.CouponCenterActivity;
import com.app.alphax.activity.HomeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    private final int mode;

    private final androidx.appcompat.app.AppCompatActivity activity;

    public final Object data;
    private final Serializable selection;

    public DialogActionListener(androidx.appcompat.app.AppCompatActivity activity, Object data, Serializable selection, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.data = data;
        this.selection = selection;
    }

    @Override
    public final void onClick(DialogInterface dialogFocus, int which) {

        switch (mode) {
            case 0: {
                // 確認對話框點擊事件 - 下載所選分類的項目
                CouponCenterActivity couponActivity = (CouponCenterActivity) this.activity;
                boolean[] selectedArray = (boolean[]) selection;
                List currentProductSoundPacks = (List) data;

                ArrayList<SoundPackInfo> allSelectedItems = new ArrayList<>();
                for (int i = 0; i < currentProductSoundPacks.size(); i++) {
                    // The flags match the list by index, so the array must be at least as long as
                    // the list. For example, flags {true, false, true} over three groups download
                    // all items of groups 0 and 2.
                    if (selectedArray[i]) {
                        allSelectedItems.addAll(((NamedList) currentProductSoundPacks.get(i)).items);
                    }
                }

                if (!allSelectedItems.isEmpty()) {
                    for (SoundPackInfo item : allSelectedItems) {
                        couponActivity.startDownload(item);
                    }
                }
                return;
            }

            default: {
                HomeActivity homeActivity = (HomeActivity) this.activity;
                ((SharedPreferences) data).edit().putBoolean((String) selection, true).apply();
                homeActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://contact.example/support")));
                return;
            }
        }
    }
}
