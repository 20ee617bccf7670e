/*
 * Help screen with one collapsible question. Tapping the q1 row toggles the answer panel q1_a and
 * the row's selected state together; the panel holds a QuestionView1 added in code. ButterKnife
 * wires both views and both click handlers.
 */
package com.video.light.best.callflash.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.color.call.flash.led.ringtone.wallpaper.R;

public class QuestionActivity extends AppCompatActivity {
    @BindView(R.id.q1_a)
    FrameLayout q1_a;
    @BindView(R.id.q1)
    FrameLayout q1;
    QuestionView1 questionView;

    @OnClick(R.id.quesiton_back)
    void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.q1)
    void onQ1Click() {
        // The panel's visibility decides the toggle, so the selected flag always follows the state
        // the panel switches to.
        if (q1_a.getVisibility() == View.VISIBLE) {
            q1_a.setVisibility(View.GONE);
            q1.setSelected(false);
        } else {
            q1_a.setVisibility(View.VISIBLE);
            q1.setSelected(true);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        ButterKnife.bind(this);
        // QuestionView1 is built in code and added to q1_a, rather than declared in the layout.
        questionView = new QuestionView1(this);
        q1_a.addView(questionView);
        // The panel starts expanded and q1 selected, so the first tap collapses both.
        q1_a.setVisibility(View.VISIBLE);
        q1.setSelected(true);
    }
}
