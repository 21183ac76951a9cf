/* Part of the backend stand-in (see NewsServer): the media area's endpoints. */
package newsserver;

final class MediaApi {

    private MediaApi() {
    }

    static void register(NewsServer server) {
    }
}
