/*
 * Feeds a RecyclerView that lists contribution ranks. getItemCount adds one trailing row after the
 * rank list. getItemViewType maps each position to one of five row kinds from the list size, the
 * item's itemType and the login state. onCreateViewHolder and onBindViewHolder then build and fill
 * a matching holder. When the user is logged in, position 0 is drawn as the user's own row,
 * falling back to the locally stored profile, and every nickname passes through subString before
 * display.
 */
package com.dradenix.mjweathercorrect.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.http.wcr.WeatherCorrectRankResp;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.preferences.ProcessPrefer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气贡献值RecyclerView的Adapter
 */
public class ContributionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this with the caller's own list, which may be null. Count, type and
	 * bind calls all read it directly, so they see whatever that list holds at call time.
	 */
	private List<WeatherCorrectRankResp.RankInfo> rankInfos = new ArrayList<WeatherCorrectRankResp.RankInfo>();

	public static final int TYPE_CONTRIBUTION_DATA_EMPTY = 1;
	public static final int TYPE_CONTRIBUTION_RANK_NORMAL = 2;
	public static final int TYPE_CONTRIBUTION_RANK_HEADER = 3;
	public static final int TYPE_CONTRIBUTION_RANK_FOOTER = 4;
	/**
	 * This value 5 equals the literal itemType 5 that getItemViewType checks on a RankInfo.
	 */
	public static final int TYPE_CONTRIBUTION_RANK_END = 5;

	public ContributionAdapter(Context context, List<WeatherCorrectRankResp.RankInfo> rankInfos) {
		this.context = context;
		this.rankInfos = rankInfos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// The checks run in order and the first match wins. With three items and a logged-in user,
		// position 0 is HEADER, 1 and 2 are NORMAL and 3 is FOOTER, unless an item's itemType is
		// 5. With one item and a logged-in user, position 0 is HEADER and the extra position 1 is
		// DATA_EMPTY instead of a footer.
		int count = getItemCount();
		int returnValue;
		// A null or empty list makes getItemCount return 1, so the only row is the empty
		// placeholder.
		if((rankInfos == null || rankInfos.isEmpty()) && count == 1) {
			returnValue = TYPE_CONTRIBUTION_DATA_EMPTY;
		} else {
			if(rankInfos.size() == 1 && position == 1 && AccountProvider.getInstance().isLogin()) {
				returnValue = TYPE_CONTRIBUTION_DATA_EMPTY;
			} else if(position < rankInfos.size() && rankInfos.get(position).itemType == 5) {
				returnValue = TYPE_CONTRIBUTION_RANK_END;
			} else if(position == count - 1) {
				returnValue = TYPE_CONTRIBUTION_RANK_FOOTER;
			} else if(position == 0 && AccountProvider.getInstance().isLogin()) {
				returnValue = TYPE_CONTRIBUTION_RANK_HEADER;
			} else {
				returnValue = TYPE_CONTRIBUTION_RANK_NORMAL;
			}
		}
		return returnValue;

	}

	@Override
	public int getItemCount() {
		// The +1 is the trailing footer row, which has no RankInfo behind it.
		if(rankInfos != null && !rankInfos.isEmpty()) {
			int size = rankInfos.size();
			return size + 1;
		} else {
			return 1;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		int type = holder.getItemViewType();
		WeatherCorrectRankResp.RankInfo rankInfo = null;
		// The footer sits at position size, so rankInfo stays null there and only the footer or
		// empty branches do any work.
		if(rankInfos != null && position < rankInfos.size()) {
			rankInfo = rankInfos.get(position);
		}
		switch(type) {
			case TYPE_CONTRIBUTION_RANK_NORMAL:
				ContributionHolder normalHolder = (ContributionHolder) holder;
				if(rankInfo != null) {
					normalHolder.mContriRank.setText(String.valueOf(rankInfo.rank));

					String nickName = "";
					if(!TextUtils.isEmpty(rankInfo.nick_name)) {
						nickName = rankInfo.nick_name.trim();
					}

					String face = rankInfo.head_portrait;
					normalHolder.mNickName.setText(subString(nickName, 20));

					normalHolder.mScore.setText(String.valueOf(rankInfo.score));
					if(!TextUtils.isEmpty(rankInfo.head_portrait)) {
						Picasso.get().load(face).error(R.drawable.correct_head).into(normalHolder.mFace);
					} else {
						normalHolder.mFace.setImageDrawable(context.getResources().getDrawable(R.drawable.correct_head));
					}

				}

				break;
			case TYPE_CONTRIBUTION_RANK_HEADER:
				normalHolder = (ContributionHolder) holder;
				if(rankInfo != null) {
					int rank = rankInfo.rank;
					// A rank of 0 shows "--" and anything from 1000 up is capped: 1234 becomes
					// "999+".
					normalHolder.mContriRank.setText((rank == 0 ? "--" : (rank >= 1000 ? "999+" : String.valueOf(rank))));//排名
					String nickName = "";
					if(!TextUtils.isEmpty(rankInfo.nick_name)) {
						nickName = rankInfo.nick_name.trim();
					}
					String face = rankInfo.head_portrait;
					// When the server sent no nickname, both the nickname and the face come from
					// the locally stored user matching the current sns id. If that lookup finds
					// nobody, the name stays empty.
					if(TextUtils.isEmpty(nickName)) {
						UserInfo userInfo = UserInfoSQLiteManager.getInstance(context).getUserInfoBySnsId(new ProcessPrefer().getSnsId());
						if(userInfo != null) {
							nickName = userInfo.nick;
							face = userInfo.face;
						}
					}
					normalHolder.mNickName.setText(subString(nickName, 20));

					normalHolder.mScore.setText(String.valueOf(rankInfo.score));
					// This checks face, so a local avatar is loaded even when the server sent
					// none.
					if(!TextUtils.isEmpty(face)) {
						Picasso.get().load(face).error(R.drawable.correct_head).into(normalHolder.mFace);
					} else {
						normalHolder.mFace.setImageDrawable(context.getResources().getDrawable(R.drawable.correct_head));
					}
				}
				break;
			case TYPE_CONTRIBUTION_DATA_EMPTY:
				break;
			case TYPE_CONTRIBUTION_RANK_FOOTER:
			case TYPE_CONTRIBUTION_RANK_END:
				FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
				footerViewHolder.progressBar.setVisibility(View.GONE);
				// The text depends on the footer's own position. At 100 or below it shows
				// load_all, above that load_end: three items put the footer at 3, which shows
				// load_all.
				if(position <= 100) {
					footerViewHolder.statusText.setText(R.string.load_all);
				} else {
					footerViewHolder.statusText.setText(R.string.load_end);
				}
				break;
		}

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view;
		switch(viewType) {
			// The empty placeholder reuses FooterViewHolder, but its bind case touches no views.
			case TYPE_CONTRIBUTION_DATA_EMPTY:
				view = inflater.inflate(R.layout.item_contribution_data_empty, parent, false);
				return new FooterViewHolder(view);
			case TYPE_CONTRIBUTION_RANK_NORMAL:
				view = inflater.inflate(R.layout.item_contribution_rank, parent, false);
				ContributionHolder itemNormalHolder = new ContributionHolder(view);
				return itemNormalHolder;
			case TYPE_CONTRIBUTION_RANK_HEADER:
				view = inflater.inflate(R.layout.item_contribution_rank_header, parent, false);
				ContributionHolder itemPositionHolder = new ContributionHolder(view);
				return itemPositionHolder;
			case TYPE_CONTRIBUTION_RANK_FOOTER:
			case TYPE_CONTRIBUTION_RANK_END:
				view = inflater.inflate(R.layout.item_contribution_rank_footer, parent, false);
				FooterViewHolder itemFooterHolder = new FooterViewHolder(view);
				return itemFooterHolder;
			default:
				view = inflater.inflate(R.layout.item_contribution_rank, parent, false);
				ContributionHolder itemHolder = new ContributionHolder(view);
				return itemHolder;
		}

	}

	/**
	 * 按显示宽度截断字符串（0xA1及以上的字符计为2），超出width时截断并追加"..."
	 */
	public static String subString(String str, int width) {
		// A null string passes through. A string no longer than width/2 returns untouched, since
		// even all-wide characters fit. Otherwise the first loop measures the trimmed text and
		// returns the original string if it fits. If it does not, the second loop copies
		// characters until the next one would pass width. Example with width 20 and twelve wide
		// characters: they measure 24, which exceeds 20; ten characters reach 20 and the eleventh
		// would make 22, so ten characters plus "..." are returned.
		if(str != null) {
			if(str.length() > width / 2) {
				StringBuffer sb = new StringBuffer();
				int len = 0;
				char[] chrs = str.trim().toCharArray();
				for(int i = 0; i < chrs.length; i++) {
					if(chrs[i] >= 0xA1) {
						len += 2;
					} else {
						len += 1;
					}
				}
				if(len <= width) {
					return str;
				}
				len = 0;
				for(int i = 0; i < chrs.length; i++) {
					if(chrs[i] >= 0xA1) {
						len += 2;
						if(len > width) {
							break;
						}
						sb.append(chrs[i]);
					} else {
						len += 1;
						if(len > width) {
							break;
						}
						sb.append(chrs[i]);
					}
				}
				str = sb.append("...").toString();
			}
			return str;
		}
		return str;
	}

	/**
	 * Holds the progress bar and status text, and also serves as the holder for the empty
	 * placeholder row.
	 */
	private class FooterViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;
		public TextView statusText;

		public FooterViewHolder(View itemView) {
			super(itemView);

			progressBar = itemView.findViewById(R.id.pb_loading);
			statusText = itemView.findViewById(R.id.tv_load_status);

		}
	}

	/**
	 * Both the normal and header layouts bind through this holder, so binding expects these four
	 * view ids in each layout.
	 */
	public class ContributionHolder extends RecyclerView.ViewHolder {
		public TextView mContriRank;
		public RoundCornerImageView mFace;
		public TextView mNickName;
		public TextView mScore;

		public ContributionHolder(View view) {
			super(view);
			mContriRank = view.findViewById(R.id.tv_contri_rank);
			mFace = view.findViewById(R.id.iv_face);
			mNickName = view.findViewById(R.id.tv_nickname);
			mScore = view.findViewById(R.id.tv_score);
		}
	}

}
