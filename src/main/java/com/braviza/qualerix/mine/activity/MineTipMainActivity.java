/*
 * Shows a list of six entries, and each one opens MineTipActivity at a matching page. A click
 * builds a new intent that carries the page position under the PagerIndex key, which
 * MineTipActivity reads with a default of 0, so entry n opens page n of that pager. The header
 * back button finishes this screen.
 */
package com.braviza.qualerix.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;

/**
 * Description： 使用帮助activity
 */
public class MineTipMainActivity extends ProjectBaseActivity {
    private ImageView header_back;
    private TextView header_title;
    /**
     * Context for the intents, since inside the anonymous listeners this refers to the listener.
     */
    private MineTipMainActivity thisActivity;
    /**
     * Entries in page order; the number at the end of each view's name equals the PagerIndex it
     * sends.
     */
    private TextView tv_index_0,tv_index_1,tv_index_2,tv_index_3,tv_index_4,tv_index_5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_tip_main);
        thisActivity = this;
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        header_back = findViewById(R.id.header_back_left);
        header_title = findViewById(R.id.header_title);
        tv_index_0 = findViewById(R.id.tv_index_0);
        tv_index_1 = findViewById(R.id.tv_index_1);
        tv_index_2 = findViewById(R.id.tv_index_2);
        tv_index_3 = findViewById(R.id.tv_index_3);
        tv_index_4 = findViewById(R.id.tv_index_4);
        tv_index_5 = findViewById(R.id.tv_index_5);
    }

    private void initView() {
        header_back.setVisibility(View.VISIBLE);
        header_title.setText("使用帮助");
    }

    private void setListener() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each click starts a new MineTipActivity with default flags, so this screen stays on the
        // back stack and finishing the pager returns here.
        tv_index_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity,MineTipActivity.class);
                // The key must match the one MineTipActivity reads; otherwise the extra is ignored
                // and page 0 opens.
                intent.putExtra("PagerIndex",0);
                startActivity(intent);
            }
        });
        tv_index_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity,MineTipActivity.class);
                intent.putExtra("PagerIndex",1);
                startActivity(intent);
            }
        });
        tv_index_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity,MineTipActivity.class);
                intent.putExtra("PagerIndex",2);
                startActivity(intent);
            }
        });
        tv_index_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity,MineTipActivity.class);
                intent.putExtra("PagerIndex",3);
                startActivity(intent);
            }
        });
        tv_index_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity,MineTipActivity.class);
                intent.putExtra("PagerIndex",4);
                startActivity(intent);
            }
        });
        tv_index_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity,MineTipActivity.class);
                // 5 is the last page, where the pager hides its next button and shows only
                // previous.
                intent.putExtra("PagerIndex",5);
                startActivity(intent);
            }
        });
    }

}
