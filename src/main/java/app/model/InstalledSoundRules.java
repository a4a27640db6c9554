/*
 * Holds a sound package together with its list of EffectSetting rules, looked up by id.
 */
package app.model;

import java.util.ArrayList;

public final class InstalledSoundRules {
    
    public PackageSummary soundPackage;
    public ArrayList rules;
    
    public InstalledSoundRules() {}
    
    /**
     * Scans linearly and returns the first rule with that id, or null. rules must be non-null and
     * contain only EffectSetting.
     */
    public final EffectSetting findRuleById(int id) {
        for (EffectSetting rule : (ArrayList<EffectSetting>) rules) {
            if (rule.id == id) {
                return rule;
            }
        }
        return null;
    }
    
    @Override
    public final String toString() {
        return String.format(
                "InstalledSoundPackageRules{package=%s, rules=%d}",
                soundPackage.packageName,
                Integer.valueOf(rules.size()));
    }
}
