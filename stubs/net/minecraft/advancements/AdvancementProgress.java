// Stands in for Minecraft's AdvancementProgress: whether the advancement is done.
package net.minecraft.advancements;

public class AdvancementProgress {
    public boolean done;

    public boolean m_8193_() {
        return done;
    }
}
