// Part of the stand-in server (see StandInServer): the endpoints of issue #5 (publish a supply, my supplies, supply detail data).
package standin.server;

final class Supplies {
    private final StandInServer server;

    Supplies(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
