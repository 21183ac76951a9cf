/* Part of the backend stand-in (see NewsServer): the forum area's endpoints. */
package newsserver;

final class ForumApi {

    private ForumApi() {
    }

    static void register(NewsServer server) {
    }
}
