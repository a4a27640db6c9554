/*
 * Receives the index and payload delivered by an id-0 CommandTask.
 */
package app.scan;

import java.io.Serializable;

public interface TaskResultCallback {
    public void onResult(int index, Serializable payload);
}
