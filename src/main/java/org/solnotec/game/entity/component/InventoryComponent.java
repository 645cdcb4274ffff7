package org.solnotec.game.entity.component;

import java.util.ArrayList;
import java.util.List;

import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.Item;
import org.solnotec.game.entity.listeners.events.ItemEvent;

/**
 * A component holding the inventory of an actor
 * 
 *
 */
public class InventoryComponent extends Component {
	/**
	 * One bag per item name, matched ignoring case; list order is the order getNextItem and
	 * getPreviousItem cycle through.
	 */
	private List<Bag> inventory;
	private Actor owner;
	/**
	 * Index of the selected bag; getNextItem and getPreviousItem bring it back into range before
	 * using it.
	 */
	private int currentItem;

	/**
	 * Constructs an inventory component
	 *
	 * @param owner The owner of the inventory
	 */
	public InventoryComponent(Actor owner) {
		inventory = new ArrayList<Bag>();

		this.owner = owner;
		currentItem = 0;
	}

	/**
	 * Retrieves all the items in the inventory and returns them in a list
	 *
	 * @return A list of items
	 */
	public List<Item> getItems() {
		List<Item> items = new ArrayList<Item>(inventory.size());

		for (Bag bag : inventory) {
			if (!bag.items.isEmpty()) {
				// The first item of each non-empty bag stands for its type; bags emptied by
				// removeItem stay in the list and are skipped.
				items.add(bag.items.get(0));
			}
		}

		return items;
	}

	/**
	 * Gets the next item in the inventory
	 *
	 * @return The next item in your list, loops around to the top if it's at the end
	 */
	public Item getNextItem() {
		currentItem++;

		// Wraps to the first bag, e.g. with 3 bags index 2 moves to 0; with no bags it stays 0.
		if (currentItem >= inventory.size()) {
			currentItem = 0;
		}

		Item nextItem = null;

		// An emptied bag still holds a slot, so the selection can land on it and return null.
		if (!inventory.isEmpty() && !inventory.get(currentItem).items.isEmpty()) {
			nextItem = inventory.get(currentItem).items.get(0);
		}

		return nextItem;
	}

	/**
	 * Gets the previous item in the inventory
	 *
	 * @return The previous item in your inventory, loops around to the bottom if it's at the top
	 */
	public Item getPreviousItem() {
		currentItem--;

		if (currentItem < 0 || currentItem >= inventory.size()) {
			// With no bags this gives -1, which the isEmpty check below keeps from being used.
			currentItem = inventory.size() - 1;
		}

		Item nextItem = null;

		if (!inventory.isEmpty() && !inventory.get(currentItem).items.isEmpty()) {
			nextItem = inventory.get(currentItem).items.get(0);
		}

		return nextItem;
	}

	/**
	 * Add an item to the inventory
	 *
	 * @param item The item to add
	 */
	public void addItem(Item item) {
		// The owner is set first, so the event reports the new owner.
		item.setOwner(owner);
		// Items are grouped by name ignoring case, so "Sword" and "sword" share a bag.
		Bag bag = getBag(item.getName());
		if (bag != null) {
			bag.items.add(item);
		} else {
			inventory.add(new Bag(item));
		}

		getEventDispatcher().sendNow(new ItemEvent(this, item.getOwner(), item, false));
	}

	/**
	 * Returns the number of items of the certain type
	 *
	 * @param item The type of item to search for
	 * @return The quantity of the item in the inventory
	 */
	public int getItemCount(Item item) {
		// Counts by name, so every item with the same name is counted, not only this instance.
		return getItemCount(item.getName());
	}

	/**
	 * Returns the number of items of the certain type
	 *
	 * @param itemName The name of the item to count
	 * @return The quantity of the item in the inventory
	 */
	public int getItemCount(String itemName) {
		Bag bag = getBag(itemName);
		return bag == null ? 0 : bag.items.size();
	}

	/**
	 * Gets the total number of items in the inventory
	 *
	 * @return The total number of items
	 */
	public int getTotalItemCount() {
		int sum = 0;

		for (Bag bag : inventory) {
			sum += bag.items.size();
		}

		return sum;
	}

	/**
	 * Search the inventory for a certain type of item and return the first one found
	 *
	 * @param itemName Name of items to search for
	 * @param <I> The type of item to search for
	 * @return The certain type of item in the inventory
	 */
	public <I extends Item> I getItem(String itemName) {
		I result = null;
		Bag bag = getBag(itemName);
		if (bag != null && !bag.items.isEmpty()) {
			result = (I) bag.items.get(0);
		}
		return result;
	}

	/**
	 * Remove the last item of the specified type
	 *
	 * @param itemName The type of the item to remove
	 * 
	 * This will return null in case the item type cannot be found
	 */
	public Item removeItem(String itemName) {
		Item result = null;
		Bag bag = getBag(itemName);

		if (bag != null && !bag.items.isEmpty()) {
			// Takes the most recently added item of that name; the bag stays in the list even when
			// it becomes empty.
			result = bag.items.remove(bag.items.size() - 1);
			// The removed item has no owner afterwards.
			result.setOwner(null);
		}

		// An event is sent only when an item was actually removed.
		if (result != null) {
			getEventDispatcher().sendNow(
							new ItemEvent(this, owner, result, true));
		}

		return result;
	}

	/**
	 * Checks to see if the inventory container holds a item of a certain type
	 *
	 * @param itemName - What type of item are we looking for?
	 * 
	 * @return True if we do, False if we don't
	 */
	public boolean hasItem(String itemName) {
		if (getItem(itemName) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Remove the item from the inventory
	 *
	 * @param item They type of item to remove
	 * 
	 * This will return null if no such item type can be found in the inventory
	 * 
	 * @see InventoryComponent#removeItem(String)
	 */
	public Item removeItem(Item item) {
		return removeItem(item.getName());
	}

	/**
	 * Removes all the items from the inventory container
	 */
	public void removeAllItems() {
		List<Bag> tempBag = new ArrayList<Bag>(inventory);
		for (Bag bag : tempBag) {
			Item removed = removeItem(bag.itemName);
			while (removed != null) {
				removed.delete();
				removed = removeItem(bag.itemName);
			}
		}
		// Clearing drops every bag, so counts and item lists are empty afterwards.
		inventory.clear();
	}

	private Bag getBag(String itemName) {
		Bag result = null;
		for (Bag bag : inventory) {
			// First match wins; a null itemName matches no bag.
			if (bag.itemName.equalsIgnoreCase(itemName)) {
				result = bag;
				break;
			}
		}

		return result;
	}

	class Bag {
		String itemName;
		List<Item> items;

		/**
		 * A bag is never created empty; it starts with the item that gives it its name.
		 */
		Bag(Item item) {
			this.itemName = item.getName();
			this.items = new ArrayList<Item>();
			items.add(item);
		}
	}
}
