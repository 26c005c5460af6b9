/*
 * Drives the shop list pane. It shows the shared definitions, tracks the shop shown in the main
 * editor as viewingShop, and handles add, remove, edit, load and save actions. Switching shops
 * goes through setViewingShop, which can consult the main controller's save prompt and restore the
 * old selection on cancel. A listener on viewingShop moves the name listener to the new shop and
 * tells the main controller to display it. The name listener resets the list items so a renamed
 * shop redraws while keeping its selection.
 */
package editor.shop.def;

import editor.MainShopController;
import editor.ShopApp;
import editor.shop.Shop;
import editor.shop.ShopManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.controlsfx.dialog.Dialogs;

public class ShopDefinitionsListController implements Initializable {

	@FXML AnchorPane mainPane;

	@FXML ListView<Shop> shopList;

	@FXML Button removeShopButton, editButton;
	
	@FXML MenuItem deleteMenuItem;

	/**
	 * Shop shown in the main editor; after a cancelled switch it stays put while the list
	 * selection is restored to it.
	 */
	private ObjectProperty<Shop> viewingShop;
	
	private ChangeListener<String> shopNameListener = new ChangeListener<String>() {
		
		@Override
		public void changed(ObservableValue<? extends String> source, String oldVal, String newVal) {
			// Captured first because clearing the items also clears the selection.
			int index = shopList.getSelectionModel().getSelectedIndex();
			
			if (oldVal != newVal) {
				// Detaching and reattaching the same list forces the cells to redraw the new name.
				shopList.setItems(null);
				shopList.setItems(ShopManager.getShopDefinitions());
			}

			shopList.getSelectionModel().select(index);
		}
	};

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		viewingShop = new SimpleObjectProperty<>();
		shopList.setItems(ShopManager.getShopDefinitions());
		// Needs at least one shop in the list, since get(0) throws on an empty list.
		setViewingShop(ShopManager.getShopDefinitions().get(0), true);

		// These listeners are added after the first shop is set, so that first set never reaches
		// refreshViewingShop; the next line attaches the name listener to it directly.
		listenForViewingShopChange();
		listenForShopNameChange();
		listenForListSelection();
	}

	private void listenForViewingShopChange() {
		viewingShop.addListener((source, oldVal, newVal) -> {
			if (oldVal != null)
				oldVal.getNameProperty().removeListener(shopNameListener);
			getMainShopController().refreshViewingShop(newVal);
			listenForShopNameChange();
		});
	}
	
	private void listenForShopNameChange() {
		if (viewingShop.get() != null) {
			// Removing before adding keeps repeated calls from attaching the listener twice.
			viewingShop.get().getNameProperty().removeListener(shopNameListener);
			viewingShop.get().getNameProperty().addListener(shopNameListener);
		}
	}

	private void listenForListSelection() {
		shopList.getSelectionModel().selectedItemProperty().addListener((value, oldShop, newShop) -> {
            // Removal is disabled when nothing is selected or one shop remains, so the list never
            // empties through this button.
            removeShopButton.setDisable(newShop == null || shopList.getItems().size() == 1);
            deleteMenuItem.setDisable(removeShopButton.isDisabled());
            editButton.setDisable(newShop == null);
        });
	}

	@FXML
	public void setViewingShopOnClick(MouseEvent e) {
		// Deferred so the selection is read after the click has been processed.
		Platform.runLater(() -> setViewingShop(shopList.getSelectionModel().getSelectedItem()));

		e.consume();
	}

	@FXML
	public void editShop() throws IOException {
		Shop shop = shopList.getSelectionModel().getSelectedItem();

		// The editor opens only if switching to this shop was not cancelled at the save prompt.
		if (setViewingShop(shop, true)) {
			int index = shopList.getSelectionModel().getSelectedIndex();
			ShopApp.getSingleton().showEditShopWindow((Stage) mainPane.getScene().getWindow(), shop, index);
		}
	}

	@FXML
	public void addShop() {
		// The key is one above the highest key, so it stays free after a removal; the new shop lands
		// at the end.
		int key = ShopManager.getShopDefinitions().stream().mapToInt(Shop::getKey).max().orElse(0) + 1;
		ShopManager.getShopDefinitions().add(new Shop(key, "New Shop", 995, null, false));
		shopList.scrollTo(ShopManager.getShopDefinitions().size() - 1);
		shopList.requestFocus();
	}

	@FXML
	public void removeShop() {
		Shop shop = shopList.getSelectionModel().getSelectedItem();
		ShopManager.getShopDefinitions().remove(shop);

		// The index is read after the removal and used to scroll and, when the removed shop was on
		// display, to choose the shop now at that position.
		int index = shopList.getSelectionModel().getSelectedIndex();
		shopList.scrollTo(index);
		shopList.requestFocus();

		if (viewingShop.get() == shop) {
			// No save prompt here, since the shop on display has just been removed.
			setViewingShop(shopList.getItems().get(index), true, false);
		}
	}

	@FXML
	public void loadShop() {
		boolean loaded = false;
		
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Choose your Shop List");
		fileChooser.getExtensionFilters().addAll(
				// @formatter:off
				new FileChooser.ExtensionFilter("All Files", "*.*"),
				new FileChooser.ExtensionFilter("Text Files", "*.txt"),
				new FileChooser.ExtensionFilter("Packed Files", "*.s"));
				// @formatter:on

		File file = fileChooser.showOpenDialog(mainPane.getScene().getWindow());

		// backup of the current list, restored if loading fails
		List<Shop> backup = FXCollections.observableArrayList();
		// The copy is taken before the shared list is cleared for loading.
		backup.addAll(ShopManager.getShopDefinitions());

		if (file != null) {
			// Only a name ending in ".s" is read as packed.
			ShopManager.FormatType format = (file.getName().endsWith(".s")) ? ShopManager.FormatType.PACKED : ShopManager.FormatType.UNPACKED;

			try {
				if (ShopManager.getShopDefinitions().size() > 0)
					ShopManager.getShopDefinitions().clear();
				
				// The list was cleared first because loading appends.
				ShopManager.loadShopDefinitions(format, file);
				loaded = true;
			} catch (IOException | RuntimeException e) {
				// Any failure discards the partly loaded shops and restores the previous list.
				ShopManager.getShopDefinitions().setAll(backup);

				Dialogs.create()
					.title("Error Loading Shop List")
					.masthead("Your Shop List couldn't be Loaded")
					.showException(e);
			}
		}
		
		if(loaded)
			setViewingShop(ShopManager.getShopDefinitions().get(0), true, false);
	}

	@FXML
	public void saveOrPackShops() throws IOException, RuntimeException {
		getMainShopController().saveOrPackShops();
	}

	@FXML
	public void quickSaveUnpacked() {
		getMainShopController().saveAllShops(true, ShopManager.FormatType.UNPACKED);
	}

	@FXML
	public void quickSavePacked() {
		getMainShopController().saveAllShops(true, ShopManager.FormatType.PACKED);
	}

	/**
	 * Used for plain clicks: the list already holds the selection, so it is not set again.
	 */
	private boolean setViewingShop(Shop shop) {
		return setViewingShop(shop, false, true);
	}
	
	private boolean setViewingShop(Shop shop, boolean select) {
		return setViewingShop(shop, select, true);
	}
	
	private boolean setViewingShop(Shop shop, boolean select, boolean checkSaveResponse) {
		// The prompt is only consulted when switching to a different shop; "CANCEL" reselects the
		// shop on display and returns false so callers stop.
		if(checkSaveResponse && shop != viewingShop.get() && getMainShopController().getSaveResponse().equals("CANCEL")) {
			shopList.getSelectionModel().select(viewingShop.get());
			return false;
		}
		
		viewingShop.set(shop);
		
		if(select)
			shopList.getSelectionModel().select(shop);
		
		return true;
	}

	/**
	 * Lets the edit dialog reselect the edited shop after finishing.
	 */
	public ListView<Shop> getListView() {
		return shopList;
	}
	
	private MainShopController getMainShopController() {
		return ShopApp.getSingleton().getMainShopController();
	}
}
