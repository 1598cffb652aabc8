/*
 * Callback contract for starting a coded action and for showing a message.
 */
package com.garsaren.client.base;

public interface ActionListener {
    
    public void startAction(String actionCode, String actionId, String msg, String json, ResultListener resultListener);
    
    public void showMessage(String msg);
    
    
}
