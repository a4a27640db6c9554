/*
 * Pairs a dialog with a list type; every picker opened from SelectionClickListener receives one.
 */
package app.carselect;

public final class NextLevelRequest {
    public final int listType;
    public final CarSelectionDialog dialog;
    public NextLevelRequest(CarSelectionDialog dialog, int listType) {
        this.listType = listType;
        this.dialog = dialog;
    }
}
