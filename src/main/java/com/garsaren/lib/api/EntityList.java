package com.garsaren.lib.api;

import java.util.List;

/**
 * 列表型实体类
 */
public interface EntityList<T> extends List<T> {

}
