/*
 * Shows a text view inside a pull-to-refresh layout. A pull waits three seconds, then stops the
 * spinner and replaces the text.
 */
package com.prilenex.android.enterprise.business.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.framework.core.BaseActivity;

public class RefreshTestActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView contentText;

    private void initViews() {
        contentText = (TextView) findViewById(R.id.tvText);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_purple);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(100);
        // The spinner settles 200 px down, compared with 300 px on the process screen.
        refreshLayout.setProgressViewEndTarget(true, 200);
    }

    @Override
    public void onRefresh() {
        // The Handler attaches to the looper of the calling thread. onRefresh runs on the main
        // thread, so the delayed runnable can touch views. The delay is 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                contentText.setText("hehehehe");
            }
        }, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_refresh_test);
        initViews();
    }
}
