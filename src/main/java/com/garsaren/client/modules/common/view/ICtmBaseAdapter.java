package com.garsaren.client.modules.common.view;

/**
 * Marks the project's own list adapters.
 */
public interface ICtmBaseAdapter {
}
