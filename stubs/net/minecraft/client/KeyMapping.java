// Stands in for Minecraft's KeyMapping: a named key binding in a category.
package net.minecraft.client;

public class KeyMapping {
    public final String name;
    public final int key;
    public final String category;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** setDown: nothing here reads a key's state, so the stand-in keeps none. */
    public void m_7249_(boolean down) {
    }
}
