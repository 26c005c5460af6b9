package editor.shop;

import editor.ShopApp;
import editor.item.Item;
import editor.item.ItemImages;
import editor.util.AmountUtils;
import editor.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Window;

import org.controlsfx.dialog.Dialogs;

/**
 * The class represents an item node in a shop
 * 
 */
public class ShopItemNode extends Region {

	private Label itemAmountLabel;
	private Tooltip itemInfoTip;

	private Item item;

	private MenuItem editAmount;
	private MenuItem deleteShopNode;

	/**
	 * Initializes a {@link ShopItemNode} by given {@link Item}
	 * 
	 * @param item The item whose id and amount are shown by this node
	 */
	public ShopItemNode(Item item) {
		// Works on its own copy, so amount edits never touch the item shown in the list. An amount
		// of 0 or less becomes 1 here.
		this.item = new Item(item.getId(), item.getAmount());

		// Fixed 48 by 52 size. Children keep the layout offsets set below, since Region does not
		// position its children itself.
		this.setPrefSize(48, 52);

		ImageView shopHolder = new ImageView(new Image(this.getClass()
				.getResourceAsStream("/res/images/shop_holder.png")));
		ImageView itemImage = new ImageView(item.getImage());

		itemImage.setLayoutX(9);
		itemImage.setLayoutY(11);

		this.itemAmountLabel = new Label(AmountUtils.getFormattedAmount(item.getAmount()));
		this.itemAmountLabel.setFont(Font.font("Arial", FontWeight.BOLD, 12));
		this.itemAmountLabel.setTextFill(Paint.valueOf(AmountUtils.getAmountFill(item.getAmount())));
		this.itemAmountLabel.setLayoutX(4);
		this.itemAmountLabel.setLayoutY(2);

		this.itemInfoTip = new Tooltip(item.getName() + ", "
				+ "Id: " + item.getId() + ", Amount: " + item.getAmount());
		Tooltip.install(this, this.itemInfoTip);

		addContextMenu();
		
		// The order sets the stacking: the holder at the back, then the image, then the amount
		// label on top.
		this.getChildren().add(shopHolder);
		this.getChildren().add(itemImage);
		this.getChildren().add(itemAmountLabel);

		registerNodeClickEvent();
		registerNodeDragEvents();
	}

	/**
	 * Registers the click event for this node
	 */
	private void registerNodeClickEvent() {
		this.setOnMouseClicked((event) -> {
		    if (event.getButton().equals(MouseButton.PRIMARY))
		        if (event.getClickCount() == 2)
		            setItemAmount();
		    // Consumed so the click does not reach the parent's mouse click handler
		    event.consume();
        });
	}

	/**
	 * Adds context menu to this shop node. With the following
	 * list items:
	 * <br></br>
	 * -> <b>Edit Amount</b>
	 * <br></br>
	 * -> <b>Delete</b>
	 */
    private void addContextMenu() {
        this.editAmount = new MenuItem("Edit Amount");
        this.deleteShopNode = new MenuItem("Delete");
        	
        // Add MenuItem to ContextMenu
        final ContextMenu menu = new ContextMenu(editAmount, deleteShopNode);

        // Consumed so the request does not bubble to the parent.
        setOnContextMenuRequested(event -> {
            menu.show(this, event.getScreenX(), event.getScreenY()); 
            event.consume();
        });
        
        this.editAmount.setOnAction((ActionEvent event) -> {
            setItemAmount();
            event.consume();
        });
        
        this.deleteShopNode.setOnAction((ActionEvent event) -> {
            ShopApp.getSingleton().getMainShopController().deleteShopItemNode(this);
            event.consume();
        });
    }

	/**
	 * Registers drag events for this node, which also swaps positions for this
	 * node in the shop with another
	 */
	private void registerNodeDragEvents() {
		this.setOnDragDetected((MouseEvent event) -> {
			// MOVE only. The string content is just a marker; drops only check that a string is
			// present.
			Dragboard db = startDragAndDrop(TransferMode.MOVE);
			ClipboardContent content = new ClipboardContent();
			content.putString(this.toString());
			db.setContent(content);
			// The question image stands in until the item image has fully loaded.
			db
					.setDragView(item.getImage().getProgress() == 1.0 ? item
							.getImage() : ItemImages.QUESTION_IMAGE);
			event.consume();
		});

		this.setOnDragOver((DragEvent event) -> {
			Object gestureSource = event.getGestureSource();
			ShopItemNode gestureTarget = (ShopItemNode) event.getGestureTarget();

			// An item dragged from the list takes precedence over the gesture source, since that
			// source is the list view, not an item.
			Item draggedItem = ShopApp.getSingleton().getItemListController()
					.getDraggedItem();
			if (draggedItem != null)
				gestureSource = draggedItem;

			if (gestureSource != this
					|| ((gestureSource instanceof Item)
							&& event.getDragboard().hasString()
							&& gestureSource instanceof Node
							&& ((Node) gestureSource).getParent() == getParent() && getParent() instanceof Pane)) {
				// The drop shadow is added once here and removed again on drag exit.
				if (gestureTarget != null && gestureTarget.getEffect() == null)
					gestureTarget.setEffect(new DropShadow(25, Color.web("#f87003")));

				event.acceptTransferModes(TransferMode.MOVE);
			}

			event.consume();
		});

		this.setOnDragExited((DragEvent event) -> {
			ShopItemNode target = (ShopItemNode) event.getTarget();
			if (target != null && target.getEffect() != null)
				target.setEffect(null);
		});

		this.setOnDragDropped((DragEvent event) -> {
			Dragboard db = event.getDragboard();
			boolean success = false;
			if (db.hasString()) {
				Pane parent = (Pane) getParent();

				Object gestureSource = event.getGestureSource();
				Item draggedItem = ShopApp.getSingleton().getItemListController()
						.getDraggedItem();
				if (draggedItem != null)
					gestureSource = draggedItem;

				int draggedIndex = parent.getChildren().indexOf(gestureSource);
				int dragOverIndex = parent.getChildren().indexOf(this);

				// Add item through dragging
				if (gestureSource instanceof Item) {
					// An item from the list becomes a new node through the main shop controller.
					// No swap follows, because the source is an Item, not a node.
					ShopApp.getSingleton().getMainShopController().addShopItem((Item) gestureSource);
				}

				// Swap the positions of the two nodes by rebuilding the children list
				if (gestureSource instanceof ShopItemNode) {
					// Rebuilt from a copy because placing a node at a second index in place would
					// briefly list it twice, which JavaFX rejects.
					ArrayList<Node> shopItems = new ArrayList<>(parent.getChildren());
					Collections.swap(shopItems, draggedIndex, dragOverIndex);
					parent.getChildren().clear();
					parent.getChildren().addAll(shopItems);
				}

				success = true;
			}

			// Cleared after every drop, so a later move between shop nodes is not taken for a list
			// drag.
			ShopApp.getSingleton().getItemListController().getDraggedItemProperty()
					.set(null);

			event.setDropCompleted(success);
			event.consume();
		});
	}

	/**
	 * Asks for a new amount of the item, given either as a formatted amount or
	 * as a plain positive number. Invalid input shows an error and leaves the
	 * amount unchanged.
	 */
	private void setItemAmount() {
		Window window = getScene().getWindow();
		Optional<String> result = Dialogs.create()
				.owner(window)
				.title("Please enter the desired item amount")
				.showTextInput();
		if (result != null && result.isPresent() && !result.get().isEmpty()) {
			String itemAmount = result.get();

			// Try to convert a formatted amount, -1 if not convertible
			int completeAmount = AmountUtils.getConvertedAmount(itemAmount);

			// Check now for pure numeric input
			if (completeAmount == -1
					&& (!Utils.isInteger(itemAmount)
					|| Integer.parseInt(itemAmount) > Integer.MAX_VALUE || Integer
					.parseInt(itemAmount) <= 0)) {
				// Reached when the text is neither a convertible formatted amount nor an integer
				// above zero.
				Dialogs.create().owner(window)
						.title("Invalid Input!")
						.message(itemAmount + " is an invalid input.").showError();
				return;
			}

			// A converted formatted amount wins over the plain number.
			int newAmount = completeAmount == -1 ? Integer.parseInt(itemAmount) : completeAmount;

			// Updates the copy's amount, then the tooltip, label text and label colour to match.
			item.setAmount(newAmount);
			itemInfoTip.setText(item.getName() + ", "
					+ "Id: " + item.getId() + ", Amount: " + item.getAmount());
			itemAmountLabel.setText(AmountUtils.getFormattedAmount(newAmount));
			itemAmountLabel.setTextFill(Paint.valueOf(AmountUtils.getAmountFill(newAmount)));
		}
	}

	/**
	 * Gets the item of the node
	 * @return {@link Item}
	 */
	public Item getItem() {
		// The node's own copy, holding the edited amount.
		return item;
	}
}
