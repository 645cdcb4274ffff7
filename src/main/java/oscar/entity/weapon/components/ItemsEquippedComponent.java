/*
 * Keeps four equipped slots (a general item, a shield, armor and a weapon) and the inventory it
 * was built with. Each slot setter stores the value and then sends an ItemEvent right away through
 * the component's event dispatcher, carrying the item's owner and the item. Replacing the
 * inventory sends no event.
 */
package oscar.entity.weapon.components;

import org.solnotec.game.entity.Item;
import org.solnotec.game.entity.Weapon;
import org.solnotec.game.entity.component.Component;
import org.solnotec.game.entity.component.InventoryComponent;
import org.solnotec.game.entity.listeners.events.ItemEvent;

public class ItemsEquippedComponent extends Component {

    private Item item;
    private Item shield;
    private Item armor;
    private Weapon weapon;
    private InventoryComponent inventory;
    
    public ItemsEquippedComponent(InventoryComponent inv) {
        this.inventory = inv;
    }

    public Item getItem() {
        return item;
    }

    /**
     * The field is assigned before the event is built. A null argument is therefore stored, then
     * throws NullPointerException at getOwner() with no event sent. The other three slot setters
     * behave the same way.
     */
    public void setItem(Item item) {
        this.item = item;
        getEventDispatcher().sendNow(new ItemEvent(this, this.item.getOwner(), this.item));
    }

    public Item getShield() {
        return shield;
    }

    public void setShield(Item shield) {
        this.shield = shield;
        getEventDispatcher().sendNow(new ItemEvent(this, this.shield.getOwner(), this.shield));
    }

    public Item getArmor() {
        return armor;
    }

    public void setArmor(Item armor) {
        this.armor = armor;
        getEventDispatcher().sendNow(new ItemEvent(this, this.armor.getOwner(), this.armor));
    }

    public Weapon getWeapon() {
        return weapon;
    }

    public void setWeapon(Weapon weapon) {
        this.weapon = weapon;
        getEventDispatcher().sendNow(new ItemEvent(this, this.weapon.getOwner(), this.weapon));
    }

    public InventoryComponent getInventory() {
        return inventory;
    }

    public void setInventory(InventoryComponent inventory) {
        this.inventory = inventory;
    }

}
