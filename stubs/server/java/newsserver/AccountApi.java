/* Part of the backend stand-in (see NewsServer): the account area's endpoints. */
package newsserver;

final class AccountApi {

    private AccountApi() {
    }

    static void register(NewsServer server) {
    }
}
