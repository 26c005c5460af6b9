/*
 * Stand-in for the old ControlsFX Dialog, holding only the answers that Dialogs.showConfirm gives.
 * The only version with this API needs JavaFX 8 internals that no JavaFX served today has.
 */
package org.controlsfx.dialog;

import org.controlsfx.control.action.Action;

public class Dialog {

	public enum Actions implements Action {
		YES, NO, CANCEL
	}
}
