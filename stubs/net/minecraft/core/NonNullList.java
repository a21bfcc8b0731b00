// Stands in for Minecraft's NonNullList: a fixed-size list of inventory slots.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> slots;

    public NonNullList(int size, Supplier<E> empty) {
        slots = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            slots.add(empty.get());
        }
    }

    @Override
    public E get(int index) {
        return slots.get(index);
    }

    /**
     * Accepts null here, while Minecraft's NonNullList throws on a null element.
     */
    @Override
    public E set(int index, E element) {
        return slots.set(index, element);
    }

    @Override
    public int size() {
        return slots.size();
    }
}
