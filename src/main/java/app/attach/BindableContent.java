package app.attach;

/**
 * Content that a {@link ContentBinder} places into a container. TaskRunnable kind 7 takes it from
 * the holder's second field.
 */
public interface BindableContent {
}
