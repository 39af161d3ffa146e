package zennodex.rgui.view.menu;

/**
 * Entry of a MenuView.
 */
public class MenuItem {
}
