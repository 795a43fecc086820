package trace.propagation;

/**
 * Class to pass the {@link BinarySerializer}.
 * 类传递{@link BinarySerializer}。
 */
public abstract class PropagationComponent {

    /**
     * Returns the {@link BinarySerializer}.
     * 返回{@link BinarySerializer}。
     *
     * @return the {@code BinarySerializer}.
     */
    public abstract BinarySerializer getBinarySerializer();

    /**
     * Returns the {@link CorrelationContextFormat} that allows injecting Correlation Context to the wire.
     *
     * @return the {@code CorrelationContextFormat}.
     */
    public abstract CorrelationContextFormat getCorrelationContextFormat();

}
