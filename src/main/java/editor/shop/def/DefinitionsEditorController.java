/*
 * Backs a dialog that edits one shop's key, currency and general-store flag. setupData has to run
 * before initialize, because initialize reads the shop to fill the fields. finish copies the field
 * values onto the same Shop object and writes it back to its slot in the shared list. It then
 * reselects it in the list view, updates the main window's general-store icon and status, and
 * closes the dialog.
 */
package editor.shop.def;

import editor.ShopApp;
import editor.shop.Shop;
import editor.shop.ShopManager;
import editor.util.NumberTextField;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class DefinitionsEditorController implements Initializable {

	@FXML AnchorPane mainPane;
	
	@FXML CheckBox generalStoreCheckBox;

	@FXML NumberTextField keyTextField;
	@FXML NumberTextField moneyTextField;

	private int shopIndex;

	private Shop shopToEdit;

	private IntegerProperty key;
	private IntegerProperty money;
	private BooleanProperty generalStore;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Needs shopToEdit from setupData; without it this line dereferences null.
		key = new SimpleIntegerProperty(shopToEdit.getKey());
		money = new SimpleIntegerProperty(shopToEdit.getCurrency());
		generalStore = new SimpleBooleanProperty(shopToEdit.isGeneralStore());
		
		keyTextField.setNumericOnly(true);
		moneyTextField.setNumericOnly(true);

		keyTextField.setText(key.get() + "");
		moneyTextField.setText(money.get() + "");

		generalStoreCheckBox.setSelected(generalStore.get());
	}

	@FXML
	public void finish() {
		key.set(keyTextField.getInteger());
		money.set(moneyTextField.getInteger());
		generalStore.set(generalStoreCheckBox.isSelected());

		shopToEdit.setKey(key.get());
		shopToEdit.setCurrency(money.get());
		shopToEdit.setGeneralStore(generalStore.get());

		// Setting the same object at its index fires a replace change, so views bound to the
		// shared list redraw the entry.
		ShopManager.getShopDefinitions().set(shopIndex, shopToEdit);
		ShopApp.getSingleton().getShopListController().getListView().getSelectionModel().select(shopIndex);
		ShopApp.getSingleton().getMainShopController().getGeneralStoreImageView().setVisible(generalStore.get());
		ShopApp.getSingleton().getMainShopController().updateStatus("Finish editing: " + shopToEdit);

		getStage().close();
	}

	/**
	 * Stores the shop and its position in the shared list, which finish writes back to.
	 */
	public void setupData(Shop shopToEdit, int shopIndex) {
		this.shopToEdit = shopToEdit;
		this.shopIndex = shopIndex;
	}

	/**
	 * The dialog's stage is the window that holds its root pane.
	 */
	private Stage getStage() {
		return (Stage) mainPane.getScene().getWindow();
	}
}
