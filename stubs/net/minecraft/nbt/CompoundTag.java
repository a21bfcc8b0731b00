// Stands in for Minecraft's CompoundTag: named typed values, a boolean stored as a byte.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    private Number number(String key) {
        return values.get(key) instanceof Number number ? number : 0;
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public int m_128451_(String key) {
        return (int) Math.floor(number(key).doubleValue());
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String text ? text : "";
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128473_(String key) {
        values.remove(key);
    }
}
