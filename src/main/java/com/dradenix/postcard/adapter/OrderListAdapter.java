/*
 * Shows a paged list of postcard orders in a RecyclerView, with one extra footer row after the
 * last order. Callers append pages with addData, remove orders by object or order number, flag an
 * order's pay button as disabled with orderDisableRefresh, and set the footer state with
 * refreshFooterStatus; each of these redraws the list. Each OrderHolder binds one order: it shows
 * either a single postcard image or a horizontal strip of postcards through a nested
 * OrderListPostcardAdapter, fills in the status, price, count and action button, and tags the
 * clickable views with the order. Clicks read that tag back and go to the OnUserHandleListener,
 * except the shipping view, which opens LogisticsActivity directly with the order number.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.http.postcard.entity.Order;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.postcard.R;
import com.dradenix.postcard.ui.LogisticsActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends AbsRecyclerAdapter {
    /**
     * Value passed to FooterView.refreshStatus on each footer bind. addData sets it to 1 when more
     * pages exist and to 4 otherwise, and refreshFooterStatus can set any value.
     */
    private int footerStatus = 1;
    /**
     * Thumbnail size in pixels, converted from 98x64 dp. Both the single-postcard image load and
     * the nested strip adapter use it.
     */
    private int postcardWidth = DeviceTool.dp2px(98f);
    private int postcardHeight = DeviceTool.dp2px(64f);
    /**
     * Created lazily by the first non-empty addData. While it is null the adapter reports no rows,
     * not even the footer.
     */
    private List<Order> orders;
    private OnUserHandleListener onUserHandleListener;
    /**
     * Footer text resources. They are read only when a FooterViewHolder is constructed, so they
     * must be set before the footer view is first created.
     */
    @StringRes
    private int loadCompleteResId;
    @StringRes
    private int loadServerFailResId;

    public OrderListAdapter(Context context) {
        super(context);
    }

    public interface OnUserHandleListener {
        void onButtonClicked(Order order);

        void onItemClicked(Order order);
    }

    public void setOnUserHandleListener(OnUserHandleListener onUserHandleListener) {
        this.onUserHandleListener = onUserHandleListener;
    }

    /**
     * Appends a page of orders. A null or empty page returns early, so in that case neither the
     * footer status nor the view changes.
     */
    public void addData(List<Order> orders, boolean hasMore) {
        if (null == orders || orders.size() == 0) {
            return;
        }
        if (null == this.orders) {
            this.orders = new ArrayList<>();
        }
        this.orders.addAll(orders);
        this.footerStatus = hasMore ? 1 : 4;
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws.
     */
    public void clear() {
        if (null != orders) {
            orders.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Removal relies on Order's own equals. Nothing is redrawn when the order is not in the list.
     */
    public void deleteOrder(Order order) {
        if (orders != null && orders.contains(order)) {
            orders.remove(order);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first order whose order_no equals orderNo. The break right after the remove
     * stops the for-each loop before it can advance over the modified list, which could otherwise
     * throw ConcurrentModificationException. The list is redrawn even when nothing matched.
     */
    public void deleteOrder(String orderNo) {
        if (orders != null) {
            for (Order order : orders) {
                if (order.order_no.equals(orderNo)) {
                    orders.remove(order);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // One row per order plus one footer row, so 5 orders give 6 rows. When orders has never
        // been set the count is 0.
        return orders == null ? 0 : (orders.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The row at index orders.size() is the footer (type 1), and every other row is an order
        // (type 0). This is only reached with a non-null list, because the count is 0 otherwise.
        return position == orders.size() ? 1 : 0;
    }

    /**
     * Maps order_status 0 to 3 to string resources; any other value yields an empty string.
     * OrderHolder uses this for the status label.
     */
    public String getOrderStatus(int status) {
        String orderStatus = "";
        switch (status) {
            case 0:
                orderStatus = DeviceTool.getStringById(R.string.mj_postercard_order_wait_pay);
                break;
            case 1:
                orderStatus = DeviceTool.getStringById(R.string.mj_postercard_pay_wait_transport);
                break;
            case 2:
                orderStatus = DeviceTool.getStringById(R.string.mj_postercard_order_cancel);
                break;
            case 3:
                orderStatus = DeviceTool.getStringById(R.string.mj_postercard_order_already_transport);
                break;
        }
        return orderStatus;
    }

    /**
     * Number of orders only, without the footer row that getItemCount adds.
     */
    public int getSize() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.footerView.refreshStatus(footerStatus);
        } else {
            OrderHolder orderHolder = (OrderHolder) holder;
            // The position indexes orders directly because the footer is the only extra row and it
            // comes last.
            orderHolder.refresh(orders.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FooterViewHolder(mInflater.inflate(R.layout.mjpostcard_rv_item_footer, null));
        }
        // The layout is inflated without a parent, so the item gets no layout params from its
        // root. OrderHolder.refresh supplies screen-width params on every bind.
        return new OrderHolder(mInflater.inflate(R.layout.mjpostcard_rv_item_order, null, false));
    }

    /**
     * Flags the first order with this number so its pay button is drawn disabled and unclickable
     * on the next bind. The list is redrawn only if a match was found, and orderNo must be
     * non-null because equals is called on it.
     */
    public void orderDisableRefresh(String orderNo) {
        boolean needRefresh = false;
        if (orders != null) {
            for (Order order : orders) {
                if (orderNo.equals(order.order_no)) {
                    order.mPayAtOnceBtnDisable = true;
                    needRefresh = true;
                    break;
                }
            }
        }
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the status and rebinds only the last row, which is the footer. With no orders the
     * count is 0 or 1, so no row is notified, but the stored value is still applied when the
     * footer is next bound.
     */
    public void refreshFooterStatus(int status) {
        this.footerStatus = status;
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setLoadCompleteResId(@StringRes int loadCompleteResId) {
        this.loadCompleteResId = loadCompleteResId;
    }

    public void setLoadServerFailResId(@StringRes int loadServerFailResId) {
        this.loadServerFailResId = loadServerFailResId;
    }

    public void onDestroy() {
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = (FooterView) itemView.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            footerView.refreshStatus(1);
            // These take the resource ids held at construction time; later setter calls do not
            // reach footers that already exist.
            footerView.setServerFailResId(loadServerFailResId);
            footerView.setCompeteResId(loadCompleteResId);
        }
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView statusText;
        private ImageView postcardImage;
        private TextView colorText;
        private TextView numText;
        private TextView priceText;
        private TextView payButton;
        private TextView titleText;
        private OrderListPostcardAdapter postcardAdapter;
        private RecyclerView postcardRecycler;
        private View rootView;
        private View orderDetailView;
        private View singlePostcardView;
        private View shipView;
        /**
         * One listener is shared by the pay button, the row, the detail view and the shipping
         * view. It dispatches on view id and reads the tag that refresh put on each view.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.tv_pay) {
                    Object tagPay = v.getTag();
                    Order orderPay = null;
                    if (tagPay instanceof Order) {
                        orderPay = (Order) tagPay;
                        if (null != onUserHandleListener) {
                            onUserHandleListener.onButtonClicked(orderPay);
                            // The pay-click event is logged only when a listener exists. The
                            // detail-click event below is logged either way.
                            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERLIST_PAY_CK);
                        }
                    }
                } else if (viewId == R.id.v_root || viewId == R.id.tv_order_detail) {
                    Order orderItem = null;
                    Object tagItem = v.getTag();
                    if (tagItem instanceof Order) {
                        orderItem = (Order) tagItem;
                        if (null != onUserHandleListener) {
                            onUserHandleListener.onItemClicked(orderItem);
                        }
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERLIST_DETAIL_CK);
                } else if (viewId == R.id.tv_ship) {
                    //物流信息
                    String order_no = (String) v.getTag();
                    // The order number is passed to LogisticsActivity under the extra key key_id.
                    Intent intent = new Intent(mContext, LogisticsActivity.class).putExtra("key_id", order_no);
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERLIST_LOGISTICS_CK);
                    mContext.startActivity(intent);
                }
            }
        };

        /**
         * Looks up the child views once and wires every click target to the shared listener. The
         * nested strip gets a horizontal layout and its own adapter sized to the shared thumbnail
         * dimensions.
         */
        public OrderHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            statusText = itemView.findViewById(R.id.tv_status);
            postcardImage = itemView.findViewById(R.id.iv_postcard);
            colorText = itemView.findViewById(R.id.tv_color);
            numText = itemView.findViewById(R.id.tv_num);
            priceText = itemView.findViewById(R.id.tv_price);
            payButton = itemView.findViewById(R.id.tv_pay);
            titleText = itemView.findViewById(R.id.tv_title);
            payButton.setOnClickListener(onClickListener);

            rootView = itemView.findViewById(R.id.v_root);
            itemView.setOnClickListener(onClickListener);
            orderDetailView = itemView.findViewById(R.id.tv_order_detail);
            orderDetailView.setOnClickListener(onClickListener);
            shipView = itemView.findViewById(R.id.tv_ship);
            shipView.setOnClickListener(onClickListener);

            singlePostcardView = itemView.findViewById(R.id.view_single_postcard);
            postcardRecycler = itemView.findViewById(R.id.rv_much_postcard);
            postcardRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            postcardAdapter = new OrderListPostcardAdapter(mContext, postcardWidth, postcardHeight);
            postcardRecycler.setAdapter(postcardAdapter);
        }

        /**
         * Every field is set on each call because holders are recycled between orders. Each branch
         * sets visibility explicitly so nothing carries over from a previous order.
         */
        public void refresh(Order order) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Forces the row to screen width. Params are created here when the item has none,
            // which is the case after inflating without a parent.
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(DeviceTool.getScreenWidth(), RecyclerView.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.width = DeviceTool.getScreenWidth();
            }
            itemView.setLayoutParams(layoutParams);
            List<Order.OrderPostcard> postcards = order.postcard_list;
            if (null != postcards && postcards.size() > 0) {
                // Exactly one postcard shows the single image with the title and background name.
                // More than one fills the horizontal strip, and none hides both.
                if (order.postcard_list.size() == 1) {
                    postcardRecycler.setVisibility(View.GONE);
                    singlePostcardView.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(mContext, order.postcard_list.get(0).postcard_front_url, postcardImage, postcardWidth, postcardHeight, ImageUtils.getDefaultDrawableRes());
                    titleText.setText(order.order_body);
                    colorText.setText(DeviceTool.getStringById(R.string.mj_postcard_order_color) + order.postcard_list.get(0).bg_name);
                } else {
                    postcardRecycler.setVisibility(View.VISIBLE);
                    singlePostcardView.setVisibility(View.GONE);
                    // The strip adapter replaces its contents, so a recycled holder never shows an
                    // earlier order's postcards.
                    postcardAdapter.addData(order.postcard_list);
                }
            } else {
                postcardRecycler.setVisibility(View.GONE);
                singlePostcardView.setVisibility(View.GONE);
            }

            // create_time is passed to the Date constructor, so it is read as epoch milliseconds.
            dateText.setText(DateFormatTool.formatTimeYMD2(new Date(order.create_time)));
            statusText.setText(getOrderStatus(order.order_status));
            priceText.setText(DeviceTool.getStringById(R.string.mj_postcard_money_sign) + GlobalUtils.priceToDecimalString(order.order_fee, 2));
            int nums = 0;
            if (null != order.postcard_list) {
                nums = order.postcard_list.size();
            }
            // The count text is parsed as HTML, so any markup in the surrounding string resources
            // is rendered.
            numText.setText(Html.fromHtml(DeviceTool.getStringById(R.string.mj_postcard_total) + nums + DeviceTool.getStringById(R.string.mj_postcard_num_product)));

            // Defaults are reset before the status switch: the button is hidden, tagged with this
            // order and clickable, and the status text is red. Status values outside 0 to 3 leave
            // the button hidden.
            payButton.setVisibility(View.GONE);
            payButton.setTag(order);
            payButton.setClickable(true);
            statusText.setTextColor(DeviceTool.getColorById(R.color.c_red));
            switch (order.order_status) {
                // Status 0 shows the pay button. Once orderDisableRefresh has flagged the order,
                // the button gets the disabled background and stops responding to taps.
                case 0:
                    payButton.setVisibility(View.VISIBLE);
                    payButton.setText(R.string.mj_postcard_pay_at_moment);
                    payButton.setTextColor(DeviceTool.getColorById(R.color.white));
                    payButton.setBackgroundResource(order.mPayAtOnceBtnDisable ?
                            R.drawable.mjpostcard_button_disable_bg_fill : R.drawable.mjpostcard_button_red_bg_fill);
                    payButton.setClickable(!order.mPayAtOnceBtnDisable);
                    break;
                // Status 2 reuses the same button as a delete action. It still routes to
                // onButtonClicked, so the listener must tell pay from delete by the order's
                // status.
                case 2:
                    payButton.setVisibility(View.VISIBLE);
                    payButton.setText(R.string.delete);
                    payButton.setTextColor(DeviceTool.getColorById(R.color.c_323232));
                    payButton.setBackgroundResource(R.drawable.mjpostcard_btn_delete);
                    break;
                case 3:
                case 1:
                    payButton.setVisibility(View.GONE);
                    break;
            }
            rootView.setTag(order);
            orderDetailView.setTag(order);

            // The shipping view is shown only when the value is 1, and its order-number tag is set
            // only in that case.
            if (order.is_can_look_ship_info == 1) {
                shipView.setVisibility(View.VISIBLE);
                shipView.setTag(order.order_no);
            } else {
                shipView.setVisibility(View.GONE);
            }
        }
    }
}
