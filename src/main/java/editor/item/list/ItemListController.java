package editor.item.list;

import editor.ShopApp;
import editor.item.Item;
import editor.item.ItemImages;
import editor.item.ItemNames;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 * The class represents the controller for the list of items
 *
 */
public class ItemListController implements Initializable {

    /**
     * The FXML bound item list view
     */
    @FXML
    ListView<Item> itemListView;

    /**
     * The FXML bound search text field
     */
    @FXML
    TextField searchTextField;

    /**
     * The dragged item of the item list
     */
    private ObjectProperty<Item> draggedItemProperty;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Items must be added before setupItemSearching, which replaces the view's items with a
        // read-only sorted wrapper around this list. Each item starts with amount 1.
        for (int id : ItemNames.getNames().keySet())
            itemListView.getItems().add(new Item(id));

        draggedItemProperty = new SimpleObjectProperty<>();
        
        setupItemListCellFactory();
        setupItemSearching();
        registerItemDragEvents();
    }

    /**
     * Adds selected item to the shop
     */
    @FXML
    public void addItemToShop() {
        Item item = itemListView.getSelectionModel().getSelectedItem();

        // With no selection the shop is left unchanged.
        if (item != null)
            ShopApp.getSingleton().getMainShopController().addShopItem(item);
    }

    /**
     * Adds selected item to the shop, on left double-click event
     */
    @FXML
    public void addItemToShopClick(MouseEvent event) {
        // Only a left double-click adds; single clicks just select.
        if (event.getButton().equals(MouseButton.PRIMARY))
            if (event.getClickCount() == 2)
                addItemToShop();
    }

    /**
     * Registers drag events for item list view
     */
    private void registerItemDragEvents() {
        itemListView.setOnDragDetected((MouseEvent event) -> {
            Item item = itemListView.getSelectionModel().getSelectedItem();
            if (item != null) {
                // The selected item is what gets dragged, not the cell under the pointer.
                Dragboard db = itemListView.startDragAndDrop(TransferMode.ANY);
                ClipboardContent content = new ClipboardContent();
                content.putString(item.toString());
                // The question image is used as drag view until the background load reaches
                // progress 1.0.
                db
                        .setDragView(item.getImage().getProgress() == 1.0 ? item
                                .getImage() : ItemImages.QUESTION_IMAGE);
                db.setContent(content);
                // Shop nodes read this to tell a drag from the list apart from moving a node
                // inside the shop.
                draggedItemProperty.set(item);
            }
            event.consume();
        });

        itemListView.setOnDragDone((DragEvent event) -> {
            // Cleared here only when no target accepted the drop; a completed drop on a shop node
            // clears it there.
            if (event.getTransferMode() == null)
                draggedItemProperty.set(null);
            event.consume();
        });
    }

    /**
     * Adds a {@link FilteredList} with {@link SortedList} to item list view in order to search
     * for items in the list via the search text field
     */
    private void setupItemSearching() {
        // Starts with a predicate that shows every item.
        final FilteredList<Item> filteredItems = new FilteredList<>(
                itemListView.getItems(), (t) -> {
                    return true;
                });

        searchTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            // Case-insensitive substring match on the name only, not the id. Null or empty text
            // shows everything.
            filteredItems.setPredicate((item) -> {
                if (newValue == null || newValue.isEmpty()) {
                    return true;
                }

                if (item.getName().toLowerCase().contains(newValue.toLowerCase()))
                    return true;

                return false;
            });

        });

        // With no comparator, the filtered order is kept as it is.
        SortedList<Item> sortedItems = new SortedList<>(filteredItems);
        itemListView.setItems(sortedItems);
    }

    /**
     * Adds item factory to the list view, which is producing the HBox containing imageView
     * and the name of an {@link Item}
     */
    private void setupItemListCellFactory() {
        itemListView.setCellFactory(new Callback<ListView<Item>, ListCell<Item>>() {
            @Override
            public ListCell<Item> call(ListView<Item> list) {
                return new ListCell<Item>() {
                    @Override
                    public void updateItem(Item item, boolean empty) {
                        super.updateItem(item, empty);
                        // Empty cells drop their graphic, so reused cells show nothing stale.
                        if (item == null && empty)
                            setGraphic(null);
                        else {
                            // A fresh graphic is built on every update.
                            HBox itemHolder = new HBox();
                            StackPane imageHolder = new StackPane();
                            ImageView itemImageView = new ImageView();
                            
                            itemImageView.setImage(item.getImage());
                            
                            imageHolder.getChildren().addAll(itemImageView);
                            // The label text matches Item.toString: the name followed by the id in
                            // brackets.
                            Text itemName = new Text(item.getName() + "(" + item.getId() + ")");

                            Tooltip.install(itemHolder, new Tooltip(item.getId() + " - " + item.getName()));
                            itemHolder.getChildren().addAll(imageHolder, itemName);
                            itemHolder.setSpacing(10);
                            itemHolder.setPadding(new Insets(5, 5, 5, 5));
                            setGraphic(itemHolder);
                        }
                    }
                };
            }
        });
    }

    /**
     * Gets the current dragged item as a object property
     *
     * @return {@link ObjectProperty}<{@link Item}>
     */
    public ObjectProperty<Item> getDraggedItemProperty() {
        return draggedItemProperty;
    }

    /**
     * Gets the current dragged item
     *
     * @return {@link Item}
     */
    public Item getDraggedItem() {
        return draggedItemProperty.get();
    }
}
