/*
 * Checks what the start shows: all three windows open, the default shop in the shop list, and the
 * item list holding every named item in id order.
 */
package editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import editor.item.Item;
import editor.item.ItemNames;
import editor.shop.Shop;

import java.util.ArrayList;
import java.util.stream.Collectors;

import javafx.scene.control.ListView;

import org.junit.jupiter.api.Test;

class ShopAppStartTest extends ShopAppTest {

	@Test
	void startShowsTheThreeWindows() {
		assertTrue(app.getPrimaryStage().getTitle().endsWith("Shop Editor"));
		assertTrue(app.getPrimaryStage().isShowing() && app.getShopListStage().isShowing()
				&& app.getItemListStage().isShowing());

		ListView<Shop> shops = lookup("#shopList").query();
		// The definitions are cleared before each start, so this entry is the one the start itself
		// creates.
		assertEquals("[1] New Shop", shops.getItems().get(0).toString());

		ListView<Item> items = lookup("#itemListView").query();
		// The names map is a TreeMap, so its keys come in ascending id order, and the list must
		// match it exactly.
		assertEquals(new ArrayList<>(ItemNames.getNames().keySet()),
				items.getItems().stream().map(Item::getId).collect(Collectors.toList()));
		// The fourth item by id is coins, shown as its name followed by its id in brackets.
		assertEquals("Coins(995)", items.getItems().get(3).toString());
	}
}
