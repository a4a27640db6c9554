package app.l10n;

import com.app.alphax.manager.LanguageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KoreanStrings {

    public static final HashMap<LanguageManager.L10nKey, Map<LanguageManager.Language, String>> stringsPrimary = new HashMap<>();
        public static final HashMap<LanguageManager.L10nKey, String> russianTranslations = new HashMap<>();
        public static final HashMap<LanguageManager.L10nKey, String> koreanTranslations = new HashMap<>();

    public static void putTranslations(LanguageManager.L10nKey key, String tcZh, String scZh, String ja, String en, String vi) {
        HashMap<LanguageManager.Language, String> m = new HashMap<>(7);
        m.put(LanguageManager.Language.ZH_HANT, tcZh);
        m.put(LanguageManager.Language.ZH_HANS, scZh);
        m.put(LanguageManager.Language.JA, ja);
        m.put(LanguageManager.Language.EN, en);
        m.put(LanguageManager.Language.VI, vi);
        // For languages without dedicated fields, use `en` as a safe fallback here as well.
        m.put(LanguageManager.Language.KO, en);
        // Russian lookups without an override read this entry, so they show the English text.
        m.put(LanguageManager.Language.RU, en);
        // A later registration for the same key replaces the whole language map. The maps are
        // static, so all instances share them.
        stringsPrimary.put(key, m);
    }

    public static void putKoreanText(LanguageManager.L10nKey key, String ko) {
        koreanTranslations.put(key, ko);
    }

    public static void putRussianText(LanguageManager.L10nKey key, String ru) {
        russianTranslations.put(key, ru);
    }

    public LanguageManager.Language language;
    public final String translate(LanguageManager.L10nKey key) {
        // Per-language overrides win over the primary map. A null override falls through to the
        // shared lookup.
        if (language == LanguageManager.Language.RU) {
            String ru = russianTranslations.get(key);
            if (ru != null) {
                return ru;
            }
        }

        if (language == LanguageManager.Language.KO) {
            String ko = koreanTranslations.get(key);
            if (ko != null) {
                return ko;
            }
        }

        // Get translation from HashMap
        Map<LanguageManager.Language, String> m = stringsPrimary.get(key);
        // Keys never registered come back as the enum constant name.
        if (m == null) return key.name();

        LanguageManager.Language effectiveLanguage = language;
        // Korean never reads the KO entry of the primary map. Without Korean text it always builds
        // a label from the key name instead of showing English.
        if (effectiveLanguage == LanguageManager.Language.KO) {
            // No Korean text: build a label from the key's words, followed by the English text's format placeholders
            String en = m.get(LanguageManager.Language.EN);
            HashMap<String, String> dict = new HashMap<>();
            dict.put("app", "앱");
            dict.put("title", "제목");
            dict.put("login", "로그인");
            dict.put("logout", "로그아웃");
            dict.put("delete", "삭제");
            dict.put("account", "계정");
            dict.put("device", "장치");
            dict.put("sound", "사운드");
            dict.put("package", "패키지");
            dict.put("packages", "패키지");
            dict.put("vehicle", "차량");
            dict.put("car", "차량");
            dict.put("can", "CAN");
            dict.put("canbin", "CANBIN");
            dict.put("config", "설정");
            dict.put("burn", "기록");
            dict.put("write", "기록");
            dict.put("read", "읽기");
            dict.put("download", "다운로드");
            dict.put("upload", "업로드");
            dict.put("sync", "동기화");
            dict.put("syncing", "동기화 중");
            dict.put("failed", "실패");
            dict.put("complete", "완료");
            dict.put("success", "성공");
            dict.put("confirm", "확인");
            dict.put("select", "선택");
            dict.put("loading", "로딩 중");
            dict.put("format", "포맷");
            dict.put("progress", "진행률");
            dict.put("percent", "퍼센트");
            dict.put("error", "오류");
            dict.put("status", "상태");
            dict.put("message", "메시지");
            dict.put("auth", "인증");
            dict.put("permission", "권한");
            dict.put("resource", "리소스");
            dict.put("resources", "리소스");
            dict.put("list", "목록");
            dict.put("name", "이름");
            dict.put("label", "라벨");
            dict.put("button", "버튼");
            dict.put("btn", "버튼");
            dict.put("mode", "모드");
            dict.put("stage", "단계");
            dict.put("step", "단계");
            dict.put("file", "파일");
            dict.put("files", "파일");
            dict.put("network", "네트워크");
            dict.put("google", "Google");
            dict.put("ble", "Bluetooth");
            dict.put("serial", "시리얼");
            dict.put("firmware", "펌웨어");
            dict.put("version", "버전");
            dict.put("warranty", "보증");
            dict.put("unknown", "알 수 없음");
            dict.put("current", "현재");
            dict.put("default", "기본");
            dict.put("hint", "힌트");
            dict.put("notice", "공지");
            dict.put("action", "작업");
            dict.put("empty", "비어 있음");
            dict.put("missing", "없음");
            dict.put("invalid", "유효하지 않음");

            // A space is inserted only where a lowercase letter meets an uppercase one, so digits
            // and underscores do not split words. For example, "syncFailed" becomes "sync failed"
            // and then "동기화 실패".
            String camel = key.name().replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase();
            StringBuilder sb = new StringBuilder();
            for (String tok : camel.split(" ")) {
                if (tok.isEmpty()) continue;
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                String mapped = dict.get(tok);
                // Words missing from the dictionary are shown uppercased in Latin letters.
                sb.append(mapped != null ? mapped : tok.toUpperCase());
            }

            String generic;
            if (en != null) {
                // Pulls printf-style specifiers out of the English text so the Korean label still
                // consumes format() arguments in the same order. For example, "Step %1$d of %2$d
                // (%d%%)" yields "%1$d %2$d %d"; "%%" is skipped because it takes no argument.
                Matcher matcher = Pattern.compile("%(?:\\d+\\$)?[#+\\- 0,(]*\\d*(?:\\.\\d+)?[a-zA-Z%]").matcher(en);
                StringBuilder placeholders = new StringBuilder();
                while (matcher.find()) {
                    String token = matcher.group();
                    if ("%%".equals(token)) {
                        continue;
                    }
                    if (placeholders.length() > 0) {
                        placeholders.append(' ');
                    }
                    placeholders.append(token);
                }
                generic = placeholders.toString();
            } else {
                generic = "";
            }

            if (generic.isEmpty()) {
                return sb.toString();
            }
            return sb + ": " + generic;
        }

        // A null language or a missing entry falls back to English, then to the key name.
        String msg = m.get(effectiveLanguage);
        if (msg == null) {
            msg = m.get(LanguageManager.Language.EN); // Fallback to English
        }
        return msg != null ? msg : key.name();
    }

    /**
     * Format a translated string with arguments using String.format()
     */
    public final String format(LanguageManager.L10nKey key, Object... args) {
        String template = translate(key);
        try {
            return String.format(template, args);
        } catch (Exception e) {
            // A template that does not match the arguments, such as a missing argument or a wrong
            // conversion type, is returned with its specifiers unformatted instead of throwing.
            return template; // Return unformatted template on error
        }
    }

}
