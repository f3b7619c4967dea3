/*
 * Draws a rounded weapon-power number on items and marks the one item whose power beats the
 * player's main-hand weapon. prepare clears and refills two shared static sets, one of slot
 * indexes and one of stack identities, and both render overloads read them. prepare must therefore
 * run before rendering whenever the menu contents may have changed. Greyed items are skipped, and
 * a greyed main-hand weapon counts as zero power.
 */
package pellalor.ravenfart.client.item;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.OptionalDouble;
import java.util.Set;

import pellalor.ravenfart.client.config.RavenfartConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class WeaponOverlayRenderer {
  private static final float MULTI_DIGIT_SCALE = 0.75F;
  private static final int POWER_COLOR = 0xFFFFFFFF;
  private static final Set<Integer> BEST_UPGRADE_SLOTS = new HashSet<>();
  /**
   * This set compares by object identity, so only the exact stack instance from the chosen slot is
   * marked, never an equal copy.
   */
  private static final Set<ItemStack> BEST_UPGRADE_STACKS = Collections.newSetFromMap(new IdentityHashMap<>());

  private WeaponOverlayRenderer() {
  }

  public static void prepare(AbstractContainerMenu menu, Player player) {
    BEST_UPGRADE_SLOTS.clear();
    BEST_UPGRADE_STACKS.clear();
    if (!RavenfartConfig.INSTANCE.weaponUpgradeOverlay || player == null) {
      return;
    }

    ItemStack equippedWeapon = player.getMainHandItem();
    double equippedPower = RavengardItemLore.isGreyed(equippedWeapon)
      ? 0D
      : RavengardItemLore.weaponPower(equippedWeapon).orElse(0D);
    Slot bestSlot = null;
    // Starting from the equipped power means a slot is chosen only when strictly stronger. With
    // nothing readable in hand, any positive power qualifies. Ties keep the earlier slot because
    // equal power is skipped.
    double bestPower = equippedPower;

    for (Slot slot : menu.slots) {
      ItemStack stack = slot.getItem();
      // The main-hand stack is skipped by reference, so its own slot in the menu is never marked.
      if (stack == equippedWeapon || RavengardItemLore.isGreyed(stack)) {
        continue;
      }
      OptionalDouble power = RavengardItemLore.weaponPower(stack);
      if (power.isEmpty() || power.getAsDouble() <= bestPower) {
        continue;
      }
      bestPower = power.getAsDouble();
      bestSlot = slot;
    }

    // At most one slot and its stack are recorded.
    if (bestSlot != null) {
      BEST_UPGRADE_SLOTS.add(bestSlot.index);
      BEST_UPGRADE_STACKS.add(bestSlot.getItem());
    }
  }

  /**
   * The slot overload looks up the best slot by index, while the stack overload below looks it up
   * by stack identity.
   */
  public static void render(GuiGraphicsExtractor graphics, Slot slot, int itemX, int itemY) {
    renderPower(graphics, slot.getItem(), itemX, itemY);
    if (RavenfartConfig.INSTANCE.weaponUpgradeOverlay && BEST_UPGRADE_SLOTS.contains(slot.index)) {
      UpgradeIndicatorRenderer.render(graphics, itemX, itemY);
    }
  }

  public static void render(GuiGraphicsExtractor graphics, ItemStack stack, int itemX, int itemY) {
    renderPower(graphics, stack, itemX, itemY);
    if (RavenfartConfig.INSTANCE.weaponUpgradeOverlay && BEST_UPGRADE_STACKS.contains(stack)) {
      UpgradeIndicatorRenderer.render(graphics, itemX, itemY);
    }
  }

  private static void renderPower(GuiGraphicsExtractor graphics, ItemStack stack, int itemX, int itemY) {
    if (!RavenfartConfig.INSTANCE.weaponPowerOverlay) {
      return;
    }
    OptionalDouble power = RavengardItemLore.weaponPower(stack);
    if (power.isEmpty()) {
      return;
    }

    // Power is rounded to a whole number, so 12.6 shows as "13". A single digit is drawn at normal
    // size 8 pixels down. Two or more digits start one pixel lower at 0.75 scale.
    String text = Long.toString(Math.round(power.getAsDouble()));
    if (text.length() < 2) {
      graphics.text(Minecraft.getInstance().font, text, itemX, itemY + 8, POWER_COLOR, true);
      return;
    }

    graphics.pose().pushMatrix();
    graphics.pose().translate(itemX, itemY + 9);
    graphics.pose().scale(MULTI_DIGIT_SCALE);
    graphics.text(Minecraft.getInstance().font, text, 0, 0, POWER_COLOR, true);
    graphics.pose().popMatrix();
  }
}
