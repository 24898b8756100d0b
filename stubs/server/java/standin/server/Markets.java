// Part of the stand-in server (see StandInServer): the endpoints of issue #9 (market information, price trends, market reviews).
package standin.server;

final class Markets {
    private final StandInServer server;

    Markets(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
