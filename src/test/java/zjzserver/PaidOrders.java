// Test helper: plays the payment provider's answer "paid" for an order. It lives among the tests
// alone; the server stand-in itself answers unpaid.
package zjzserver;

public final class PaidOrders {

    private PaidOrders() {
    }

    public static void markPaid(String orderId) {
        PaymentProvider.PAID.put(Integer.parseInt(orderId.trim()), true);
    }
}
