/*
 * Controller for the main shop window. It shows one Shop at a time as ShopItemNode tiles in a
 * pane. Users add items by dragging them from the item list or by typing an id, remove them by
 * dropping tiles on the trash icon, and rename the shop inline. The pane and the name property are
 * a working copy: saveShopChanges writes them back into the viewed Shop, and saveAllShops then
 * hands every definition to ShopManager. A needsSaving flag is raised by listeners on the name,
 * the pane's children and each item's amount, and it drives the unsaved-changes prompt.
 */
package editor;

import editor.item.Item;
import editor.shop.Shop;
import editor.shop.ShopItemNode;
import editor.shop.ShopManager;
import editor.shop.ShopManager.FormatType;
import editor.util.Utils;
import editor.util.component.RunescapeButtonControl;

import java.io.IOException;
import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.TilePane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class MainShopController implements Initializable {

	@FXML
	Label shopNameLabel;

	@FXML
	TilePane shopItemsPane;

	@FXML
	ImageView generalStoreImageView, trashImageView, shopImageView;

	@FXML
	Text statusLabel, shopSizeText;

	@FXML
	RunescapeButtonControl saveButton, finishButton, addShopItemFromIdButton;

	/**
	 * Raised by any edit to the name, the tile list or an item amount; lowered only by
	 * refreshViewingShop and saveShopChanges.
	 */
	private BooleanProperty needsSaving;
	/**
	 * Working copy of the shop name; the label is bound to it, so after initialize the label's
	 * text can only change through this property.
	 */
	private StringProperty shopName;
	/**
	 * The Shop whose stock is shown; it receives the pane's edits only when saveShopChanges runs,
	 * and stays null until refreshViewingShop gets a non-null shop.
	 */
	private Shop viewingShop;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		shopImageView.setImage(new Image(getClass().getResourceAsStream("/res/images/shop.png")));

		generalStoreImageView.setImage(new Image(getClass().getResourceAsStream("/res/images/gen_store.png")));
		
		trashImageView.setImage(new Image(getClass().getResourceAsStream("/res/images/trash.png")));

		needsSaving = new SimpleBooleanProperty(false);
		// Seeded from the label's FXML text before binding, since a bound text property can no
		// longer be set directly.
		shopName = new SimpleStringProperty(shopNameLabel.getText());
		shopNameLabel.textProperty().bind(shopName);
		generalStoreImageView.setVisible(false);
		addShopItemFromIdButton.setText("Add Item");
		saveButton.setText("Save Shop Changes");
		finishButton.setText("Save and Pack");

		registerEditableShopName();
		// Shows the first definition, so ShopManager must hold at least one shop before this
		// window loads or get(0) throws.
		refreshViewingShop(ShopManager.getShopDefinitions().get(0));
		registerShopItemsDragEvents();
		registerTrashEvents();

		// Registered after the first refresh, so the initial load does not count as a change.
		listenForShopChanges();
		updateStatus("Item Images are Loading in the Background");
	}

	private void registerTrashEvents() {
		Tooltip trashTooltip = new Tooltip("Drag and Drop Items Here to Delete");
		Tooltip.install(trashImageView, trashTooltip);

		trashImageView.setOnDragOver(event -> {
			Object gestureSource = event.getGestureSource();

			// Only tiles dragged from this window are accepted, which keeps the cast in the drop
			// handler valid.
			if (event.getDragboard().hasString() && gestureSource instanceof ShopItemNode) {
				// The null check avoids creating a new shadow on every drag-over event.
				if (trashImageView.getEffect() == null)
					trashImageView.setEffect(new DropShadow(15, Color.web("#da6b0f")));

				event.acceptTransferModes(TransferMode.MOVE);
				event.consume();
			}
		});

		trashImageView.setOnDragDropped(event -> {
			Dragboard dragboard = event.getDragboard();
			boolean completed = false;

			if (dragboard.hasString()) {
				deleteShopItemNode((ShopItemNode) event.getGestureSource());
				completed = true;
			}

			event.setDropCompleted(completed);
			event.consume();
		});

		// Clears the highlight whether or not a drop happened.
		trashImageView.setOnDragExited(event -> {
			if (trashImageView.getEffect() != null)
				trashImageView.setEffect(null);

			event.consume();
		});

		final MenuItem deleteAllItem = new MenuItem("Delete-All");
		final ContextMenu trashMenu = new ContextMenu(deleteAllItem);

		trashImageView.setOnContextMenuRequested(event -> {
			trashMenu.show(trashImageView, event.getScreenX(), event.getScreenY());
			event.consume();
		});
		
		// A left click opens the same menu as a right click.
		trashImageView.setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY))
				trashMenu.show(trashImageView, event.getScreenX(), event.getScreenY());
		});
		
		// The menu has a single item, so any action on it clears every tile. The children listener
		// then raises needsSaving and updates the size text, but the Shop's stock only changes at
		// the next saveShopChanges.
		trashMenu.setOnAction(event -> {
			shopItemsPane.getChildren().clear();
			updateStatus("Removed All Shop Items");
			event.consume();
		});
	}

	private void registerShopItemsDragEvents() {
		shopItemsPane.setOnDragOver(event -> {
			// The dragged item is read from the item list controller, not from the dragboard;
			// instanceof also rejects null when no item-list drag is in progress.
			final Item draggedItem = ShopApp.getSingleton().getItemListController().getDraggedItem();
			if (event.getDragboard().hasString() && draggedItem instanceof Item) {
				if (shopItemsPane.getEffect() == null)
					shopItemsPane.setEffect(new DropShadow(15, Color.web("#da6b0f")));

				event.acceptTransferModes(TransferMode.MOVE);
			}
			event.consume();
		});

		shopItemsPane.setOnDragDropped(event -> {
			Dragboard dragboard = event.getDragboard();
			boolean completed = false;

			if (dragboard.hasString()) {
				addShopItem(ShopApp.getSingleton().getItemListController().getDraggedItem());
				completed = true;
			}

			// Cleared after every drop, accepted or not, so a later drag from elsewhere isn't
			// mistaken for an item drag.
			ShopApp.getSingleton().getItemListController().getDraggedItemProperty().set(null);

			event.setDropCompleted(completed);
			event.consume();
		});

		shopItemsPane.setOnDragExited(event -> {
			if (shopItemsPane.getEffect() != null)
				shopItemsPane.setEffect(null);

			event.consume();
		});
	}

	private void listenForShopChanges() {
		shopName.addListener((observable, oldValue, newValue) -> needsSaving.set(true));

		shopItemsPane.getChildren().addListener((ListChangeListener<Node>) c -> {
			needsSaving.set(true);
			updateShopSizeText();
		});
	}

	/**
	 * A null shop only updates the status. Each item goes through addShopItem, so the 40-item
	 * limit and the amount listeners apply to loaded stock too. Clearing and adding fire the
	 * change listeners, which is why needsSaving is reset last, and the final status replaces the
	 * per-item messages.
	 */
	public void refreshViewingShop(Shop shop) {
		if (shop != null) {
			shopName.set(shop.getName());
			generalStoreImageView.setVisible(shop.isGeneralStore());

			shopItemsPane.getChildren().clear();

			for (Item item : shop.getMainStock())
				addShopItem(item);

			viewingShop = shop;
			needsSaving.set(false);
		}

		updateStatus("Showing New Shop Items");
	}

	@FXML
	public void saveOrPackShops() {
		saveAllShops(false, null);
	}

	/**
	 * Always commits the viewed shop first. A full save asks for the format and does nothing if
	 * the dialog is dismissed; a quick save uses the given format and is skipped when that is
	 * null. Checked and runtime write failures are shown in an error dialog rather than thrown.
	 */
	public void saveAllShops(boolean quickSave, FormatType formatType) {
		saveShopChanges();

		if (!quickSave) {
			Optional<FormatType> saveType = Dialogs.create().title("Choose your Save Type")
					.message("Please select your save type:").showChoices(FormatType.UNPACKED, FormatType.PACKED);

			if (saveType.isPresent() && saveType != null) {
				try {
					ShopManager.saveShopDefinitions(shopItemsPane.getScene().getWindow(), saveType.get());
				} catch (IOException | RuntimeException ex) {
					Dialogs.create().title("Error Saving Shops").showException(ex);
				}
			}
		} else if (quickSave && (formatType != null)) {
			try {
				ShopManager.saveShopDefinitions(shopItemsPane.getScene().getWindow(), formatType);
			} catch (IOException | RuntimeException  ex) {
				Dialogs.create().title("Error Saving Shops").showException(ex);
			}
		}
	}

	@FXML
	public void quickSaveUnpacked() {
		saveAllShops(true, FormatType.UNPACKED);
	}

	@FXML
	public void quickSavePacked() {
		saveAllShops(true, FormatType.PACKED);
	}

	@FXML
	public void addItemFromIndex(MouseEvent event) {
		final Optional<String> response = Dialogs.create().title("Custom Shop Item")
				.masthead("Enter your Custom Item Id").message("Item Id:").showTextInput();

		if (response.isPresent() && response != null) {
			String itemIdResponse = response.get();
			if (Utils.isInteger(itemIdResponse) && Integer.parseInt(itemIdResponse) <= Integer.MAX_VALUE
					&& Integer.parseInt(itemIdResponse) >= 0) {
				int itemId = Integer.parseInt(itemIdResponse);
				ShopApp.getSingleton().getMainShopController().addShopItem(new Item(itemId));
				return;
			} else
				Dialogs.create().title("Invalid Input!")
						.message("You have entered an invalid input. Your input must be an integer. Please try again.")
						.showError();
		}
		
		event.consume();
	}

	@FXML
	public void saveShopChanges() {
		needsSaving.set(false);

		viewingShop.setName(shopName.get());
		viewingShop.getMainStock().clear();

		for (Node node : shopItemsPane.getChildren()) {
			// Tiles enter the pane only through addShopItemNode, so every child is a ShopItemNode.
			ShopItemNode itemNode = (ShopItemNode) node;
			viewingShop.getMainStock().add(itemNode.getItem());
		}

		updateStatus("Saved Current Shop Changes");
	}

	@FXML
	public void showShopList() {
		ShopApp.getSingleton().getShopListStage().show();
	}

	@FXML
	public void showItemList() {
		ShopApp.getSingleton().getItemListStage().show();
	}

	/**
	 * Once 40 tiles are shown it returns false and adds nothing; for example, a 41st drop is
	 * refused with a dialog. Each added item also gets a listener, so later amount edits mark the
	 * shop unsaved.
	 */
	public boolean addShopItemNode(ShopItemNode shopItemNode) {
		if (shopItemsPane.getChildren().size() == 40) {
			Dialogs.create().title("Max Shop Limit Exceeded").message("You can't have more than 40 shop items.")
					.showError();
			return false;
		}

		shopItemsPane.getChildren().add(shopItemNode);
		shopItemNode.getItem().getAmountProperty()
				.addListener((observable, oldValue, newValue) -> needsSaving.set(true));
		return true;
	}

	public void addShopItem(Item item) {
		if (addShopItemNode(new ShopItemNode(item)))
			updateStatus("Added New Shop Item: " + item.toString());
	}

	public void deleteShopItemNode(ShopItemNode shopItemNode) {
		shopItemsPane.getChildren().remove(shopItemNode);
		updateStatus("Removed Shop Item: " + shopItemNode.getItem().toString());
	}

	private void registerEditableShopName() {
		final TextField inlineTextField = new TextField();

		// A double left click swaps the text field in as the label's graphic; the label's bound
		// text itself is left alone.
		shopNameLabel.setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
				inlineTextField.setText(shopName.get());
				shopNameLabel.setGraphic(inlineTextField);
				inlineTextField.setAlignment(Pos.CENTER);
				inlineTextField.setFont(Font.font(15));
				inlineTextField.selectAll();
				inlineTextField.requestFocus();
			}
		});

		// Enter only hides the field; the name is taken from it in the focus-lost listener below.
		inlineTextField.setOnAction(event -> shopNameLabel.setGraphic(null));
		inlineTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					shopName.set(inlineTextField.getText());
					shopNameLabel.setGraphic(null);
				}
			}
		});
	}

	/**
	 * Returns "YES" when nothing is unsaved. Otherwise it asks the user, commits the viewed shop
	 * on yes, and returns the chosen action's text for the caller to act on; nothing is written to
	 * disk here.
	 */
	public String getSaveResponse() {
		if (needsSaving()) {
			final Action response = Dialogs.create().title("Save?")
					.message("You have some unsaved changes. Would you like to save?").showConfirm();

			if (response.equals(Dialog.Actions.YES))
				saveShopChanges();

			return response.toString();
		}

		return "YES";
	}

	private void updateShopSizeText() {
		// Runs on every change to the pane's children, including a full clear.
		int shopSize = shopItemsPane.getChildren().size();
		shopSizeText.setText("Shop Size: " + shopSize);
	}

	public void updateStatus(String message) {
		// Every message is prefixed with the viewed shop's string form in brackets.
		statusLabel.setText("[" + viewingShop + "] " + message);
	}

	public ImageView getGeneralStoreImageView() {
		return generalStoreImageView;
	}

	public boolean needsSaving() {
		return needsSaving.get();
	}
}
