/*
 * Shows the user's function shortcuts and lets a caller replace them in place. onCreateViewHolder
 * keeps a reference to the holder it creates, so onMyFunctionMove can swap mData and rebind that
 * holder directly. The "manage" label opens FunctionManagerActivity.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberFunction;
import com.dradenix.member.R;
import com.dradenix.newmember.home.ui.MyFunctionAdapter;
import com.dradenix.newmember.personal.FunctionManagerActivity;

import java.util.List;

public class MemberMyFunctionPresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MemberFunction>> {

    /**
     * Holds only the most recently created holder; it stays null until onCreateViewHolder runs.
     */
    private MyFunctionViewHolder myFunctionViewHolder;

    public MemberMyFunctionPresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        MyFunctionViewHolder viewHolder = (MyFunctionViewHolder) holder;
        viewHolder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        myFunctionViewHolder = new MyFunctionViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_my_function, null));
        return myFunctionViewHolder;
    }

    public void onMyFunctionMove(List<MemberFunction> data){
        mData = data;
        // Before any holder exists, the new data is only stored and is shown at the first bind.
        if(myFunctionViewHolder!=null){
           myFunctionViewHolder.bind();
        }
    }

    private class MyFunctionViewHolder extends RecyclerView.ViewHolder {
        private MyFunctionAdapter functionAdapter;
        private RecyclerView recyclerView;

        public MyFunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.tv_manager).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is started from the clicked view's context rather than the
                    // presenter's mContext.
                    Intent i = new Intent(v.getContext(), FunctionManagerActivity.class);
                    v.getContext().startActivity(i);
                }
            });
            recyclerView = itemView.findViewById(R.id.recyclerview);
            functionAdapter = new MyFunctionAdapter();
            recyclerView.setAdapter(functionAdapter);
        }

        public void bind() {
            // Each bind hands the current mData to the adapter and redraws the whole list.
            functionAdapter.refreshData(mData);
            functionAdapter.notifyDataSetChanged();
        }
    }
}
