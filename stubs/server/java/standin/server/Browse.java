// Part of the stand-in server (see StandInServer): the endpoints of issue #6 (home page, categories, hot searches, search).
package standin.server;

final class Browse {
    private final StandInServer server;

    Browse(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
