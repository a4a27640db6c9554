/*
 * Checks the shared LanguageManager: translate returns the current language's text and falls back
 * to English where a key has none, and format fills a template or hands it back untouched when the
 * arguments don't fit it.
 */
package app.l10n;

import static org.junit.Assert.assertEquals;

import com.app.alphax.manager.L10nKey;
import com.app.alphax.manager.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {
    /**
     * getInstance hands out one shared object, so a language set in one test would carry into the
     * next; setting ZH_HANT after each test puts it back.
     */
    @After
    public void restoreLanguage() {
        LanguageManager.getInstance(RuntimeEnvironment.getApplication()).language = Language.ZH_HANT;
    }

    /**
     * Switches the language on the shared instance rather than making a new manager, so any
     * earlier reference sees the new language too.
     */
    private LanguageManager strings(Language language) {
        LanguageManager s = LanguageManager.getInstance(RuntimeEnvironment.getApplication());
        s.language = language;
        return s;
    }

    @Test
    public void translatesByLanguageWithOverridesAndEnglishFallback() {
        assertEquals("Login", strings(Language.EN).translate(L10nKey.loginTitle));
        assertEquals("登入", strings(Language.ZH_HANT).translate(L10nKey.loginTitle));
        assertEquals("로그인", strings(Language.KO).translate(L10nKey.loginTitle));
        LanguageManager ru = strings(Language.RU);
        assertEquals("Аудиосистема X", ru.translate(L10nKey.appTitle));
        // exportLogs has no Russian text: the English one is shown
        String english = strings(Language.EN).translate(L10nKey.exportLogs);
        assertEquals(english, strings(Language.RU).translate(L10nKey.exportLogs));
    }

    @Test
    public void formatFillsTheTemplateOrReturnsItOnAMismatch() {
        LanguageManager ko = strings(Language.KO);
        assertEquals("업로드 실패: x", ko.format(L10nKey.uploadFailedMsg, "x"));
        // Under %.1f the value 37.46 rounds to 37.5, and %% prints a single percent sign.
        assertEquals("전송 중... 37.5%", ko.format(L10nKey.transferProgressPercent, 37.46));
        // a String where %.1f expects a number: the template comes back unformatted
        assertEquals("전송 중... %.1f%%", ko.format(L10nKey.transferProgressPercent, "x"));
    }
}
