/*
 * Tests null handling, the failure-message prefix and field exclusion of AssertJsonEquals.
 */
package ao.test.base;

import static ao.test.base.AssertJsonEquals.assertJsonEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import org.junit.jupiter.api.Test;
import org.opentest4j.AssertionFailedError;

class AssertJsonEqualsTest {

    @Test
    void nullOnOneSideFailsAfterTheMessage() {
        assertJsonEquals(null, null);
        AssertionFailedError error = assertThrows(AssertionFailedError.class,
                () -> assertJsonEquals(Map.of("a", 1), null, "订单"));
        // The message "订单" comes first, then " ==> "; the two-argument call below passes an empty
        // message, so its text starts directly at "expected:".
        assertTrue(error.getMessage().startsWith("订单 ==> "), error.getMessage());
        error = assertThrows(AssertionFailedError.class, () -> assertJsonEquals(null, Map.of("a", 1)));
        assertEquals("expected: <null> but was: <{\"a\":1}>", error.getMessage());
    }

    @Test
    void excludedFieldsAreLeftOutOfNestedObjects() {
        // x differs (1 against 9) but is excluded; y passes although one side is a Long, since
        // both become the JSON number 2.
        assertJsonEquals(Map.of("a", Map.of("x", 1, "y", 2L)), Map.of("a", Map.of("x", 9, "y", 2)), "", "x");
        // Excluding the absent field z changes nothing, so y (2 against 3) still fails.
        assertThrows(AssertionFailedError.class,
                () -> assertJsonEquals(Map.of("a", Map.of("x", 1, "y", 2)), Map.of("a", Map.of("x", 1, "y", 3)), "", "z"));
    }
}
