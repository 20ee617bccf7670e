/*
 * Tabbed answer panel. A horizontal RecyclerView lists titles from the phone_modify string array,
 * and a text view below it shows the answer for the selected tab. selectedIndex is the shared
 * state: each holder reads it to draw the underline and selected style. A tap on another tab
 * updates it, rebinds the old and new items, and swaps the answer text.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.ScreenUtils;

public class QuestionView1 extends ConstraintLayout {

    Context context;
    @BindView(R.id.q1_t)
    RecyclerView q1_t;
    @BindView(R.id.q1_as)
    TextView q1_as;

    int itemWidth = 0;
    String[] questionTitles;
    int selectedIndex = 0;
    String[] answerTexts;
    QuestionAdapter adapter;

    public QuestionView1(Context context) {
        this(context, null);
    }

    public QuestionView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.question_view1, this);
        ButterKnife.bind(this);
        this.context = context;
        // Five tabs share the screen width minus 80 dp. For example, if 80 dp is 240 px on a 1080
        // px screen, each tab gets (1080 − 240) / 5 = 168 px.
        itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 80.0F)) / 5;
        questionTitles = context.getResources().getStringArray(R.array.phone_modify);
        adapter = new QuestionAdapter();
        q1_t.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        q1_t.setAdapter(adapter);
        // The array is sized to the title count, but only indices 0 to 4 are filled. phone_modify
        // therefore needs at least five entries, and any title after the fifth gets a null answer.
        answerTexts = new String[questionTitles.length];
        answerTexts[0] = this.context.getString(R.string.hw_q);
        answerTexts[1] = this.context.getString(R.string.vivo_q);
        answerTexts[2] = this.context.getString(R.string.oppo_q);
        answerTexts[3] = this.context.getString(R.string.xm_q);
        answerTexts[4] = this.context.getString(R.string.other_q);
        // selectedIndex starts at 0, so the first tab's answer shows before any tap.
        q1_as.setText(answerTexts[selectedIndex]);
    }


    class QuestionAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The item is inflated with a null root; the holder sets the title's size explicitly
            // instead.
            return new OptionViewHolder(LayoutInflater.from(QuestionView1.this.context).inflate(R.layout.item_question_title, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof OptionViewHolder) {
                ((OptionViewHolder) viewHolder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the titles are not loaded.
            if (questionTitles != null)
                return questionTitles.length;
            return 0;
        }

    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View lineView;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv);
            lineView = itemView.findViewById(R.id.line_s);
            // Every title gets the same width, itemWidth, and a 40 dp height, so five fit across
            // the panel.
            titleView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, ScreenUtils.dpToPx(context, 40.0F)));
        }

        public void bind(final int position) {
            titleView.setText(questionTitles[position]);
            // Both branches set the underline and the selection, because a recycled holder still
            // carries the previous item's state.
            if (selectedIndex == position) {
                lineView.setVisibility(View.VISIBLE);
                titleView.setSelected(true);
            } else {
                lineView.setVisibility(View.INVISIBLE);
                titleView.setSelected(false);
            }
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing.
                    if (selectedIndex == position) {
                        return;
                    }
                    // Notifying before and after the index changes rebinds the previous tab with
                    // its underline hidden and the new tab with its underline shown.
                    adapter.notifyItemChanged(selectedIndex);
                    selectedIndex = position;
                    adapter.notifyItemChanged(selectedIndex);
                    q1_as.setText(answerTexts[selectedIndex]);
                }
            });
        }
    }
}
