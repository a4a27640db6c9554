package app.l10n;

import static org.junit.Assert.assertEquals;

import com.app.alphax.manager.LanguageManager$L10nKey;
import com.app.alphax.manager.LanguageManager$Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoreanStringsTest {
    @After
    public void restoreLanguage() {
        KoreanStrings.getInstance(RuntimeEnvironment.getApplication()).language = LanguageManager$Language.ZH_HANT;
    }

    private KoreanStrings strings(LanguageManager$Language language) {
        KoreanStrings s = KoreanStrings.getInstance(RuntimeEnvironment.getApplication());
        s.language = language;
        return s;
    }

    @Test
    public void translatesByLanguageWithOverridesAndEnglishFallback() {
        assertEquals("Login", strings(LanguageManager$Language.EN).translate(LanguageManager$L10nKey.loginTitle));
        assertEquals("登入", strings(LanguageManager$Language.ZH_HANT).translate(LanguageManager$L10nKey.loginTitle));
        assertEquals("로그인", strings(LanguageManager$Language.KO).translate(LanguageManager$L10nKey.loginTitle));
        KoreanStrings ru = strings(LanguageManager$Language.RU);
        assertEquals("Аудиосистема X", ru.translate(LanguageManager$L10nKey.appTitle));
        // exportLogs has no Russian text: the English one is shown
        String english = strings(LanguageManager$Language.EN).translate(LanguageManager$L10nKey.exportLogs);
        assertEquals(english, strings(LanguageManager$Language.RU).translate(LanguageManager$L10nKey.exportLogs));
    }

    @Test
    public void formatFillsTheTemplateOrReturnsItOnAMismatch() {
        KoreanStrings ko = strings(LanguageManager$Language.KO);
        assertEquals("업로드 실패: x", ko.format(LanguageManager$L10nKey.uploadFailedMsg, "x"));
        assertEquals("전송 중... 37.5%", ko.format(LanguageManager$L10nKey.transferProgressPercent, 37.46));
        // a String where %.1f expects a number: the template comes back unformatted
        assertEquals("전송 중... %.1f%%", ko.format(LanguageManager$L10nKey.transferProgressPercent, "x"));
    }
}
