package unnamed;

/**
 * Base of the things placed on the track.
 */
public abstract class Widget {
}
