/*
 * Passed to DataItemStore.Callback when a commit, reload or reloadAll fails; its message names the
 * cause.
 */
package co.caldevo.library.model.datastores;

/**
 * A store could not be committed to, or reloaded from, the data layer.
 */
public class StoreSyncFailedException extends Exception {
    public StoreSyncFailedException(String message) {
        super(message);
    }
}
