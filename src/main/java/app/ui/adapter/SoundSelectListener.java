package app.ui.adapter;

/**
 * Selection listener handed to InstalledSoundAdapter (HomeActivity passes kind 6). The adapter keeps
 * it but never calls it.
 */
public final class SoundSelectListener {
    public final int kind;

    public SoundSelectListener(int kind) {
        this.kind = kind;
    }
}
