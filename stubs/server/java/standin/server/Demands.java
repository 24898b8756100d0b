// Part of the stand-in server (see StandInServer): the endpoints of issue #8 (purchase demands, quotations, pushed demands).
package standin.server;

final class Demands {
    private final StandInServer server;

    Demands(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
