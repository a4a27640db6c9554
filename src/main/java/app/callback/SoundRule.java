package app.callback;

/**
 * One rule of a sound pack (command 52 reply): rule id and its value.
 */
public final class SoundRule {
    public int ruleId;
    public int value;
}
