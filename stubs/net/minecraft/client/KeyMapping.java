// Stands in for Minecraft's KeyMapping: a named key binding in a category.
package net.minecraft.client;

public class KeyMapping {
    public final String name;
    public final int key;
    public final String category;
    private boolean down;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }
}
