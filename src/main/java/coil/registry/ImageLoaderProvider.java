package coil.registry;

/**
 * Gives access to the image loader as a coil.ImageLoader.
 */
public interface ImageLoaderProvider {
    public coil.ImageLoader getImageLoader();
}
