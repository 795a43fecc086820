package trace.propagation;

import io.opencensus.tags.TagContext;

import java.util.List;

/**
 * The methods to inject and get Correlation Context to/from the wire.
 * 注入和获取相关上下文的方法/from the wire。
 *
 * <p>This is a central place to inject a TagContext into the wire and get it back. This class may
 * have subclasses to inject Correlation Context using different implementations.
 * 这是一个注入标签上下文并取回它的中心位置。这个类可以有子类使用不同的实现注入相关上下文。
 */
public abstract class CorrelationContextFormat {
  /**
   * Setter passed to {@link #inject}.
   * 传给{@link #inject}的setter。
   */
  public abstract static class Setter<C> {
  }

  /**
   * Getter passed to {@link #extract}.
   * 传给{@link #extract}的getter。
   */
  public abstract static class Getter<C> {
  }

  /**
   * Returns the list of fields that are used in this {@code CorrelationContextFormat}.
   * 返回该{@code CorrelationContextFormat}中使用的字段列表。
   *
   * @return The list of fields that are used.
   */
  public abstract List<String> fields();

  /**
   * Injects correlation context into the carrier using the setter.
   * 使用setter将相关上下文注入到carrier中。
   *
   * @param tagContext the Correlation context that is about to get injected.
   * @param carrier the entity that holds the propagation fields.
   * @param setter the setter used with the carrier.
   */
  public abstract <C> void inject(
      TagContext tagContext,
      C carrier,
      Setter<C> setter);

  /**
   * Extracts correlation context from a carrier using the given getter.
   * 使用给定的getter从carrier中提取相关上下文。
   *
   * @param carrier the entity that holds the propagation fields.
   * @param getter the getter used with the carrier.
   * @return the extracted TagContext.
   */
  public abstract <C> TagContext extract(
      C carrier,
      Getter<C> getter);
}
