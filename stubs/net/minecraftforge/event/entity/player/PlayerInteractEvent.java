// Stands in for Forge's PlayerInteractEvent and its RightClickItem.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends Event {
    private final Player player;
    /**
     * Starts as null here, unlike Forge, where the cancellation result defaults to PASS.
     */
    private InteractionResult cancellationResult;

    protected PlayerInteractEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult result) {
        cancellationResult = result;
    }

    public static class RightClickItem extends PlayerInteractEvent {
        private final ItemStack itemStack;

        /** The stack is the one in the hand that is used. */
        public RightClickItem(Player player, ItemStack itemStack) {
            // The stack is passed in directly, whereas Forge's RightClickItem takes a hand and
            // reads the player's item in that hand.
            super(player);
            this.itemStack = itemStack;
        }

        public ItemStack getItemStack() {
            return itemStack;
        }
    }
}
