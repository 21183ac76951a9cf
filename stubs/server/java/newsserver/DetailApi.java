/* Part of the backend stand-in (see NewsServer): the detail area's endpoints. */
package newsserver;

final class DetailApi {

    private DetailApi() {
    }

    static void register(NewsServer server) {
    }
}
