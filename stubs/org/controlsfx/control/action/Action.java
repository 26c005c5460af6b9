/*
 * Stand-in for the old ControlsFX Action type. The only version with the dialogs API the shop
 * editor calls needs JavaFX 8 internals that no JavaFX served today has, so this small
 * replacement is built from stubs/ instead.
 */
package org.controlsfx.control.action;

public interface Action {
}
