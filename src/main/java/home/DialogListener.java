package home;

/**
 * Listener slot of the format-options dialog buttons (app.support.DialogClickListener and
 * DismissClickListener); every caller passes null and the buttons never call it.
 */
public interface DialogListener {
}
