/*
 * Collects key/value pairs through a fluent builder: each add call stores into one HashMap and
 * returns the builder, and build() turns the map into a JSON string through JSONHelper and logs
 * it.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class KVMapParamsUtils {

    public static kvMapBuilder buildKvMap(){
        return new kvMapBuilder();
    }

    public static class kvMapBuilder{

        /**
         * Adding a key twice keeps only the last value, and the HashMap keeps no insertion order.
         */
        Map<String,Object> paramsMap = new HashMap<>();

        public kvMapBuilder addStringParams(String key,String value)
        {
            paramsMap.put(key,value);
            return this;
        }

        public kvMapBuilder addIntParams(String key,int value)
        {
            paramsMap.put(key,value);
            return this;
        }

        public kvMapBuilder addBooleanParams(String key,boolean value)
        {
            paramsMap.put(key,value);
            return this;
        }

        public kvMapBuilder addObjectParams(String key,Object value)
        {
            paramsMap.put(key,value);
            return this;
        }

        public String build()
        {
            String data = JSONHelper.toJson(paramsMap);
            Logger.d("The rapi params: " + data);
            return data;
        }
    }
}
