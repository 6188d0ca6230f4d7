package com.qualerix.mobile.lib.xbase.httpcache;

import com.google.gson.Gson;

/**
 * Module function：请求缓存标识
 *
 * <p>Carried as a request's tag, in JSON: whether the answer is cached, the kind of cache
 * ("media"), and the params that, with the URL, key the cached answer.</p>
 */
public class CacheBaseBean {

    private boolean isCache;
    private String type;
    private String params;

    public boolean isCache() {
        return isCache;
    }

    public String getType() {
        return type;
    }

    public String getParams() {
        return params;
    }

    public String toJsonStr() {
        return new Gson().toJson(this);
    }

    public static class Builder {

        private final CacheBaseBean bean = new CacheBaseBean();

        public Builder isCache(boolean isCache) {
            bean.isCache = isCache;
            return this;
        }

        public Builder type(String type) {
            bean.type = type;
            return this;
        }

        public Builder params(String params) {
            bean.params = params;
            return this;
        }

        public CacheBaseBean build() {
            return bean;
        }
    }
}
