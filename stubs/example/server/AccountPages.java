// Stands in for the app's own servers: sign-in by SMS code, membership, family messages, credit, postcards, skin and avatar shops, app store details.
package example.server;

/** Sign-in, membership and shop answers: nobody is a member and nothing is paid. */
final class AccountPages {
    private AccountPages() {
    }

    /** the user signed in with the request's sns id, or null for a guest */
    static org.json.JSONObject signedIn(LocalServer.Request request) {
        return null;
    }

    static Object answer(LocalServer.Request request) throws Exception {
        return null;
    }
}
