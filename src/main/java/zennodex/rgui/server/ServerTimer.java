/*
 * Holds only the controller reference, and destroy has an empty body, so calling it at shutdown
 * has no effect.
 */
package zennodex.rgui.server;

import zennodex.rgui.MainController;

/**
 * Server time holder of the controller. Nothing reads it yet, so it keeps no timer running.
 */
public class ServerTimer {

    public MainController mainController;

    public ServerTimer(MainController mainController) {
        this.mainController = mainController;
    }

    public void destroy() {
    }
}
