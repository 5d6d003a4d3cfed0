/*
 * Parses a JSON object whose values are arrays of ScriptUserMaterials into one flat list and drops
 * the keys. The work is done by a single, lazily created shared instance that holds no state
 * between calls.
 */
package com.yy.mobile.qupaishenqu.core.camera.script;

import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.json.JsonHelper;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScriptMaterialDataParser {
    private static ScriptMaterialDataParser instance;

    public static ScriptMaterialDataParser getInstance(){
        if (instance==null){
            instance = new ScriptMaterialDataParser();
        }
        return  instance;
    }

    public List<ScriptUserMaterials> parseToScriptUserMaterials(String result){
        MLog.info("ScriptMaterialDataParser","parseToScriptUserMaterials,result:"+result);
        List<ScriptUserMaterials>  scriptUserMaterialsList = new ArrayList<>();
        // Example: {"a":[m1,m2],"b":[m3]} yields [m1,m2,m3], taken in the order the map's values
        // iterate.
        Map<String,List<ScriptUserMaterials>> map = JsonHelper.parser.fromJson(result, new TypeToken<Map<String,List<ScriptUserMaterials>>>() {}.getType());
        if(!CollectionUtils.isMapEmpty(map)){
            for (List<ScriptUserMaterials> list : map.values()){
                scriptUserMaterialsList.addAll(list);
            }
        }
        // The list is created before parsing, so the caller gets a list back even when the map has
        // no entries.
        return scriptUserMaterialsList;

    }
}
