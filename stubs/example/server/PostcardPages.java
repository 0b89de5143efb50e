// Stands in for the app's own servers: the postcard orders' deleting and sharing and the postcard coupon codes
// (pcd.api.weather.example), beside the orders that AccountPages keeps.
package example.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A signed-in user's own orders ({@link AccountPages#ORDERS}): one is deleted (it is gone from the lists; none is paid), an order's first card is shared (its front, the names on it and its postmark); no coupon codes are held, so
 * every code is refused.
 */
final class PostcardPages {
    private PostcardPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        if (!request.host.startsWith("pcd.")) {
            return null;
        }
        switch (request.path) {
            case "/order/del_order":
            case "/share/share_info_v1":
            case "/promo/convert_coupon":
                break;
            default:
                return null;
        }
        JSONObject user = AccountPages.signedIn(request);
        if (user == null) {
            return LocalServer.rc(11, "请先登录");
        } else if (request.path.equals("/promo/convert_coupon")) {
            return LocalServer.rc(2, "优惠码无效");
        }
        List<JSONObject> orders = AccountPages.ORDERS.get(user.getString("sns_id"));
        JSONObject order = null;
        for (JSONObject o : orders == null ? List.<JSONObject>of() : orders) {
            order = o.optString("order_no").equals(request.params.optString("order_no")) ? o : order;
        }
        if (order == null) {
            return LocalServer.rc(3, "订单不存在");
        }
        if (request.path.equals("/order/del_order")) {
            // none is paid here: the page offers it once its pay time is over
            synchronized (AccountPages.class) {
                orders.remove(order);
            }
            return LocalServer.rc(0, "");
        }
        JSONArray cards = order.getJSONArray("postcard_list");
        JSONObject card = cards.length() == 0 ? new JSONObject() : cards.getJSONObject(0);
        return LocalServer.rc(0, "").put("postcard_front_url", card.optString("postcard_front_url"))
                .put("postcard_receive_name", card.optString("postcard_receive_name", order.optString("receive_name")))
                .put("postcard_send_name", card.optString("postcard_send_name", order.optString("send_name")))
                .put("post_mark", card.optString("post_mark"));
    }
}
