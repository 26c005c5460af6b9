package editor;

import editor.item.Item;
import editor.shop.ShopItemNode;
import editor.shop.ShopManager;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;

/**
 * Starts ShopApp as the program starts it, with the shop list as a fresh start has it, and answers
 * its dialogs as a user does.
 */
public abstract class ShopAppTest extends FxRobot {

	protected ShopApp app;

	@BeforeEach
	void startApp() throws Exception {
		FxToolkit.registerPrimaryStage();
		interact(() -> ShopManager.getShopDefinitions().clear());
		app = (ShopApp) FxToolkit.setupApplication(ShopApp.class);
	}

	@AfterEach
	void stopApp() throws Exception {
		FxToolkit.cleanupStages();
		FxToolkit.cleanupApplication(app);
	}

	protected List<Node> slots() {
		return app.getMainShopController().shopItemsPane.getChildren();
	}

	protected List<Integer> slotIds() {
		return slots().stream().map(node -> ((ShopItemNode) node).getItem().getId()).collect(Collectors.toList());
	}

	protected void addSlots(int... ids) {
		interact(() -> {
			for (int id : ids)
				app.getMainShopController().addShopItem(new Item(id));
		});
	}

	protected String status() {
		return app.getMainShopController().statusLabel.getText();
	}

	protected DialogPane dialog(String title) {
		Stage stage = (Stage) window(w -> w instanceof Stage && title.equals(((Stage) w).getTitle()));
		return (DialogPane) stage.getScene().getRoot();
	}

	protected void answer(String title, ButtonType button) {
		clickOn(dialog(title).lookupButton(button));
	}

	protected void answer(String title, String text) {
		DialogPane dialog = dialog(title);
		clickOn(dialog.lookup(".text-field")).write(text);
		clickOn(dialog.lookupButton(ButtonType.OK));
	}

	/** Gives the window the keyboard, as a click on it does under a window manager. */
	protected FxRobot focus(Window window) {
		return interact(window::requestFocus);
	}

	protected void menu(Window window, String menu, String item) {
		focus(window).clickOn(from(window.getScene().getRoot()).lookup(menu).queryLabeled()).clickOn(item);
	}

	/**
	 * Types a path into the native file dialog, as a user types it, and confirms it. With no window
	 * manager under Xvfb, nothing hands the dialog the keyboard, so xdotool does.
	 */
	protected void typePath(File file) throws Exception {
		new ProcessBuilder("timeout", "20", "xdotool", "search", "--sync", "--onlyvisible", "--name", "^Choose your",
				"windowfocus", "--sync").inheritIO().start().waitFor();
		sleep(500);
		for (char c : file.getPath().toCharArray())
			type(c == '/' ? KeyCode.SLASH : c == '.' ? KeyCode.PERIOD
					: KeyCode.getKeyCode(String.valueOf(Character.toUpperCase(c))));
		type(KeyCode.ENTER);
		sleep(1000);
	}
}
