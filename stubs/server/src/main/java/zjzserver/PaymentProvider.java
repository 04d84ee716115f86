// Stand-in for the payment providers (WeChat Pay, Alipay) that the server asks whether an order
// was paid. No money moves here: every order is unpaid; only the tests' PaidOrders marks one paid.
package zjzserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentProvider {
    static final Map<Integer, Boolean> PAID = new ConcurrentHashMap<>();

    private PaymentProvider() {
    }

    static boolean isPaid(int orderId) {
        return PAID.getOrDefault(orderId, false);
    }
}
