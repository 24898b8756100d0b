// Part of the stand-in server (see StandInServer): the endpoints of issue #10 (orders, CP card, trade details).
// The orders themselves are placed on the order page (Shops, issue #7) and kept here.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class Orders {
    /** The status codes of the app's OrderFragment.getTextOfStatus. */
    static final int ORDERED = 0;
    static final int CANCELLED = 45;

    /** An order a buyer placed for a supply; what OrderSimpleInfoDto and OrderDto show. */
    static final class Order {
        final int id;
        final String buyer;
        final String seller;
        final int product;
        final String title;
        /** yuan a unit */
        final double price;
        final int amount;
        final String unit;
        /** other costs in yuan */
        int incidentals;
        int status = ORDERED;
        final String receiver;
        final String address;
        /** the last change, epoch ms */
        long time = System.currentTimeMillis();

        Order(int id, String buyer, Supplies.Product product, String unit, double price, int amount,
              String receiver, String address) {
            this.id = id;
            this.buyer = buyer;
            this.seller = product.owner;
            this.product = product.id;
            this.title = product.title;
            this.unit = unit;
            this.price = price;
            this.amount = amount;
            this.receiver = receiver;
            this.address = address;
        }
    }

    private final StandInServer server;
    final Map<Integer, Order> orders = new LinkedHashMap<>();

    Orders(StandInServer server) {
        this.server = server;
    }

    /** Keeps a new order under the next number. */
    Order place(String buyer, Supplies.Product product, double price, int amount, String receiver, String address) {
        Order order = new Order(5001 + orders.size(), buyer, product, server.catalog.unit(product.unitId), price,
                amount, receiver, address);
        orders.put(order.id, order);
        return order;
    }

    void register() {
    }
}
