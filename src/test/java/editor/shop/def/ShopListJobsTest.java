/*
 * Drives the Shop List window and the definitions editor through the running editor: adding and
 * removing shops, editing key, money and the general store flag, and loading and saving files
 * through the native file dialog that typePath answers. The shop list is read back from
 * ShopManager, and describe flattens it into one comparable string.
 */
package editor.shop.def;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import editor.ShopAppTest;
import editor.item.Item;
import editor.shop.Shop;
import editor.shop.ShopManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.ButtonType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShopListJobsTest extends ShopAppTest {

	/**
	 * The folder is static because the BeforeAll method writes into it.
	 */
	@TempDir
	static Path dir;

	/** A load remembers its folder for the save dialog, so the folder of an earlier test's is replaced. */
	@BeforeAll
	static void rememberThisFolder() throws Exception {
		Path empty = Files.writeString(dir.resolve("empty.txt"), "");
		ShopManager.loadShopDefinitions(ShopManager.FormatType.UNPACKED, empty.toFile());
	}

	private List<String> shops() {
		return ShopManager.getShopDefinitions().stream().map(Shop::toString).toList();
	}

	private String describe() {
		// Gives each shop as "[id] name currency generalStore [idxamount, ...]".
		return ShopManager.getShopDefinitions().stream().map(shop -> shop + " " + shop.getCurrency() + " "
				+ shop.isGeneralStore() + " " + shop.getMainStock().stream()
						.map(item -> item.getId() + "x" + item.getAmount()).toList()).toList().toString();
	}

	@Test
	void shopsAreAddedShownAndRemoved() {
		ShopDefinitionsListController list = app.getShopListController();
		// The start leaves one shop, so two Adds give shops 2 and 3.
		clickOn("Add").clickOn("Add");
		assertEquals(List.of("[1] New Shop", "[2] New Shop", "[3] New Shop"), shops());
		clickOn("[2] New Shop");
		// Selecting a shop puts its name at the front of the status text.
		assertTrue(status().startsWith("[[2] New Shop]"), status());

		clickOn("#removeShopButton");
		assertEquals(List.of("[1] New Shop", "[3] New Shop"), shops());
		assertFalse(status().startsWith("[[2] New Shop]"), status());
		clickOn("Add");
		// Ids are not refilled: 2 is skipped and the new shop takes 4.
		assertEquals(List.of("[1] New Shop", "[3] New Shop", "[4] New Shop"), shops());
		rightClickOn("[4] New Shop").clickOn("Delete");

		rightClickOn("[3] New Shop").clickOn("Delete");
		assertEquals(List.of("[1] New Shop"), shops());
		assertTrue(status().startsWith("[[1] New Shop]"), status());
		// With only one shop left, both the remove button and the Delete menu item are disabled.
		assertTrue(list.removeShopButton.isDisabled() && list.deleteMenuItem.isDisable());

		interact(() -> list.shopList.getSelectionModel().clearSelection());
		// Edit needs a selected shop.
		assertTrue(list.editButton.isDisabled());
	}

	@Test
	void definitionsEditorWritesKeyMoneyAndGeneralStore() {
		clickOn("Edit");
		// Double-clicking selects the field's text so that the typing replaces it, and the key
		// keeps only the digits, so "7x7" becomes 77.
		focus(window("Definitions Editor")).doubleClickOn("#keyTextField").write("7x7");
		doubleClickOn("#moneyTextField").write("250");
		clickOn("#generalStoreCheckBox").clickOn("Finish");

		assertEquals("[[77] New Shop 250 true []]", describe());
		assertTrue(app.getMainShopController().getGeneralStoreImageView().isVisible());
		assertTrue(status().endsWith("Finish editing: [77] New Shop"), status());
		// The click fails unless the list shows the new id.
		clickOn("[77] New Shop");
	}

	@Test
	void loadReplacesTheListAndAFailedLoadKeepsIt() throws Exception {
		Path shops = Files.writeString(dir.resolve("tools.txt"),
				"//comment\n5 100 false - Tools - 946 2 2347 1\n6 200 true - Food - 315 10\n");
		// The second line of the broken file stops after the flag, so the load fails.
		Path broken = Files.writeString(dir.resolve("broken.txt"), "7 1 false - Ok - 946 1\n7 1 false\n");

		menu(window("Shop List"), "File", "Load");
		typePath(shops.toFile());
		assertEquals(List.of("[5] Tools", "[6] Food"), shops());
		// After a load, the slots show the first shop's items.
		assertEquals(List.of(946, 2347), slotIds());

		menu(window("Shop List"), "File", "Load");
		typePath(broken.toFile());
		answer("Error Loading Shop List", ButtonType.OK);
		// The failed load keeps the earlier list and adds nothing from the broken file's valid
		// first line.
		assertEquals(List.of("[5] Tools", "[6] Food"), shops());
	}

	@Test
	void savedTextAndPackedFilesLoadBackToTheSameShops() throws Exception {
		interact(() -> ShopManager.getShopDefinitions()
				.add(new Shop(9, "Food", 300, new Item[] { new Item(315, 5), new Item(2309, 70000) }, true)));
		// The slots belong to the current shop, [1], and each one starts with an amount of 1.
		addSlots(946, 995);

		clickOn("Save and Pack");
		answer("Choose your Save Type", ButtonType.OK);
		typePath(dir.resolve("saved").toFile());
		menu(app.getPrimaryStage(), "File", "Quick Save Packed");
		// Between them the two saves leave saved.txt and saved.s, with each format's extension
		// added to the typed name.
		typePath(dir.resolve("saved").toFile());

		String saved = "[[1] New Shop 995 false [946x1, 995x1], [9] Food 300 true [315x5, 2309x70000]]";
		assertEquals(saved, describe());
		// The text file starts with the comment header that the loader skips.
		assertTrue(Files.readString(dir.resolve("saved.txt")).startsWith("//key money"));
		// Each file is loaded into an emptied list and must give back the same shops.
		for (String name : List.of("saved.txt", "saved.s")) {
			interact(() -> ShopManager.getShopDefinitions().clear());
			menu(window("Shop List"), "File", "Load");
			typePath(dir.resolve(name).toFile());
			assertEquals(saved, describe(), name);
		}
	}

	@Test
	void aShopWithNoItemsRefusesTheSave() {
		menu(window("Shop List"), "File", "Quick Save Unpacked");
		// The default shop has no items, so the save is refused and the error names that shop.
		assertTrue(dialog("Error Saving Shops").getContentText().contains("[1] New Shop"));
		answer("Error Saving Shops", ButtonType.OK);
	}
}
