// Part of the stand-in server (see StandInServer): the endpoints of issue #11 (avatar, identity verification, bank card, feedback, web pages of the Me tab).
package standin.server;

final class Me {
    private final StandInServer server;

    Me(StandInServer server) {
        this.server = server;
    }

    void register() {
    }
}
