package app.model;

/**
 * One rule value of an installed sound pack (rule id and its value).
 */
public final class EffectSetting {
    public final int id;
    public int value;

    public EffectSetting(int id, int value) {
        this.id = id;
        this.value = value;
    }
}
