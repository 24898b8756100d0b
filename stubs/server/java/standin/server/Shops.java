// Part of the stand-in server (see StandInServer): the endpoints of issue #7 (stores, brokers, the order page).
package standin.server;

final class Shops {
    private final StandInServer server;

    Shops(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
