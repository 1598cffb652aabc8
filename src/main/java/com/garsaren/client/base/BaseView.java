/*
 * Contract for screens with a top bar: look up its views, set texts, images and visibility, route
 * its clicks, and show a loading dialog. BaseFragment implements it.
 */
package com.garsaren.client.base;

import android.content.Context;
import android.view.View;

public interface BaseView {
    
    public void initTopBar();
    
    public void setTitleText(String text);
    
    /**
     * Points the top-bar views' clicks at the implementer itself.
     */
    public void bindClickListeners();
    
    public void initLoadingDialog(Context context);
    
    public void showLoadingDialog(Context context);
    
    public void setLeftText(String text);
    
    public void setLeftTextDrawables(int left, int top, int right, int bottom);
    
    public void setLeftTextRes(int resid);
    
    public void setLeftTextBackground(int resid);
    
    public void setLeftButtonVisibility(int visibility);
    
    public void setLeftButtonImage(int resid);
    
    public void setRightButtonVisibility(int visibility);
    
    public void setRightButtonImage(int resid);
    
    public void setRightButtonBackground(int resid);
    
    public void setClickListener(View.OnClickListener onClickListener);
    
    public void setViewVisibility(int id, int vi);
    
    public void setChildVisibility(View container, int id, int vi);
    
    /**
     * Setup hook; BaseFragment leaves it empty for subclasses to fill in.
     */
    public void onSetup();
    
    public void onReload();
    
}
