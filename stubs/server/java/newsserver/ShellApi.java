/* Part of the backend stand-in (see NewsServer): the shell area's endpoints. */
package newsserver;

final class ShellApi {

    private ShellApi() {
    }

    static void register(NewsServer server) {
    }
}
