/*
 * Holds the content of a shipping-method picker. It inflates its own layout, lists ShipType
 * entries in a vertical RecyclerView, and forwards item taps and the close button to a single
 * OnUserClickListener. Entries arrive through addData, which passes them to the adapter. On a tap,
 * the item view's tag is cast to ShipType, so the adapter must tag its item views with their
 * ShipType. Taps are ignored while no listener is set.
 */
package com.dradenix.postcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.postcard.entity.ShipTypeListResult;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.SelectExpressAdapter;

import java.util.List;

public class OrderConfirmSelectExpressDialogView extends LinearLayout {
    private RecyclerView recyclerView;
    private SelectExpressAdapter adapter;
    private View closeView;
    private OnUserClickListener listener;

    public OrderConfirmSelectExpressDialogView(Context context) {
        // The shorter constructors chain to the three-argument one, so each path inflates the
        // layout and wires the listeners.
        this(context, null);
    }

    public OrderConfirmSelectExpressDialogView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderConfirmSelectExpressDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this LinearLayout itself, so rv and tv_close can be found on
        // it right away.
        inflate(context, R.layout.view_order_confirm_select_express, this);
        recyclerView = findViewById(R.id.rv);
        closeView = findViewById(R.id.tv_close);
        adapter = new SelectExpressAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (listener != null) {
                    // The tag must be a ShipType, or this cast throws.
                    ShipTypeListResult.ShipType shipType = (ShipTypeListResult.ShipType) view.getTag();
                    listener.onItemClick(shipType);
                }
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void addData(List<ShipTypeListResult.ShipType> shipTypes) {
        adapter.addData(shipTypes);
    }

    /**
     * The listener is checked at tap time, so it can be set, replaced or cleared with null at any
     * point.
     */
    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public interface OnUserClickListener {
        void onItemClick(ShipTypeListResult.ShipType shipType);

        void onClose();
    }
}
