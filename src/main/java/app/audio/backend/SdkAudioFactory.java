package app.audio.backend;

import audio.AudioBackend;
import audio.LegacyAudioBackend;
import audiofactory.BaseAudioFactory;
import modernaudio.ModernAudioBackend;

public class SdkAudioFactory extends BaseAudioFactory {

    @Override
    public final AudioBackend createBackend() {
        Integer sdkInt = BuildInfo.sdkInt;
        // Known SDK levels below 34 use the legacy backend
        if (sdkInt != null) {
            int n = sdkInt.intValue();
            if (n < 34) {
                return new LegacyAudioBackend();
            }
        }
        // A null SDK level falls through to the modern backend, as does 34 or higher.
        return new ModernAudioBackend();
    }
}
