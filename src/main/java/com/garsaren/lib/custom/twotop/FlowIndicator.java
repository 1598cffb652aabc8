/*
 * Listener bound to a ViewFlow that receives its scroll offsets and view switches.
 */
package com.garsaren.lib.custom.twotop;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    public void onScrolled(int h, int v, int oldh, int oldv);
    public void setViewFlow(ViewFlow view);
}
