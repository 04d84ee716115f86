// Stand-in for the payment providers (WeChat Pay, Alipay) that the server asks whether an order
// was paid. No money moves here: every order is unpaid unless a test marks it paid.
package zjzserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentProvider {
    private static final Map<Integer, Boolean> PAID = new ConcurrentHashMap<>();

    private PaymentProvider() {
    }

    /** Test hook only: records the provider's answer for an order. */
    public static void setPaid(int orderId, boolean paid) {
        PAID.put(orderId, paid);
    }

    public static void setPaid(String orderId, boolean paid) {
        setPaid(Integer.parseInt(orderId.trim()), paid);
    }

    static boolean isPaid(int orderId) {
        return PAID.getOrDefault(orderId, false);
    }
}
