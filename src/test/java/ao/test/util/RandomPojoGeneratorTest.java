/*
 * Tests RandomPojoGenerator, which builds an instance of a class and fills its fields with random
 * values; the assertions pin down the value range for each type, which fields are left alone,
 * which classes can be built and how a reference cycle ends.
 */
package ao.test.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import org.junit.jupiter.api.Test;

class RandomPojoGeneratorTest {

    enum Color { RED, GREEN }

    interface Shape {
    }

    static class Base {
        Long baseId;
    }

    static class Child {
        String label;
    }

    /**
     * Sample covers inherited, static, final, primitive, boxed, date, decimal, enum, array,
     * collection, nested and interface fields in one class.
     */
    static class Sample extends Base {
        static String shared = "shared";
        final String fixed = "fixed";
        int count;
        Integer boxed;
        String text;
        Date when;
        BigDecimal amount;
        Color color;
        int[] numbers;
        List<String> tags;
        Set<String> labels;
        Queue<String> pending;
        Child child;
        Shape shape;
    }

    /**
     * Has only a three-argument constructor, yet generation is expected to yield an instance with
     * a non-null name.
     */
    static class NoDefault {
        final String name;

        NoDefault(String name, int size, Set<String> keys) {
            this.name = name;
        }
    }

    static class Parent {
        Kid kid;
    }

    static class Kid {
        String name;
        Parent parent;
    }

    /**
     * Non-static, so an instance needs an enclosing RandomPojoGeneratorTest.
     */
    class Inner {
        String value;
    }

    @Test
    void generateRandomPojoFillsEveryWritableField() {
        Sample sample = RandomPojoGenerator.generateRandomPojo(Sample.class);

        assertTrue(sample.baseId >= 1 && sample.baseId < 1000000);
        assertTrue(sample.count >= 1 && sample.count < 1000);
        assertTrue(sample.boxed >= 1 && sample.boxed < 1000);
        assertNotNull(sample.text);
        long now = System.currentTimeMillis();
        // The window is 366 days, 31,622,400,000 ms, which needs the long literal 366L because it
        // exceeds the int range; now is read after generation, so the date must not be in the
        // future.
        assertTrue(sample.when.getTime() > now - 366L * 24 * 3600 * 1000 && sample.when.getTime() <= now);
        assertEquals(2, sample.amount.scale());
        assertNotNull(sample.color);
        assertTrue(sample.numbers.length >= 1 && sample.numbers.length <= 4);
        assertTrue(sample.numbers[0] >= 1);
        assertTrue(!sample.tags.isEmpty() && sample.tags.size() <= 4);
        assertTrue(!sample.labels.isEmpty() && !sample.pending.isEmpty());
        assertNotNull(sample.child.label);
        // An interface field stays null, and the static and final fields keep their initial
        // values.
        assertNull(sample.shape);
        assertEquals("shared", Sample.shared);
        assertEquals("fixed", sample.fixed);

        assertNotNull(RandomPojoGenerator.generateRandomPojo(NoDefault.class).name);
        assertNotNull(RandomPojoGenerator.generateRandomPojo(Inner.class).value);
    }

    @Test
    void generateRandomPojoStopsAtClassesThatReferToEachOther() {
        // Parent and Kid refer to each other, so generation must stop somewhere; the test only
        // requires the first Kid to be filled.
        Parent parent = RandomPojoGenerator.generateRandomPojo(Parent.class);

        assertNotNull(parent.kid.name);
    }

    @Test
    void generateRandomPojoNamesAClassItCannotBuild() {
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> RandomPojoGenerator.generateRandomPojo(Runnable.class));
        assertTrue(error.getMessage().contains(Runnable.class.getName()), error.getMessage());
    }

    @Test
    void fillRandomFieldsFillsAGivenInstance() {
        Sample sample = new Sample();
        RandomPojoGenerator.fillRandomFields(sample);

        assertNotNull(sample.baseId);
        assertNotNull(sample.text);
        // A null target is expected to be ignored without an exception.
        RandomPojoGenerator.fillRandomFields(null);
    }
}
