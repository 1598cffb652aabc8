/*
 * Result hook for MessageManager's clear methods: success after the deletes run, failure when an
 * exception escapes.
 */
package com.garsaren.client.logic.db;

public interface DbCallback {
    void onSuccess();
    void onFailure();
}
