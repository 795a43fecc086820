package trace.propagation;

import io.opencensus.tags.TagContext;

/**
 * Classes to serialize and deserialize {@code TagContext}.
 *
 * // 用于解码/编码一个{@linkplain TagContext 标签集合}成/从{@code byte[]}。
 * <p>This is returned by {@link
 * PropagationComponent#getBinarySerializer()} to decode/encode a {@linkplain TagContext tag
 * collection} to/from {@code byte[]}.
 */
public abstract class BinarySerializer {

    /**
     * // 将{@code tagContext}序列化为字节数组。
     * Serializes the given {@code TagContext} into a byte array representation.
     *
     * @param tagContext the tag collection.
     * @return the serialized {@code byte[]}.
     */
    public abstract byte[] toByteArray(TagContext tagContext);

    /**
     * 反序列化一个标签的集合的字节数组表示为一个{@link TagContext}.
     *
     * @param bytes the representation of the tag collection.
     * @return 一个TagContext的实例
     */
    public abstract TagContext fromByteArray(byte[] bytes);

}
