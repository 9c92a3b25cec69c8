/*
 * Abstract resource store that keeps one Holder per thread, pairing a resource with a reference
 * count that starts at 1.
 */
package pool;

public abstract class ResourcePool implements ResourceStore {

    public ThreadLocal<Holder> holders = new ThreadLocal<Holder>();

    public static class Holder {
        public final Resource resource;
        public int refCount;
        public Holder(Resource resource) {
            this.resource = resource;
            this.refCount = 1;
        }
    }
}
