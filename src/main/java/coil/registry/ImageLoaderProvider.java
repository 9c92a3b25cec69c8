package coil.registry;

/**
 * Gives access to the image loader as a coil.a_2.
 */
public interface ImageLoaderProvider {
    public coil.a_2 getImageLoader();
}
