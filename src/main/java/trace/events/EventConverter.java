package trace.events;

import io.opencensus.trace.BaseMessageEvent;
import io.opencensus.trace.MessageEvent;
import io.opencensus.trace.NetworkEvent;

/**
 * Methods to convert between {@link MessageEvent} and {@link NetworkEvent}.
 * // 在{@link MessageEvent} and
 * {@link NetworkEvent}之间转换的方法。
 */
public final class EventConverter {

    /**
     * Creates a {@link MessageEvent} with the same information as the given {@code event}.
     * // 创建一个与给定的{@code event}具有相同信息的{@link MessageEvent}。
     * @param event the given event.
     * @return the {@link MessageEvent}.
     * @throws NullPointerException if {@code event} is {@code null}
     */
    public static MessageEvent toMessageEvent(BaseMessageEvent event) {
        // Without this check, a null event would fail the instanceof test, cast cleanly, and then
        // fail later with no message.
        if (event == null) {
            throw new NullPointerException("event");
        }
        if (event instanceof MessageEvent) {
            // Already the target type, so the same object is returned without conversion.
            return (MessageEvent) event;
        }
        // Any BaseMessageEvent that is neither type fails here with ClassCastException.
        NetworkEvent networkEvent = (NetworkEvent) event;
        // Only RECV maps to RECEIVED; every other network type becomes SENT. The id and both sizes
        // carry over unchanged.
        return MessageEvent.builder(networkEvent.getType() == NetworkEvent.Type.RECV
                ? MessageEvent.Type.RECEIVED : MessageEvent.Type.SENT,
                networkEvent.getMessageId())
                .setUncompressedMessageSize(networkEvent.getUncompressedMessageSize())
                .setCompressedMessageSize(networkEvent.getCompressedMessageSize())
                .build();
    }

    /**
     * Creates a {@link NetworkEvent} with the same information as the given {@code event}.
     * // 创建了一个与给定的{@code event}相同信息的{@link NetworkEvent}。
     * @param event the given event.
     * @return the {@link NetworkEvent}.
     * @throws NullPointerException if {@code event} is {@code null}
     */
    public static NetworkEvent toNetworkEvent(BaseMessageEvent event) {
        if (event == null) {
            throw new NullPointerException("event");
        }
        if (event instanceof NetworkEvent) {
            // Already the target type, so the same object is returned without conversion.
            return (NetworkEvent) event;
        }
        MessageEvent messageEvent = (MessageEvent) event;
        // Only RECEIVED maps to RECV; every other type becomes SENT. The id and both sizes carry
        // over unchanged.
        return NetworkEvent
                .builder(messageEvent.getType() == MessageEvent.Type.RECEIVED
                                ? NetworkEvent.Type.RECV : NetworkEvent.Type.SENT,
                        messageEvent.getMessageId())
                .setUncompressedMessageSize(messageEvent.getUncompressedMessageSize())
                .setCompressedMessageSize(messageEvent.getCompressedMessageSize())
                .build();
    }

    /**
     * Static methods only, so no instances are created.
     */
    private EventConverter() {
    }
}
