/*
 * Lists the selectable languages, each pairing a code string with the name shown for that
 * language.
 */
package com.app.alphax.manager;

/**
 * 支持的语言
 */
public enum Language {
    ZH_HANT("zh-Hant", "繁體中文"),
    ZH_HANS("zh-Hans", "简体中文"),
    JA("ja", "日本語"),
    EN("en", "English"),
    VI("vi", "Tiếng Việt"),
    KO("ko", "한국어"),
    RU("ru", "Русский");

    public final String code;
    public final String displayName;

    Language(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }
}
