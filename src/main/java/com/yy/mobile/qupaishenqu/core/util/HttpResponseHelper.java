package com.yy.mobile.qupaishenqu.core.util;

import com.yy.mobile.qupaishenqu.core.response.ResponseContainer;
import com.yy.mobile.qupaishenqu.core.response.ResponseResult;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger;

/**
 * Unwraps the outer container, then data as ResponseResult, then result as clz.
 */
public class HttpResponseHelper {
    public static  <T> T  parseResponse(String responseStr, Class<T> clz){
        try {
            // 1. decode the outer container
            ResponseContainer container = JsonParser.fromJson(responseStr, ResponseContainer.class);

            // 2. decode container data as ResponseResult
            ResponseResult result = JsonParser.fromJson(JsonParser.toJson(container.data), ResponseResult.class);

            // 3. code != 1 means failure, message holds the reason
            if(result.code!=1){
                throw new RuntimeException(result.message);
            }
            // 4. decode result into the target type
            return JsonParser.fromJson(JsonParser.toJson(result.result), clz);
        }catch (Exception ex){
            Logger.error("HttpResponseHelper", "jsonToObj failed: %s", ex);
            throw new RuntimeException(ex);
        }

    }
}
