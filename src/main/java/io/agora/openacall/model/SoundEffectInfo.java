/*
 * Serializable record that ties a drawable resource id and a display name to an effect id. equals
 * and hashCode look only at soundEffect, so entries that differ only in drawable or name count as
 * the same.
 */
package io.agora.openacall.model;

import java.io.Serializable;

public class SoundEffectInfo implements Serializable {
    
    private int soundDrawable;
    
    private String soundName;
    
    private int soundEffect;
    
    public SoundEffectInfo(int soundDrawable, String soundName, int soundEffect) {
        this.soundDrawable = soundDrawable;
        this.soundName = soundName;
        this.soundEffect = soundEffect;
    }
    
    @Override
    public boolean equals(Object obj) {
        // For example, (1, "a", 5) equals (2, "b", 5), while (1, "a", 5) does not equal (1, "a",
        // 6).
        return (obj instanceof SoundEffectInfo) && (this.soundEffect == ((SoundEffectInfo) obj).soundEffect);
    }
    
    public int getSoundDrawable() {
        return soundDrawable;
    }
    
    public int getSoundEffect() {
        return soundEffect;
    }
    
    public String getSoundName() {
        return soundName;
    }
    
    @Override
    public int hashCode() {
        return soundEffect;
    }
    
    public void setSoundDrawable(int soundDrawable) {
        this.soundDrawable = soundDrawable;
    }
    
    /**
     * The hash code depends on this field, so changing it on an entry already held in a hash-based
     * set or map makes later lookups miss that entry.
     */
    public void setSoundEffect(int soundEffect) {
        this.soundEffect = soundEffect;
    }
    
    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }
}
