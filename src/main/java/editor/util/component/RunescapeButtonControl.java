package editor.util.component;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.effect.Glow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

/**
 * A custom GUI component that acts as a button that looks similar to known old-school RuneScape ones.
 */
public class RunescapeButtonControl extends AnchorPane {
    @FXML
    Label buttonLabel;

    @FXML
    ImageView buttonImageView;

    public final Image image;


    public RunescapeButtonControl() {
        super();

        image = new Image(getClass().getResourceAsStream("/res/images/button.png"));

        // Load the FXML
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/editor/util/component/RunescapeButton.fxml"));

        // Associate the user control with its controller
        loader.setRoot(this);
        // Root and controller must be set before load so the @FXML fields are injected into this
        // instance.
        loader.setController(this);

        // Load it, rethrowing any IOException as unchecked
        try {
            loader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        // The @FXML fields stay null until load returns, so they are only used after it.
        buttonImageView.setImage(image);
        // These bindings stretch the image to the pane's size as it resizes.
        buttonImageView.fitWidthProperty().bind(widthProperty());
        buttonImageView.fitHeightProperty().bind(heightProperty());

        registerGlow();
    }

    private void registerGlow() {
        setOnMouseEntered(event -> {
            setEffect(new Glow());
        });

        setOnMouseExited(event -> {
            // Clearing with null also removes any other effect set on this control.
            setEffect(null);
        });
    }

    public void setText(String text) {
        buttonLabel.setText(text);
    }
}
