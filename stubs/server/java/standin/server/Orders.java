// Part of the stand-in server (see StandInServer): the endpoints of issue #10 (orders, CP card, trade details).
package standin.server;

final class Orders {
    private final StandInServer server;

    Orders(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
