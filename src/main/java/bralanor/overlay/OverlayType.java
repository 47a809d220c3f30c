/*
 * Fixed overlay kinds, each carrying whether the overlay shows minimize and close buttons.
 */
package bralanor.overlay;

public enum OverlayType {

    /**
     * Informational overlays can only be closed; actionable overlays can also be minimized, and
     * both show a close button.
     */
    INFORMATIONAL(false, true),
    ACTIONABLE(true, true);

    private final boolean shouldShowMinimizeButton;
    private final boolean shouldShowCloseButton;

    private OverlayType(boolean shouldShowMinimizeButton, boolean shouldShowCloseButton) {
        this.shouldShowMinimizeButton = shouldShowMinimizeButton;
        this.shouldShowCloseButton = shouldShowCloseButton;
    }

    public boolean shouldShowMinimizeButton() {
        return shouldShowMinimizeButton;
    }

    public boolean shouldShowCloseButton() {
        return shouldShowCloseButton;
    }
}
