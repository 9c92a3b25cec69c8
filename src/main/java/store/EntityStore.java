/*
 * Stores and fetches entities keyed by their class and an identifier.
 */
package store;

public interface EntityStore {

    <T, ID> void put(Class<T> entityClass, ID identifier, T entity);

    <T, ID> T get(Class<T> entityClass, ID identifier);

}
