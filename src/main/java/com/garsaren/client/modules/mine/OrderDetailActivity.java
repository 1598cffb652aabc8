/*
 * Shows the order detail screen by setting the mine_order_detail layout, and adds no other
 * behavior.
 */
package com.garsaren.client.modules.mine;

import android.os.Bundle;

import com.garsaren.client.R;
import com.garsaren.client.base.BaseActivity;

public class OrderDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_order_detail);
    }
}
