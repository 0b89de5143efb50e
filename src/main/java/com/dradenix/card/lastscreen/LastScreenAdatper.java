/*
 * RecyclerView adapter for the last screen. It shows an optional recommended card, then in-season
 * cards, then out-of-season cards, with a divider title before each group. The list must already
 * be in that order. recountCards counts the two groups, and getItemViewType maps positions onto
 * the five item types from those counts. onBindViewHolder subtracts the inserted title rows to
 * find each card in the list.
 */
package com.dradenix.card.lastscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.card.R;
import com.dradenix.http.card.NewCardRespCards;

import java.util.List;

public class LastScreenAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final class CardDivideHolder extends RecyclerView.ViewHolder {

        CardDivideHolder(View itemView) {
            super(itemView);
        }
    }

    public final class RecommendCardHolder extends RecyclerView.ViewHolder {
        private LastScreenCommendCard card;

        RecommendCardHolder(View itemView, LastScreenCommendCard card) {
            super(itemView);
            this.card = card;
        }

        void bindCard(NewCardRespCards data) {
            card.setData(data);
        }
    }


    public final class InSeasonCardHolder extends RecyclerView.ViewHolder {

        private InSeasonCard card;

        InSeasonCardHolder(View itemView, InSeasonCard card) {
            super(itemView);
            this.card = card;
        }

        void bindCard(NewCardRespCards data) {
            card.setData(data);
        }
    }

    public final class OutSeasonCardHolder extends RecyclerView.ViewHolder {
        private OutSeasonCard card;

        OutSeasonCardHolder(View itemView, OutSeasonCard card) {
            super(itemView);
            this.card = card;
        }

        void bindCard(NewCardRespCards data) {
            card.setData(data);
        }
    }

    /**
     * Expected order: a card with isRecommend 1 may come first, then the cards with isSeason 1,
     * then the rest.
     */
    private List<NewCardRespCards> cards;

    //在季节的卡片内容
    private int seasonCount;

    //不在季节的卡片内容
    private int nonSeasonCount;

    LastScreenAdatper(List<NewCardRespCards> cards) {
        this.cards = cards;
        // Both counts are reset on each recount, so a second recount starts from zero.
        recountCards();
    }


    /**
     * A recommended first card is left out of both counts because it has its own row. On a null or
     * empty list the counts keep their previous values.
     */
    private void recountCards() {

        //根据季节的数量重新计算季节的数量
        if (cards == null || cards.size() <= 0) {
            return;
        }

        seasonCount = 0;
        nonSeasonCount = 0;
        // Example: [recommended, season, season, other, other, other] gives seasonCount 2 and
        // nonSeasonCount 3.
        if (cards.get(0).isRecommend == 1) {
            for (int i = 1; i < cards.size(); i++) {
                if (cards.get(i).isSeason == 1) {
                    seasonCount++;
                } else {
                    nonSeasonCount++;
                }
            }
        } else {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).isSeason == 1) {
                    seasonCount++;
                } else {
                    nonSeasonCount++;
                }
            }
        }
    }

    void updateCards(List<NewCardRespCards> cards) {
        this.cards = cards;
        recountCards();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        //根据季节卡片的数量来计算item
        // 如果为0说明没有季节卡片，只需要显示出一个不在季节的Title
        if (seasonCount == 0) {
            // The example list has 6 cards and gives 8 rows. The recommended card needs no extra
            // row because it is itself one of the cards.
            return cards.size() + 1;
        }
        return cards.size() + 2;
    }

    // 类型：0 推荐卡片，1 在季节Title，2 在季节的卡片，3 不在季节Title，4 不在季节的卡片
    @Override
    public int getItemViewType(int position) {

        // -1 falls to the default branch of onCreateViewHolder, which makes an empty view.
        if (cards == null || cards.size() <= 0) {
            return -1;
        }

        // When one group is empty, the last counted row lies past the cards. With 2 season cards
        // and no others there are 4 rows, and position 3 becomes an empty view instead of an
        // out-of-season title.
        if (seasonCount == 0 || nonSeasonCount == 0) {
            if (position >= cards.size() + 1) {
                return -1;
            }
        }

        // 如果首位是推荐卡片
        if (cards.get(0).isRecommend == 1) {
            //如果季节的卡片为0，则需要显示出非季节的Title
            if (seasonCount == 0) {
                if (position == 0) {
                    return 0;
                }
                if (position == 1) {
                    return 3;
                }
                //不在季节的卡片
                return 4;
            } else {
                // 如果位0，则是推荐卡片
                if (position == 0) {
                    return 0;
                }
                // 如果位1，则是在季节Title
                if (position == 1) {
                    return 1;
                }
                // 如果位大于1且小于 1加上季节的卡片个数，则也都是季节的卡片
                if ((position > 1) && (position <= seasonCount + 1)) {
                    return 2;
                }

                // For the example list, positions 2 and 3 are season cards, 4 is the out-of-season
                // title and 5 to 7 are the other cards.
                if (position == seasonCount + 2) {
                    return 3;
                }
                //不在季节的卡片
                return 4;
            }
        } else {
            //如果季节卡片为0，则第一个是不在季节的Title
            if (seasonCount == 0) {
                if (position == 0) {
                    return 3;
                }
                //不在季节的卡片
                return 4;
            }
            // 如果位0，则是季节的Title
            if (position == 0) {
                return 1;
            }
            // 如果位大于0且小于 1加上季节的卡片个数，则也都是季节的卡片
            if ((position > 0) && (position <= seasonCount)) {
                return 2;
            }

            // Without a recommended card, every boundary sits one row earlier.
            if (position == seasonCount + 1) {
                return 3;
            }
            //不在季节的卡片
            return 4;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The type is read from the holder, so the cast matches the holder class made in
        // onCreateViewHolder.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                ((RecommendCardHolder) holder).bindCard(cards.get(position));
                break;
            // Title rows are fixed and need no data.
            case 1:
            case 3:
                break;
            // Only one added title row comes before the season cards, so the index is position -
            // 1; position 2 binds cards[1] in the example.
            case 2:
                ((InSeasonCardHolder) holder).bindCard(cards.get(position - 1));
                break;
            // Out-of-season cards follow two added titles when season cards exist and one
            // otherwise; position 5 binds cards[3] in the example.
            case 4:
                if (seasonCount > 0) {
                    ((OutSeasonCardHolder) holder).bindCard(cards.get(position - 2));
                } else {
                    ((OutSeasonCardHolder) holder).bindCard(cards.get(position - 1));
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                // Each card is built with a null presenter and inflates its own view, which its
                // holder keeps for later binds.
                LastScreenCommendCard card = new LastScreenCommendCard(null);
                View recommendView = card.getCardView(inflater, parent);
                return new RecommendCardHolder(recommendView, card);
            case 1:
                View seasonTitle = inflater.inflate(R.layout.layout_last_divide, parent, false);
                return new CardDivideHolder(seasonTitle);
            case 2:
                InSeasonCard inSeasonCard = new InSeasonCard(null);
                View inSeasonView = inSeasonCard.getCardView(inflater, parent);
                return new InSeasonCardHolder(inSeasonView, inSeasonCard);
            case 3:
                View noSeasonTitle = inflater.inflate(R.layout.layout_last_divide, parent, false);
                TextView noSeasonTitleText = (TextView) noSeasonTitle.findViewById(R.id.divider_text);
                noSeasonTitleText.setText(R.string.last_screen_divide_text);
                // Only this title gets the out-of-season text and 40% opacity; the in-season title
                // keeps the layout's own text.
                noSeasonTitleText.setAlpha(0.4f);
                return new CardDivideHolder(noSeasonTitle);
            case 4:
                OutSeasonCard outSeasonCard = new OutSeasonCard(null);
                View outSeasonView = outSeasonCard.getCardView(inflater, parent);
                return new OutSeasonCardHolder(outSeasonView, outSeasonCard);
            default:
                View nonView = new View(parent.getContext());
                return new EmptyViewHolder(nonView);
        }
    }

    //适配器没有对象的Holder
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
