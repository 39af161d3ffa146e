/*
 * Holds only the controller reference passed at construction and declares no methods.
 */
package zennodex.rgui.utility;

import zennodex.rgui.MainController;

/**
 * Rooting check of the controller. Nothing calls it after construction, so it checks nothing.
 */
public class RootingChecker {

    public MainController mainController;

    public RootingChecker(MainController mainController) {
        this.mainController = mainController;
    }
}
