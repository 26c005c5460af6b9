/*
 * JavaFX entry point. It loads item images and names, seeds one default shop, and opens three
 * windows: the main shop editor, the shop list and the item list. Each window is built from FXML
 * with a controller created here. The instance stores itself in a static singleton so the
 * controllers can reach each other's windows and controllers through its getters.
 */
package editor;

import editor.item.ItemImages;
import editor.item.ItemNames;
import editor.item.list.ItemListController;
import editor.shop.Shop;
import editor.shop.ShopManager;
import editor.shop.def.DefinitionsEditorController;
import editor.shop.def.ShopDefinitionsListController;
import editor.util.Utils;

import java.io.IOException;
import java.net.URISyntaxException;

import javafx.application.Application;
import javafx.application.HostServices;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class ShopApp extends Application {
	private Stage primaryStage, shopListStage, itemListStage;
	/**
	 * Set in start before any window is built, so it is null until launch has called start.
	 */
	private static ShopApp singleton;
	private MainShopController shopController;
	private ItemListController itemListController;
	private ShopDefinitionsListController shopDefListController;
	private HostServices hostServices;

	@Override
	public void start(Stage primaryStage) throws IOException, URISyntaxException {
		this.primaryStage = primaryStage;
		this.hostServices = this.getHostServices();

		singleton = this;

		ItemImages.loadItemImages();
		ItemNames.loadItemNames();
		// Added before initMainWindow because MainShopController.initialize shows entry 0 of this
		// list.
		ShopManager.getShopDefinitions().add(new Shop(1, "New Shop", 995, null, false));
		
		initMainWindow();
		initShopDefinitionsListWindow();
		// The item list window is built last; the main window reads its controller only inside its
		// drag handlers.
		initItemListWindow();
	}

	public static void main(String[] args) {
		launch(args);
	}

	private void initMainWindow() throws IOException {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("ShopWindow.fxml"));
		shopController = new MainShopController();
		// The controller is supplied in code, so the FXML file must not declare its own controller
		// class, or the loader rejects it.
		loader.setController(shopController);

		primaryStage.setTitle("Matrix Shop Editor");
		primaryStage.setScene(new Scene(loader.<Pane>load()));
		primaryStage.getScene().getStylesheets().add(getClass().getResource("ShopWindowStyle.css").toExternalForm());
		primaryStage.setResizable(false);
		primaryStage.sizeToScene();
		primaryStage.show();
	}

	private void initShopDefinitionsListWindow() throws IOException {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/editor/shop/def/ShopDefinitionsListWindow.fxml"));
		shopDefListController = new ShopDefinitionsListController();
		loader.setController(shopDefListController);

		shopListStage = new Stage();
		shopListStage.setTitle("Shop List"); 
		shopListStage.setScene(new Scene(loader.<Pane>load()));
		shopListStage.initOwner(primaryStage);
		// Placed 200 pixels left of the main window, which is shown first so its position is
		// already known.
		shopListStage.setX(primaryStage.getX() - 200);
		shopListStage.setY(primaryStage.getY());
		shopListStage.show();
		Utils.respectMinimumSize(shopListStage);
	}

	private void initItemListWindow() throws IOException {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/editor/item/list/ItemListWindow.fxml"));
		itemListController = new ItemListController();
		loader.setController(itemListController);

		itemListStage = new Stage();
		itemListStage.setTitle("Item List"); 
		itemListStage.setScene(new Scene(loader.<Pane>load()));
		itemListStage.initOwner(primaryStage);
		// Placed 450 pixels to the right of the main window's left edge.
		itemListStage.setX(primaryStage.getX() + 450);
		itemListStage.setY(primaryStage.getY());
		itemListStage.show();
		Utils.respectMinimumSize(itemListStage);
	}
	
	/**
	 * Opens a new definitions editor on each call. setupData runs before load, so the shop and its
	 * list index are already set when the loader calls into the controller. The stage is
	 * application-modal, so the other windows ignore input while it is open.
	 */
	public void showEditShopWindow(Stage shopListStage, Shop shop, int selectedIndex) throws IOException {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/editor/shop/def/DefinitionsEditorWindow.fxml"));
		DefinitionsEditorController editorController = new DefinitionsEditorController();
		editorController.setupData(shop, selectedIndex);
		loader.setController(editorController);

		Stage definitionsEditorStage = new Stage();
		definitionsEditorStage.setTitle("Definitions Editor"); 
		definitionsEditorStage.setResizable(false);
		definitionsEditorStage.setScene(new Scene(loader.<Pane>load()));
		definitionsEditorStage.initOwner(shopListStage);
		definitionsEditorStage.initModality(Modality.APPLICATION_MODAL);
		definitionsEditorStage.sizeToScene();
		definitionsEditorStage.show();
	}
	
	public static ShopApp getSingleton() {
		return singleton;
	}

	public Stage getPrimaryStage() {
		return primaryStage;
	}

	public MainShopController getMainShopController() {
		return shopController;
	}

	public Stage getShopListStage() {
		return shopListStage;
	}

	public Stage getItemListStage() {
		return itemListStage;
	}

	public ItemListController getItemListController() {
		return itemListController;
	}

	public ShopDefinitionsListController getShopListController() {
		return shopDefListController;
	}
	
	public HostServices getServices() {
		return hostServices;
	}
}
