/*
 * Drives the main shop window of a freshly started editor the way a user would, using the robot
 * helpers of ShopAppTest, and reads the results back from the controller's fields and from
 * ShopManager. The tests cover searching the item list, the ways of adding items and the
 * forty-slot limit, amount edits, removing and swapping slots, renaming, the save prompt when
 * switching shops, and reopening hidden windows. Each test starts from the single default shop,
 * which the start creates after the definitions are cleared.
 */
package editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import editor.item.Item;
import editor.item.ItemNames;
import editor.shop.Shop;
import editor.shop.ShopItemNode;
import editor.shop.ShopManager;

import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class MainShopJobsTest extends ShopAppTest {

	@Test
	void searchShowsNamesContainingTheTextIgnoringCase() {
		ListView<Item> items = lookup("#itemListView").query();
		// The item list is its own stage, so it is given the keyboard before the text is typed.
		focus(app.getItemListStage()).clickOn("#searchTextField").write("BRONZE");
		// The expected order is the list's own order, which follows the item ids.
		assertEquals(List.of("Bronze dagger", "Bronze pickaxe", "Bronze axe"),
				items.getItems().stream().map(Item::getName).toList());
		// Erasing the six typed letters empties the search, so every named item shows again.
		eraseText(6);
		assertEquals(ItemNames.getNames().size(), items.getItems().size());
	}

	@Test
	void itemsAreAddedFromTheListByClickButtonAndDrag() {
		doubleClickOn("Shrimps(315)");
		clickOn("Knife(946)").clickOn("Add to Shop");
		drag("Coins(995)").dropTo("#shopItemsPane");
		// A list item dropped onto an existing slot is still added at the end, not swapped in, as
		// the expected ids show.
		drag("Bronze axe(1351)").dropTo(slots().get(0));
		assertEquals(List.of(315, 946, 995, 1351), slotIds());
		// A newly added item starts with an amount of 1.
		assertEquals(1, ((ShopItemNode) slots().get(3)).getItem().getAmount());
		assertEquals("Shop Size: 4", app.getMainShopController().shopSizeText.getText());
		// The status is passed as the assertion message so that a failure shows it.
		assertTrue(status().endsWith("Added New Shop Item: Bronze axe(1351)"), status());
	}

	@Test
	void theFortyFirstItemIsRefused() {
		// Forty items with id 0 fill the shop, so the forty-first is refused with a dialog and
		// nothing is added.
		addSlots(new int[40]);
		doubleClickOn("Knife(946)");
		answer("Max Shop Limit Exceeded", ButtonType.OK);
		assertEquals(40, slots().size());
	}

	@Test
	void addItemByIdTakesNonNegativeIntegersOnly() {
		// "abc" is not an integer and "-3" is negative, so each of them brings up an Invalid Input
		// dialog that has to be dismissed before the next click.
		for (String input : List.of("2347", "abc", "-3")) {
			clickOn("#addShopItemFromIdButton");
			answer("Custom Shop Item", input);
			if (!input.equals("2347"))
				answer("Invalid Input!", ButtonType.OK);
		}
		assertEquals(List.of(2347), slotIds());
	}

	@Test
	void amountEditsTakeShortFormsAndRefuseBadInput() {
		addSlots(315);
		ShopItemNode slot = (ShopItemNode) slots().get(0);
		// The slot's third child is taken as its amount label.
		Label label = (Label) slot.getChildrenUnmodifiable().get(2);
		rightClickOn(slot).clickOn("Edit Amount");
		answer("Please enter the desired item amount", "12k");
		assertEquals(12000, slot.getItem().getAmount());
		// Each case gives the input, the stored amount and the label text: 3000000 is below ten
		// million, so it shows in thousands as 3000K.
		String[][] cases = { { "3m", "3000000", "3000K" }, { "150000", "150000", "150K" },
				{ "10000000", "10000000", "10M" } };
		for (String[] c : cases) {
			doubleClickOn(slot);
			answer("Please enter the desired item amount", c[0]);
			assertEquals(Integer.parseInt(c[1]), slot.getItem().getAmount());
			assertEquals(c[2], label.getText());
		}
		// The last amount set, ten million, is in the top range, so it gets that range's fill.
		assertEquals(Color.web("0x00FF80"), label.getTextFill());
		// JavaFX keeps an installed tooltip under this property key.
		Tooltip tip = (Tooltip) slot.getProperties().get("javafx.scene.control.Tooltip");
		assertEquals("Shrimps, Id: 315, Amount: 10000000", tip.getText());
		// "abc" is not a number, "0" and "-5" are below 1, and "2148m" would be 2148000000, which
		// is past Integer.MAX_VALUE (2147483647), so none of them changes the amount.
		for (String bad : List.of("abc", "0", "-5", "2148m")) {
			doubleClickOn(slot);
			answer("Please enter the desired item amount", bad);
			answer("Invalid Input!", ButtonType.OK);
		}
		assertEquals(10000000, slot.getItem().getAmount());
	}

	@Test
	void itemsAreRemovedByMenuTrashAndDeleteAll() {
		addSlots(315, 590, 946);
		rightClickOn(slots().get(0)).clickOn("Delete");
		// After 315 is deleted, slot 0 holds 590, which the drag moves to the trash.
		drag(slots().get(0)).dropTo("#trashImageView");
		assertEquals(List.of(946), slotIds());
		clickOn("#trashImageView").clickOn("Delete-All");
		assertEquals("Shop Size: 0", app.getMainShopController().shopSizeText.getText());
	}

	@Test
	void draggingASlotOntoAnotherSwapsThem() {
		addSlots(315, 590, 946);
		// Only the two slots involved trade places, and 590 stays in the middle.
		drag(slots().get(0)).dropTo(slots().get(2));
		assertEquals(List.of(946, 590, 315), slotIds());
	}

	@Test
	void renamedShopShowsInTheListAfterSaving() {
		doubleClickOn("#shopNameLabel");
		focus(app.getPrimaryStage()).write("My Store").type(KeyCode.ENTER);
		clickOn("#saveButton");
		assertEquals("My Store", ShopManager.getShopDefinitions().get(0).getName());
		// The click finds the entry by its text, so it fails unless the list shows the new name.
		clickOn("[1] My Store");
	}

	@Test
	void switchingShopsAsksToSaveTheEdits() {
		Shop first = ShopManager.getShopDefinitions().get(0);
		Shop second = new Shop(2, "Other", 995, null, false);
		// List changes go through interact so that they run on the FX thread.
		interact(() -> ShopManager.getShopDefinitions().add(second));
		addSlots(315);
		clickOn("[2] Other");
		// Cancel stays on the first shop with the edit still unsaved.
		answer("Save?", ButtonType.CANCEL);
		assertEquals(List.of(315), slotIds());
		assertTrue(first.getMainStock().isEmpty());

		clickOn("[2] Other");
		// Yes stores the slots in the first shop and then shows the second one, which has no
		// items.
		answer("Save?", ButtonType.YES);
		assertEquals(315, first.getMainStock().get(0).getId());
		assertEquals(List.of(), slotIds());

		addSlots(946);
		clickOn("[1] New Shop");
		// No drops the 946 slot, so the second shop stays empty and the first shows its saved 315.
		answer("Save?", ButtonType.NO);
		assertTrue(second.getMainStock().isEmpty());
		assertEquals(List.of(315), slotIds());
	}

	@Test
	void windowMenuShowsClosedWindowsAgain() {
		interact(() -> {
			app.getShopListStage().hide();
			app.getItemListStage().hide();
		});
		menu(app.getPrimaryStage(), "Window", "Shop List");
		menu(app.getPrimaryStage(), "Window", "Item List");
		assertTrue(app.getShopListStage().isShowing() && app.getItemListStage().isShowing());
	}
}
