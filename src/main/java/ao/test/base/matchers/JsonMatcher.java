/*
 * Wraps AssertJsonEquals.assertJsonEquals in Mockito argument matchers, so the argument of a
 * stubbed or verified call is compared with the wanted object, optionally ignoring the named
 * fields.
 */
package ao.test.base.matchers;

import ao.test.base.AssertJsonEquals;

import org.mockito.ArgumentMatchers;

public class JsonMatcher {

    public static <T> T eqAny(Object wanted) {
        return ArgumentMatchers.argThat(argument -> {
            AssertJsonEquals.assertJsonEquals(wanted, argument);
            // The lambda never returns false, so a mismatch shows up only if assertJsonEquals
            // throws from inside the matcher.
            return true;
        });
    }

    /**
     * 忽略指定字段的json比较
     * @param excludeFields 需要忽略的json字段
     */
    public static <T> T eqAny(Object wanted, String... excludeFields) {
        return ArgumentMatchers.argThat(argument -> {
            AssertJsonEquals.assertJsonEquals(wanted, argument, "", excludeFields);
            return true;
        });
    }

    /**
     * Unlike eqAny, which takes any Object, eq ties the wanted value to the returned type T.
     */
    public static <T> T eq(T wanted) {
        return ArgumentMatchers.argThat(argument -> {
            AssertJsonEquals.assertJsonEquals(wanted, argument);
            return true;
        });
    }

    public static <T> T eq(T wanted, String... excludeFields) {
        return ArgumentMatchers.argThat(argument -> {
            AssertJsonEquals.assertJsonEquals(wanted, argument, "", excludeFields);
            return true;
        });
    }


}
