/*
 * Supplies ArrayResult<T> with T replaced by clazz, so each list element is parsed as that class,
 * e.g. CardList.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.TypeReference;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

public abstract class ListCallback<T> extends AbstractCallback<ArrayResult<T>> {
    public ListCallback(Class<T> clazz) {
        super(new TypeReference<ArrayResult<T>>(clazz) {}.getType());
    }
}
