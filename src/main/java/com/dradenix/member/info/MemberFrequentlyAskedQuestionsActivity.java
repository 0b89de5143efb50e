/*
 * Shows member FAQ rows in a ListView from two parallel string arrays, with each answer hidden
 * until its question is tapped. The item click handler calls FaqAdapter.toggle, which flips a
 * per-row flag and calls notifyDataSetChanged. getView then reads that flag through isExpanded to
 * show or hide the answer.
 */
package com.dradenix.member.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.member.R;

/**
 * 会员常见问题（路由 member/questions，会员购买页“常见问题”入口）。
 * 问题与答案分别取自 member_faq_questions / member_faq_answers 两个数组，按序一一对应；点击问题展开/收起答案。
 */
public class MemberFrequentlyAskedQuestionsActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_faq);
        String[] questions = getResources().getStringArray(R.array.member_faq_questions);
        String[] answers = getResources().getStringArray(R.array.member_faq_answers);
        ListView listView = findViewById(R.id.lv_faq);
        // Declared final so the anonymous click listener can capture it.
        final FaqAdapter adapter = new FaqAdapter(questions, answers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggle(position);
            }
        });
    }

    static final class FaqAdapter extends BaseAdapter {
        private final String[] mQuestions;
        private final String[] mAnswers;
        /**
         * One flag per row, all false at start. The flags are held only in memory, so expansion
         * resets when the activity is recreated.
         */
        private final boolean[] mExpanded;

        FaqAdapter(String[] questions, String[] answers) {
            mQuestions = questions;
            mAnswers = answers;
            // getCount runs after both arrays are assigned, so the flag array is sized to the
            // shorter one; e.g. 6 questions and 5 answers give 5 rows, and the sixth question
            // never shows.
            mExpanded = new boolean[getCount()];
        }

        @Override
        public int getCount() {
            return Math.min(mQuestions.length, mAnswers.length);
        }

        @Override
        public Object getItem(int position) {
            return mQuestions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        void toggle(int position) {
            if (position >= 0 && position < mExpanded.length) {
                mExpanded[position] = !mExpanded[position];
                notifyDataSetChanged();
            }
        }

        boolean isExpanded(int position) {
            return position >= 0 && position < mExpanded.length && mExpanded[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one, so every field must be set again
            // below, including the answer's visibility.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_faq, parent, false);
            }
            ((TextView) view.findViewById(R.id.tv_question)).setText(mQuestions[position]);
            TextView answer = view.findViewById(R.id.tv_answer);
            answer.setText(mAnswers[position]);
            // GONE rather than INVISIBLE, so a collapsed row reserves no space for its answer.
            answer.setVisibility(isExpanded(position) ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
