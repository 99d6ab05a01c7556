package io.privobex.android.sdk.base.internal;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LifecycleOwnerImplTest {

    @Test
    public void observersFollowTheMarkedState() {
        LifecycleOwnerImpl owner = new LifecycleOwnerImpl(Lifecycle.State.CREATED);
        List<Lifecycle.Event> events = new ArrayList<>();
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> events.add(event));
        owner.markState(Lifecycle.State.RESUMED);
        owner.markState(Lifecycle.State.DESTROYED);
        assertEquals("[ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY]", events.toString());
        assertEquals(Lifecycle.State.DESTROYED, owner.getLifecycle().getCurrentState());
    }
}
