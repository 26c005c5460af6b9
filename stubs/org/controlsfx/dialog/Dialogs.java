/*
 * Stand-in for the old ControlsFX Dialogs builder, with only the members the shop editor calls.
 * The only version with this API needs JavaFX 8 internals that no JavaFX served today has, so
 * this one hands on to JavaFX's own Alert, TextInputDialog and ChoiceDialog. Every dialog is
 * modal and waits for the answer.
 */
package org.controlsfx.dialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextInputDialog;
import javafx.stage.Window;

import org.controlsfx.control.action.Action;

public class Dialogs {

	private Window owner;
	private String title, masthead, message;

	public static Dialogs create() {
		return new Dialogs();
	}

	public Dialogs owner(Window owner) {
		this.owner = owner;
		return this;
	}

	public Dialogs title(String title) {
		this.title = title;
		return this;
	}

	public Dialogs masthead(String masthead) {
		this.masthead = masthead;
		return this;
	}

	public Dialogs message(String message) {
		this.message = message;
		return this;
	}

	@SafeVarargs
	public final <T> Optional<T> showChoices(T... choices) {
		return prepare(new ChoiceDialog<>(choices[0], choices)).showAndWait();
	}

	public Optional<String> showTextInput() {
		return prepare(new TextInputDialog()).showAndWait();
	}

	/** Yes, No or Cancel; closing the window counts as Cancel. */
	public Action showConfirm() {
		ButtonType answer = prepare(new Alert(AlertType.CONFIRMATION, "", ButtonType.YES, ButtonType.NO,
				ButtonType.CANCEL)).showAndWait().orElse(ButtonType.CANCEL);
		return answer == ButtonType.YES ? Dialog.Actions.YES
				: answer == ButtonType.NO ? Dialog.Actions.NO : Dialog.Actions.CANCEL;
	}

	public void showError() {
		prepare(new Alert(AlertType.ERROR)).showAndWait();
	}

	public void showException(Throwable exception) {
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));
		message = exception.getMessage();
		Alert alert = prepare(new Alert(AlertType.ERROR));
		alert.getDialogPane().setExpandableContent(new TextArea(trace.toString()));
		alert.showAndWait();
	}

	private <D extends javafx.scene.control.Dialog<?>> D prepare(D dialog) {
		dialog.initOwner(owner);
		dialog.setTitle(title);
		dialog.setHeaderText(masthead);
		dialog.setContentText(message);
		return dialog;
	}
}
