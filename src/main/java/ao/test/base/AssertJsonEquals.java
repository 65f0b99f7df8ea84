package ao.test.base;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.Assertions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;

/**
 * Asserts that two objects have the same JSON content: a bean, a Map or a List of the same content
 * are equal, and the order of an object's fields does not matter.
 */
public class AssertJsonEquals {

    /**
     * One shared mapper with default settings; Jackson allows concurrent use once it is
     * configured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void assertJsonEquals(Object expected, Object actual) {
        // An empty message makes JUnit show no prefix before the expected and actual values.
        assertJsonEquals(expected, actual, "");
    }

    /**
     * 忽略指定字段的json比较
     * @param message 失败信息前缀，为空时不显示
     * @param excludeFields 需要忽略的json字段（任意层级）
     */
    public static void assertJsonEquals(Object expected, Object actual, String message, String... excludeFields) {
        // A failure shows both JSON texts, since a JsonNode prints as its JSON.
        Assertions.assertEquals(toTree(expected, excludeFields), toTree(actual, excludeFields), message);
    }

    /**
     * 转为json树并删除忽略字段
     */
    private static JsonNode toTree(Object value, String[] excludeFields) {
        try {
            // Written and read back as text, so numbers compare by their JSON value, not their
            // Java type. A null becomes a NullNode and differs from any other value.
            JsonNode tree = MAPPER.readTree(MAPPER.writeValueAsString(value));
            // This runs on both sides, so an excluded name is dropped wherever it appears; an
            // empty list removes nothing.
            removeFields(tree, Arrays.asList(excludeFields));
            return tree;
        } catch (IOException e) {
            // Unchecked, so callers need not declare IOException.
            throw new UncheckedIOException("转换json失败: " + e.getMessage(), e);
        }
    }

    private static void removeFields(JsonNode node, List<String> excludeFields) {
        if (node.isObject()) {
            ((ObjectNode) node).remove(excludeFields);
        }
        // Objects and arrays iterate over their values, so nested objects and objects inside
        // arrays are reached as well.
        for (JsonNode child : node) {
            // Removal comes first, so nothing under a removed field is visited.
            removeFields(child, excludeFields);
        }
    }
}
