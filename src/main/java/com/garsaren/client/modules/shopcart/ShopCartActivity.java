/*
 * Hosts the cart fragment declared in the shop_cart_main_activity layout. onCreate sets that
 * layout before onReload, so the fragment can be found by id, get this activity as its right-click
 * listener, show its back button and start loading data. Only the back button is handled here,
 * finishing the screen with a backward slide.
 */
package com.garsaren.client.modules.shopcart;

import android.os.Bundle;
import android.view.View;

import com.garsaren.client.R;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.util.ActivityTransitions;

/**
 * <h1>购物车</h1>
 * <p/>
 */
public class ShopCartActivity extends BaseActivity {
    private ShopCartMainFgt mainFragment;

    private void initFields(){
    }

    @Override
    public void onReload() {

        mainFragment = (ShopCartMainFgt)getSupportFragmentManager().findFragmentById(R.id.shopCartMainFgt);
        mainFragment.setRightClickListener(this);
        mainFragment.setBackButtonVisible(true) ;
        mainFragment.loadData() ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftBtnIb:
                finish();
                ActivityTransitions.slideBackward(this);
                break ;
            default:
                break ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_cart_main_activity);
        initFields();
        onReload();
    }
}
