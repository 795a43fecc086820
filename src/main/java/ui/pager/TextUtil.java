/*
 * Static helpers that share no state. They build an XML attribute key from a namespace and a name,
 * read lists from a StoneReader through StoneSerializers, and join strings and ints into a
 * StringBuffer or StringBuilder. Others wrap a range iterator, pass a message down a logger call
 * chain and fetch EnumHelper ordinals. Each call makes its own objects, except the helpers that
 * append into a builder the caller supplies.
 */
package ui.pager;

import json.StoneReader;

import com.dropbox.core.stone.StoneSerializers;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.gdata.model.AttributeKey;
import com.google.gdata.model.QName;
import com.google.gdata.util.common.xml.XmlNamespace;

import enums.EnumHelper;

import kotlin.ranges.j_2;
import kotlin.ranges.k_2;

public final class TextUtil {
        public static AttributeKey attributeKey(XmlNamespace xmlNamespace, String a, Class c) {
                // The QName joins the namespace with the local name a, and c sets the value type
                // of the key.
                return AttributeKey.of(new QName(xmlNamespace, a), c);
        }

        /***
         * 反序列化字符串列表
         * @param reader 读取来源
         * @return 字符串列表
         */
        public static Object deserializeStringList(StoneReader reader) {
                // A new list-of-string serializer is built on each call and reads one list, and
                // the result is typed Object, so callers must cast it.
                return StoneSerializers.list(StoneSerializers.string()).deserialize(reader);
        }

        public static String concat(String option1, int option2, String option3) {
                // The int is appended in decimal between the two strings: concat("id=", 42, ";")
                // gives "id=42;".
                return new StringBuffer()
                        .append(option1)
                        .append(option2)
                        .append(option3)
                        .toString();
        }

        /***
         * 依次追加三个字符串
         * @param po1 目标builder
         * @param po2 字符串1
         * @param po3 字符串2
         * @param po4 字符串3
         * @return builder的内容
         */
        public static String appendAll(StringBuilder po1, String po2, String po3, String po4) {
                // This changes the caller's builder, and the result includes what po1 held before:
                // "x" with "a", "b", "c" returns "xabc".
                po1.append(po2);
                po1.append(po3);
                po1.append(po4);
                return  po1.toString();
        }

        /***
         * @param option1 字符串1
         * @param option2 字符串2
         * @param option3 字符串3
         * @param option4 字符串4
         * @param option5 字符串5
         * @return 连接后的StringBuffer
         */
        public static StringBuffer joinFive ( String option1, String option2, String option3, String option4, String option5) {
                // The buffer itself is returned rather than a String, so callers can keep
                // appending.
                return new StringBuffer()
                        .append(option1)
                        .append(option2)
                        .append(option3)
                        .append(option4)
                        .append(option5);
        }
        /***
         * 以一个字符开始的builder
         * @param po1 首字符
         * @return 新的builder
         */
        public static StringBuilder newBuilderOf(char po1) {
                // append(char) adds the character itself, not its numeric code: 'a' gives "a".
                return new StringBuilder().append(po1);
        }

        public static j_2 rangeIterator(int option1, int option2) {
                // The two ints go straight to k_2, and the iterator it returns is handed back.
                return new k_2(option1, option2).iterator();
        }

        public static void logMessage(zzfy logger, String message) {
                // The message goes unchanged through the zzay().zzj().zza chain, with no
                // formatting here.
                logger.zzay().zzj().zza(message);
        }

        public static void appendFields(StringBuilder builder, int option1, String option2, int option3, String option4) {
                // int, string, int and string are added in that order with no separators: 5, "x",
                // 7, "y" adds "5x7y".
                builder.append(option1);
                builder.append(option2);
                builder.append(option3);
                builder.append(option4);
        }
        
        public static Object deserializeNullableUInt64List(StoneReader reader) {
                // Like deserializeStringList, but each element may be null because the uInt64
                // serializer is wrapped in nullable.
                return StoneSerializers.list(StoneSerializers.nullable(StoneSerializers.uInt64())).deserialize(reader);
        }

        public static int[] allValues() {
                // This passes the fixed argument 9 to EnumHelper.ordinals and caches nothing.
                return EnumHelper.ordinals(9);
        }

}
