// Stands in for the app's own servers: the wallet's bills (pcd.api host).
package example.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's bills, one page of a type (0 all, 1 top-ups, 2 cash extractions) after the
 * cursor. A bill is a paid top-up or cash extraction, and no payment is ever signed here, so a
 * user's bills of every type are none.
 */
final class WalletPages {
    private WalletPages() {
    }

    static Object answer(LocalServer.Request request) throws JSONException {
        if (!request.path.equals("/json/wallet/bill_list")) {
            return null;
        }
        JSONObject user = AccountPages.signedIn(request);
        if (user == null) {
            return LocalServer.rc(11, "请先登录");
        }
        return LocalServer.rc(0, "").put("bill_list", new JSONArray()).put("has_more", 0);
    }
}
