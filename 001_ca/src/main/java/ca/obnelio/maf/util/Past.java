package ca.obnelio.maf.util;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future for work that is already over (or was never scheduled): it is done, cannot be
 * cancelled, and get returns null at once.
 */
public class Past implements Future<Object> {
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return null;
    }
}
