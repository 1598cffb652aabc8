/*
 * Builds a banner from a page-flipping ViewFlow that fills this RelativeLayout and a
 * CircleFlowIndicator pinned to the bottom-right corner, linked so the flow reports to the
 * indicator. Both children are created in init, but they are added to the layout only by
 * setAdapter, so nothing shows until that call. The XML constructors then read styled attributes
 * into the two children. The public setters pass straight through to one child or the other, so
 * they work whether or not setAdapter has run.
 */
package com.garsaren.lib.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.garsaren.lib.custom.twotop.CircleFlowIndicator;
import com.garsaren.lib.custom.twotop.ViewFlow;
import com.garsaren.lib.util.ResourceUtils;

public class CtmBannerView extends RelativeLayout {

	/**
	 * Pages the adapter's views; created in init and attached to this layout only in setAdapter.
	 */
	private ViewFlow bannerViewFlow;
    private CircleFlowIndicator indicator;

    public CtmBannerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Used when inflating from XML; init must run before initStyle because initStyle writes into
     * the children that init creates.
     */
    public CtmBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initStyle(context, attrs);
    }

    public CtmBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        initStyle(context, attrs);
    }

    /**
     * Creates and configures both children without adding them, so layout parameters and the
     * indicator link are ready before setAdapter attaches them.
     */
    private void init(Context context) {
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bannerViewFlow = new ViewFlow(context);
		bannerViewFlow.setId(101);
		bannerViewFlow.setLayoutParams(lp1);
		
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicator = new CircleFlowIndicator(context);
		indicator.setId(102);
		// These two rules pin the indicator to the bottom-right corner of the banner, over the
		// full-size flow view.
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// setMargins takes raw pixels, so this gap does not scale with screen density.
		lp2.setMargins(5, 5, 5, 5);
		indicator.setLayoutParams(lp2);
		
		bannerViewFlow.setFlowIndicator(indicator);
    }
    
    /**
     * Attribute ids are found by resource name at runtime, and each value is then read at the
     * index named by the matching CircleFlowIndicator styleable entry, so those indexes are used
     * as positions in the array built here.
     */
    private void initStyle(Context context, AttributeSet attrs) {    	
    	TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
        		ResourceUtils.getResourceId(context, "attr", "activeColor"),
        		ResourceUtils.getResourceId(context, "attr", "activeRadius"),
        		ResourceUtils.getResourceId(context, "attr", "activeType"),
        		ResourceUtils.getResourceId(context, "attr", "autoFlow"),
        		ResourceUtils.getResourceId(context, "attr", "centered"),
        		ResourceUtils.getResourceId(context, "attr", "circleSeparation"),
        		ResourceUtils.getResourceId(context, "attr", "fadeOut"),
        		ResourceUtils.getResourceId(context, "attr", "inactiveColor"),
        		ResourceUtils.getResourceId(context, "attr", "inactiveType"),
        		ResourceUtils.getResourceId(context, "attr", "radius"),
        		ResourceUtils.getResourceId(context, "attr", "timeSpan")
        });
    	
    	// Both radii fall back to 5.0 when the attribute is absent.
    	float activeRadius = a.getDimension(ResourceUtils.getResourceId(context, "styleable", "CircleFlowIndicator_activeRadius"), 5.0F);
    	indicator.setActiveRadius(activeRadius);
    	
    	float radius = a.getDimension(ResourceUtils.getResourceId(context, "styleable", "CircleFlowIndicator_radius"), 5.0F);
    	indicator.setRadius(radius);
    	
    	// The default for both colors is 0xffff0000, opaque red in ARGB.
    	int activeColor = a.getColor(ResourceUtils.getResourceId(context, "styleable", "CircleFlowIndicator_activeColor"), 0xffff0000);
    	int inactiveColor = a.getColor(ResourceUtils.getResourceId(context, "styleable", "CircleFlowIndicator_inactiveColor"), 0xffff0000);
    	int activeType = a.getInt(ResourceUtils.getResourceId(context, "styleable", "CircleFlowIndicator_activeType"), 1);
    	int inactiveType = a.getInt(ResourceUtils.getResourceId(context, "styleable", "CircleFlowIndicator_inactiveType"), 1);
    	// type 0 is stroke, any other value is fill
    	if(activeType == 0) {
    		indicator.setStrokeColor(activeColor);
    	} else {
    		indicator.setFillColor(activeColor);
    	}
    	
    	if(inactiveType == 0) {
    		indicator.setStrokeColor(inactiveColor);
    	} else {
    		indicator.setFillColor(inactiveColor);
    	}
    	
    	// With no autoFlow attribute, true is passed and the flow gets the auto-flow timer.
    	boolean autoFlow = a.getBoolean(ResourceUtils.getResourceId(context, "styleable", "CircleFlowIndicator_autoFlow"), true);
    	bannerViewFlow.startAutoFlowTimer(autoFlow);
    	
    	// Falls back to 1000 when timeSpan is not set.
    	int timeSpan = a.getInt(ResourceUtils.getResourceId(context, "styleable", "CircleFlowIndicator_timeSpan"), 1000);
    	bannerViewFlow.setTimeSpan(timeSpan);
    	
    	// Returns the TypedArray to the framework, so it must follow every read above.
    	a.recycle();
    }

    /**
     * Whatever height spec the parent passes is replaced. Integer.MAX_VALUE >> 2 is 536870911,
     * which fits in the 30-bit size field of a MeasureSpec, whose top two bits hold the mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure the height with a large AT_MOST bound so it can wrap its content
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This and the other setters below forward to a child that exists from construction, so they
     * can be called before setAdapter.
     */
    public void setActiveRadius(float radius) {
        indicator.setActiveRadius(radius);
    }

    /**
     * The adapter must be non-null. Call this once: the flow view and indicator are attached only
     * here, and adding them again throws because they already have a parent.
     */
    public void setAdapter(BaseAdapter adapter) {

        bannerViewFlow.setAdapter(adapter);
        // The side buffer is set to the adapter's item count, read once here; later changes in
        // count do not update it.
        bannerViewFlow.setSideBuffer(adapter.getCount());
        // The flow is added before the indicator so that the indicator, as the later child, is
        // drawn on top of the pages.
        this.addView(bannerViewFlow);
        this.addView(indicator);
    }

    public void setAutoFlowTimer(boolean autoFlowTimer) {
        bannerViewFlow.startAutoFlowTimer(autoFlowTimer);
    }

    public void setCentered(boolean centered) {
        indicator.setCentered(centered);
    }

    public void setColors(int activeBorderColor, int activeFillColor, int inactiveBorderColor, int inactiveFillColor) {
        indicator.setColors(activeBorderColor, activeFillColor, inactiveBorderColor, inactiveFillColor);
    }

    public void setFadeOutTime(int fadeOutTime) {
        indicator.setFadeOutTime(fadeOutTime);
    }

    public void setFillColor(int fillColor) {
        indicator.setFillColor(fillColor);
    }

    public void setRadius(float radius) {
        indicator.setRadius(radius);
    }

    public void setSelection(int position) {
        bannerViewFlow.setSelection(position);
    }

    public void setSideBuffer(int position) {
        bannerViewFlow.setSideBuffer(position);
    }

    public void setStrokeColor(int strokeColor) {
        indicator.setStrokeColor(strokeColor);
    }

    public void setTimeSpan(int timeSpan) {
        bannerViewFlow.setTimeSpan(timeSpan);
    }
}
