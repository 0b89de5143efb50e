/*
 * Shows the members who joined a square topic in a list, under a header describing the signed-in
 * user's own place among them. initWindow sets the layout, initView builds the list, its header
 * and the adapter, and initData reads the square id from the intent and starts loadJoinUserList,
 * whose callback fills the adapter and header. Because that callback uses the adapter and header
 * views, initView has to have run before the request returns. The response object is kept in
 * memberInfo and read again by the header, the face click and getSnsId.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.common.HanziUtils;
import com.dradenix.http.mqn.GetJoinUserRequest;
import com.dradenix.http.mqn.entity.SquareTopicMember;
import com.dradenix.http.mqn.entity.TopicInfo;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

public class SquareTopicMemberActivity extends ForumBaseActivity implements AdapterView.OnItemClickListener {
    // 广场id
    private long squareId;
    /**
     * Holds headerView as its first row, so list positions are offset by the header count.
     */
    private ListView listView;
    /**
     * Handed to the adapter; onSuccess and onItemClick read this same list.
     */
    private ArrayList<TopicInfo.Member> members = new ArrayList<TopicInfo.Member>();
    private TopicMemberAdapter adapter;
    // 头部HeaderView
    private LinearLayout headerView;
    private RoundCornerImageView faceImage;
    private ImageView rankIcon;
    private TextView nickName;
    private TextView signText;
    private LinearLayout sunContainer;
    private LinearLayout memberHeaderLayout;
    private TextView emptyInfoView;
    /**
     * Starts as an empty object, so getSnsId has something to read before any response arrives.
     */
    private SquareTopicMember memberInfo = new SquareTopicMember();
    // 分页游标
    private String pageCursor;

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the id at 0, and that 0 is still sent in the request.
            squareId = intent.getLongExtra("square_id", 0);
        }

        mTitleName.setText(R.string.square_topic_member);
        // request data
        loadJoinUserList();
    }

    @Override
    protected void initView() {
        initTitleBar();

        listView = (ListView) findViewById(R.id.listview);
        // remove  divider
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // remove selector on item click
        listView.setSelector(R.color.transparent);

        // header view
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_square_topic_member, null);
        faceImage = (RoundCornerImageView) headerView.findViewById(R.id.riv_item_face);
        rankIcon = (ImageView) headerView.findViewById(R.id.iv_item_rank_icon);
        nickName = (TextView) headerView.findViewById(R.id.tv_username);
        signText = (TextView) headerView.findViewById(R.id.tv_sign);
        sunContainer = (LinearLayout) headerView.findViewById(R.id.ll_sun);
        memberHeaderLayout = (LinearLayout) headerView.findViewById(R.id.ll_member_header);
        emptyInfoView = (TextView) headerView.findViewById(R.id.tv_empty_info);
        // header view
        listView.addHeaderView(headerView);
        adapter = new TopicMemberAdapter(this, members);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_square_topic_member);
    }

    protected void loadJoinUserList() {
        // The first call sends a null cursor; each successful response replaces it, so the next
        // call sends the cursor that response returned.
        new GetJoinUserRequest(squareId, pageCursor, 0).execute(new MJHttpCallback<SquareTopicMember>() {

            @Override
            public void onSuccess(SquareTopicMember squareTopicMember) {
                memberInfo = squareTopicMember;
                pageCursor = memberInfo.page_cursor;

                // The second argument is passed as true on every call here.
                adapter.setData(squareTopicMember.list, true);
                updateHeaderView();
                // This checks members, not the response list, so it only reflects the response if
                // the adapter writes into the list it was given.
                if (members.size() == 0) {
                    emptyInfoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    // 更新头部View
    private void updateHeaderView() {
        // A user who is not signed in has no rank to show, so the whole personal header block is
        // hidden.
        if (!ForumUtil.isSnsLogin()) {
            memberHeaderLayout.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(memberInfo.face)) {
            ForumUtil.loadImage(faceImage, memberInfo.face);
        } else {
            ForumUtil.loadImage(faceImage, "drawable://" + R.drawable.sns_face_default);
        }
        if (!TextUtils.isEmpty(memberInfo.rank_icon)) {
            ForumUtil.loadImage(rankIcon, memberInfo.rank_icon);
            rankIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the name does not shift.
            rankIcon.setVisibility(View.INVISIBLE);
        }
        nickName.setText(memberInfo.nick);

        int index = memberInfo.my_index;
        // Only ranks from 1 to 109999 get the numbered message; 0, negative values and larger
        // ranks get the plain text.
        if (index > 0 && index <= 109999) {
            signText.setText(getResources().getString(R.string.square_topic_member_sign2) + HanziUtils.foematInteger(memberInfo.my_index) + "！");
        } else {
            signText.setText(getResources().getString(R.string.square_topic_member_sign1));
        }
        // Ranks 1 to 5 earn suns, one more for each place higher: rank 1 adds 5 icons, rank 5 adds
        // 1.
        if (index > 0 && index < 6) {
            int count = 6 - index;
            while (count > 0) {
                count--;
                final ImageView v = new ImageView(this);
                v.setBackgroundResource(R.drawable.square_topic_member_sun);
                v.setPadding(4, 0, 0, 0);
                sunContainer.addView(v);
            }
        }
        faceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumUtil.goHome(SquareTopicMemberActivity.this, String.valueOf(memberInfo.sns_id));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes the header rows from the position: with one header, position 1 maps to
        // members[0], and tapping the header gives -1, which the range check ignores.
        final int position2 = position - listView.getHeaderViewsCount();
        if (position2 >= 0 && position2 < members.size()) {
            final TopicInfo.Member member = members.get(position2);
            ForumUtil.goHome(SquareTopicMemberActivity.this, "" + member.sns_id);
        }
    }

    public long getSnsId() {
        // Returns -1 if onSuccess stored a null response.
        if (memberInfo != null) {
            return memberInfo.sns_id;
        }
        return -1;
    }

}
