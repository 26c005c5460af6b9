package editor.shop;

import editor.item.Item;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * The class represents a single shop
 * 
 */
public class Shop {

    /**
     * The shop key of this shop
     */
    private final IntegerProperty key;

    /**
     * Name of the shop
     */
    private final StringProperty name;

    /**
     * States if this shop is a general store
     */
    private final BooleanProperty isGeneralStore;

    /**
     * The array of the general stock
     */
    private Item[] generalStock;

    /**
     * The shops main stock
     */
    private ObservableList<Item> mainStock;

    /**
     * The currency of this shop
     */
    private final IntegerProperty money;

    /**
     * Constructs a new shop with given data
     * Note: {@link Shop#generalStock} will be null unless the shop is a general store
     * with less than 40 items in its main stock
     * 
     * @param key Shop key
     * @param name Name of the shop
     * @param currency Money of the shop
     * @param mainStock Items of the main stock
     * @param generalStore If in this shop you can place items in general stock
     */
    public Shop(int key, String name, int currency, Item[] mainStock, boolean generalStore) {
        this.key = new SimpleIntegerProperty(key);
        this.name = new SimpleStringProperty(name);
        this.money = new SimpleIntegerProperty(currency);

        this.mainStock = FXCollections.observableArrayList();

        this.isGeneralStore = new SimpleBooleanProperty(generalStore);

        // Copies the array's elements into the list, so later changes to the array don't show
        // here; the items themselves are shared.
        if (mainStock != null)
            this.mainStock.setAll(mainStock);
        
        // The general stock takes the remaining slots of 40
        int mainStockSize = mainStock == null ? 0 : mainStock.length;
        // Only a general store with fewer than 40 main items gets general slots. 25 main items
        // leave 40 - 25 = 15 empty slots; 40 or more leave generalStock null.
        if (isGeneralStore() && mainStockSize < 40)
            this.generalStock = new Item[40 - mainStockSize];
    }

    /**
     * Gets the name of the shop via property
     *
     * @return {@link StringProperty}
     */
    public StringProperty getNameProperty() {
        return name;
    }

    /**
     * Gets the name of the shop
     *
     * @return String
     */
    public String getName() {
        return name.get();
    }

    /**
     * Gets the shops currency
     * 
     * @return int
     */
    public int getCurrency() {
        // Reads the money property, which setCurrency writes.
        return money.get();
    }

    /**
     * Gets the shops key
     * 
     * @return int
     */
    public int getKey() {
        return key.get();
    }

    /**
     * Gets the stock of the main shop
     * 
     * @return {@link ObservableList}<{@link Item}>
     */
    public ObservableList<Item> getMainStock() {
        // The live list; changes through it reach any views bound to it.
        return mainStock;
    }

    /**
     * Gets the general stock of the shop
     * 
     * @return {@link Item}[]
     */
    public Item[] getGeneralStock() {
        // Null for non-general stores or a main stock of 40 or more. Free slots hold null.
        return generalStock;
    }

    /**
     * Sets a new key for this shop
     * 
     * @param key Key of the shop
     */
    public void setKey(int key) {
        this.key.set(key);
    }

    /**
     * Sets a new currency for this shop
     * 
     * @param money Money of the shop
     */
    public void setCurrency(int money) {
        this.money.set(money);
    }

    /**
     * States if the shop has a general store
     * 
     * @param generalStore If in this shop you can place items in general stock
     */
    public void setGeneralStore(boolean generalStore) {
        // Only flips the flag; generalStock keeps the size set by the constructor.
        this.isGeneralStore.set(generalStore);
    }

    /**
     * Sets the name of the shop
     * 
     * @param name Name of the shop
     */
    public void setName(String name) {
        this.name.set(name);
    }

    @Override
    public String toString() {
        // Shown as "[key] name".
        return "[" + getKey() + "] " + getName();
    }

    /**
     * States if the shop is a general store
     * 
     * @return {@link Boolean}
     */
    public boolean isGeneralStore() {
        return isGeneralStore.get();
    }

    /**
     * Gets the general store state of the shop via property
     *
     * @return {@link BooleanProperty}
     */
    public BooleanProperty getGeneralStoreProperty() {
        return isGeneralStore;
    }
}
