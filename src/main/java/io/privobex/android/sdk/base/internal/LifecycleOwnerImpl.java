package io.privobex.android.sdk.base.internal;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A implementation of LifecycleOwner class to handle LifecycleRegistry status.
 */
public class LifecycleOwnerImpl implements LifecycleOwner {

    /**
     * Field initialization runs before the constructor body, so the registry exists when the
     * constructor calls markState.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public LifecycleOwnerImpl(Lifecycle.State initialState) {
        markState(initialState);
    }

    /**
     * Sets the current lifecycle state.
     * This method sync inner LifecycleRegistry.
     *
     * @param newState the new state
     * @see androidx.lifecycle.LifecycleRegistry#markState(Lifecycle.State)
     */
    synchronized public void markState(Lifecycle.State newState) {
        // The instance lock makes concurrent state changes apply one at a time.
        lifecycleRegistry.markState(newState);
    }

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }
}
