/*
 * Tests the Mockito argument matchers eq and eqAny, which the tests expect to compare an argument
 * with an expected value by its JSON content, optionally leaving out named fields at any depth.
 */
package ao.test.base.matchers;

import static ao.test.base.matchers.JsonMatcher.eq;
import static ao.test.base.matchers.JsonMatcher.eqAny;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class JsonMatcherTest {

    public static class Item {
        public String sku;
        public int qty;
    }

    public static class Order {
        public String id;
        public String note;
        public List<Item> items;
    }

    interface OrderService {
        String save(Order order);
    }

    private static Order order(String id, String note, String sku, int qty) {
        Item item = new Item();
        item.sku = sku;
        item.qty = qty;
        Order order = new Order();
        order.id = id;
        order.note = note;
        order.items = List.of(item);
        return order;
    }

    @Test
    void eqAndEqAnyMatchByJsonContent() {
        OrderService service = mock(OrderService.class);
        when(service.save(eq(order("A1", "n", "S", 2)))).thenReturn("saved");

        assertEquals("saved", service.save(order("A1", "n", "S", 2)));
        // Keys are put in a different order than Order declares its fields, and the item is a Map,
        // yet eqAny matches the saved Order, so neither field order nor Java type may matter.
        Map<String, Object> sameContent = new LinkedHashMap<>();
        sameContent.put("items", List.of(Map.of("qty", 2, "sku", "S")));
        sameContent.put("note", "n");
        sameContent.put("id", "A1");
        verify(service).save(eqAny(sameContent));

        // No stub matches B2; the test expects the call itself to throw an AssertionError whose
        // message names the mismatching value.
        AssertionError error = assertThrows(AssertionError.class, () -> service.save(order("B2", "n", "S", 2)));
        assertTrue(error.getMessage().contains("B2"), error.getMessage());
    }

    @Test
    void excludedFieldsAreIgnoredAtTopLevelAndInsideLists() {
        OrderService service = mock(OrderService.class);
        service.save(order("A1", "sent", "S", 2));
        Order wanted = order("A1", "other", "S", 5);

        // note is a top-level field and qty sits in each element of items; with both excluded, the
        // saved A1 order matches wanted although both fields differ.
        verify(service).save(eq(wanted, "note", "qty"));
        verify(service).save(eqAny(wanted, "note", "qty"));
        // Leaving qty in makes 2 against 5 a mismatch, so verification fails.
        assertThrows(AssertionError.class, () -> verify(service).save(eq(wanted, "note")));
    }
}
