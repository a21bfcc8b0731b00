// Stands in for Minecraft's RandomSource: the random source handed to ItemStack.hurt.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource m_216327_() {
        return new RandomSource() {
        };
    }
}
