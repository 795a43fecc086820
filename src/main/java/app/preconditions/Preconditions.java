package app.preconditions;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Preconditions 辅助类
 * Simple static methods to be called at the start of your own methods to verify correct arguments
 * and state.
 * 在你自己的方法开始时调用的静态方法，以验证参数和状态是否正确。
 */
public final class Preconditions {

    /**
     * 确保涉及对调用方法的一个或多个参数的表达式的真实性。
     * 模板中的每个 "%s" 依次被一个参数替换，剩余的参数以 " [a, b]" 的形式附加在消息末尾。
     *
     * @param expression           a boolean expression
     *                             一个布尔表达式
     * @param errorMessageTemplate 消息模板
     * @param errorMessageArgs     替换模板中格式占位符的参数
     * @throws IllegalArgumentException 如果 expression==false
     */
    public static void checkArgumentFormat(
            boolean expression, String errorMessageTemplate, @Nullable Object... errorMessageArgs) {
        // The message is built only on failure, so a passing check does no string work.
        if (!expression) {
            int templateLength = errorMessageTemplate.length();
            // Capacity guess of template length plus 16 per argument; a 20-character template with
            // 2 arguments starts at 52.
            StringBuilder builder = new StringBuilder(errorMessageArgs.length * 16 + templateLength);
            int argIndex = 0;
            int templateStart = 0;
            for (; argIndex < errorMessageArgs.length; argIndex++) {
                // Placeholders are filled left to right, each search starting just after the
                // previous "%s".
                int placeholderStart = errorMessageTemplate.indexOf("%s", templateStart);
                // With more arguments than placeholders, stop here; the rest go into the bracketed
                // tail.
                if (placeholderStart == -1) {
                    break;
                }
                builder.append(errorMessageTemplate, templateStart, placeholderStart);
                // A null argument is appended as the text "null".
                builder.append(errorMessageArgs[argIndex]);
                templateStart = placeholderStart + 2;
            }
            // Copies the text after the last filled placeholder; unfilled "%s" markers stay as
            // written. For example, "a %s b" with (1, 2) gives "a 1 b [2]".
            builder.append(errorMessageTemplate, templateStart, errorMessageTemplate.length());
            // 没有对应占位符的参数附加在方括号中
            if (argIndex < errorMessageArgs.length) {
                builder.append(" [");
                builder.append(errorMessageArgs[argIndex]);
                for (int i = argIndex + 1; i < errorMessageArgs.length; i++) {
                    builder.append(", ");
                    builder.append(errorMessageArgs[i]);
                }
                builder.append(']');
            }
            String errorMessage = builder.toString();
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * 确保索引在给定大小的范围内有效
     *
     * @param index 潜在的元素索引
     * @param size  元素个数
     * @throws IllegalArgumentException  当{@code size}是负数时
     * @throws IndexOutOfBoundsException 当{@code index}是负数或者大于等于给定的{@code size}时
     */
    public static void checkElementIndex(int index, int size) {
        // Size is checked first, so a negative size throws IllegalArgumentException even when the
        // index is also bad.
        if (size < 0) {
            throw new IllegalArgumentException("Negative size: " + size);
        }
        // Valid indexes run from 0 to size-1; with size 0 every index fails.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index out of bounds: size=" + size + ", index=" + index);
        }
    }

    /**
     * 确保一个列表中没有null元素
     *
     * @param list 列表的集合
     * @param msg  异常的消息
     * @throws NullPointerException 当列表中的一个元素或多个元素为空
     */
    public static void checkContentsNotNull(List list, @Nullable String msg) {
        // A null list throws NullPointerException from the loop itself, without msg.
        for (Object object : list) {
            if (object == null) {
                throw new NullPointerException(msg);// 为空的时候抛出异常
            }
        }
    }

    /**
     * 确保调用方法的参数是真实的
     *
     * @param expression 布尔表达式
     * @param msg        异常的消息，当expression==false 时 使用
     * @throws IllegalArgumentException 如果expression==false 抛出异常
     */
    public static void checkArgument(boolean expression, @Nullable String msg) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null".
            throw new IllegalArgumentException(String.valueOf(msg));
        }
    }

    /**
     * 确保对象引用不是空值
     *
     * @param reference 对象引用
     * @param msg       异常的消息
     * @throws NullPointerException 当{@code reference} 为空值 时
     */
    public static void checkNotNull(Object reference, @Nullable String msg) {
        if (reference == null) {
            throw new NullPointerException(msg);
        }
    }
}
