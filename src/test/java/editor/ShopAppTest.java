package editor;

import editor.shop.ShopManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;

/**
 * Starts ShopApp as the program starts it, with the shop list as a fresh start has it.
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
}
