/*
 * Shows one notice passed in the launching Intent: its title, body, creation time in seconds and a
 * content hash. The fixed labels come from LanguageManager and the notice fields come from the
 * extras. The hash is written to the notice_prefs preferences, and the back button just finishes
 * the activity.
 */
package com.app.alphax.activity;

import app.support.InsetsUtils;
import app.support.SoundPackageProgressListener;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.l10n.LanguageManager;

import com.app.alphax.R;
import com.app.alphax.manager.L10nKey;

import java.text.SimpleDateFormat;

public class NoticeActivity extends AppCompatActivity {
    
    public LanguageManager languageManager;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        View contentRoot = findViewById(R.id.notice_root);
        int topMargin = getResources().getDimensionPixelSize(R.dimen.notice_title_top_margin);
        View footer = findViewById(R.id.content_scroll_container);
        InsetsUtils.setLightStatusBar(this, false);
        View targetView = InsetsUtils.getContentView(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                targetView,
                new SoundPackageProgressListener(contentRoot, topMargin, footer)
        );
        InsetsUtils.requestApplyInsetsWhenAttached(targetView);
        
        languageManager = LanguageManager.getInstance(this);
        
        // 获取通知信息
        String title = getIntent().getStringExtra("notice_title");
        String content = getIntent().getStringExtra("notice_content");
        String contentHash = getIntent().getStringExtra("notice_hash");
        // A missing extra yields 0, which skips the timestamp below.
        long createTime = getIntent().getLongExtra("notice_create_time", 0);
        
        TextView titleText = findViewById(R.id.tvTitle);
        TextView contentText = findViewById(R.id.tvContent);
        TextView timeText = findViewById(R.id.tvTime);
        TextView backButton = findViewById(R.id.tvBack);
        TextView noticeTitleText = findViewById(R.id.tvNoticeTitle);
        
        // 设置返回按钮文本
        if (backButton != null) {
            backButton.setText(languageManager.translate(L10nKey.back));
        }
        
        // 设置通知标题文本
        if (noticeTitleText != null) {
            noticeTitleText.setText(languageManager.translate(L10nKey.noticeTitle));
        }
        
        // A null title or content leaves the layout's own text. titleText, contentText and
        // timeText are used without null checks, so the layout must contain them.
        if (title != null) {
            titleText.setText(title);
        }
        
        if (content != null) {
            contentText.setText(content);
        }
        
        // 设置时间戳
        if (createTime > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA);
            // Seconds are converted to milliseconds, so a createTime of 60 becomes 60000 ms. The
            // result is formatted in the device's default time zone.
            String timeStr = sdf.format(new java.util.Date(createTime * 1000L));
            timeText.setText(timeStr);
        }
        
        // 有内容哈希时保存到SharedPreferences
        if (contentHash != null) {
            // Mode 0 is MODE_PRIVATE. Each opened notice overwrites the key, so only the hash of
            // the most recently opened notice is kept.
            getSharedPreferences("notice_prefs", 0)
                .edit()
                .putString("notice_content_hash_local", contentHash)
                .apply();
        }
        
        // 返回按钮点击事件
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }
}
