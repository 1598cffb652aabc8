/*
 * Receives a payment outcome; a failure carries a message for the user.
 */
package com.garsaren.client.logic.pay;

public interface PayCallback {
    public void onSuccess();
    public void onFailure(String message);
}
