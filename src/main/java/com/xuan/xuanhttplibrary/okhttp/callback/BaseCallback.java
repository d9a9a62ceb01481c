/*
 * Supplies ObjectResult<T> with T replaced by clazz, so data is parsed as that class, e.g.
 * CardBind.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.TypeReference;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

public abstract class BaseCallback<T> extends AbstractCallback<ObjectResult<T>> {
    public BaseCallback(Class<T> clazz) {
        super(new TypeReference<ObjectResult<T>>(clazz) {}.getType());
    }
}
