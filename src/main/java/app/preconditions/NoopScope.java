package app.preconditions;

import io.opencensus.common.Scope;

/**
 * Singleton NoOp implementation for {@link Scope}.
 * {@link Scope} 的单例空实现。
 */
public final class NoopScope implements Scope {

    /**
     * The single shared instance; the private constructor means no other instance can exist.
     */
    private static final NoopScope INSTANCE = new NoopScope();

    /**
     * 返回共享的 {@code NoopScope} 实例。
     * Returns the shared {@code NoopScope} instance.
     */
    public static NoopScope getInstance() {
        return INSTANCE;
    }

    @Override
    public final void close() {
        // Closing does nothing, so it can be called any number of times.
        return;
    }

    // No need to override equals and hashCode since NoopScope is a singleton.
    private NoopScope() {}
}
