/*
 * Unpacks an effect zip archive into a folder under the shared effect root, records the path of
 * its effect0.ofeffect file, and fills the layout fields from the JSON in uiinfo.conf, keeping
 * each field's default when a key is absent.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

import com.garvato.core.shenqu.ShenquUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectConfig {
    /**
     * Read once when the class loads, so every config unpacks under the same root.
     */
    public static final String effectRootDir = ShenquUtils.getEffectRootDir();
    public float aspect=1.0f;
    public float rotate=0.0f;
    public float width =0.5f;
    public boolean editable = true;
    public boolean textEditable = false;
    public float centerPointX=0.5f;
    public float centerPointY=0.5f;
    public String effectPath;
    public float offsetX;
    public float offsetY;
    public float scaleFactor;
    public long startTime;
    public long endTime;
    public String effectName;
    public int originalWidth;
    public int originalHeight;
    public int frames=1;//总帧数
    public int duration=2000;//总时长
    public float initialScale =1;

    public EffectConfig(String effectFilePath)throws IOException,JSONException {
        // The last path segment is the archive name, and every ".zip" in it is removed; for
        // a/b/star.zip the folder becomes effectRootDir/star.
        String [] splits=effectFilePath.split(File.separator);
        String effectName=splits[splits.length-1];
        String dirName=effectName.replace(".zip","");
        String targetPath=effectRootDir+File.separator+dirName;
        ZipUtil.unzip(effectFilePath,targetPath);
        effectPath=targetPath+File.separator+"effect0.ofeffect";
        String confPath=targetPath+File.separator+"uiinfo.conf";
        StringBuilder sb=new StringBuilder();
        BufferedReader bufferedReader=new BufferedReader(new FileReader(new File(confPath)));
        try {
            String temp;
            // Lines are concatenated with their line breaks dropped before parsing.
            while ((temp=bufferedReader.readLine())!=null){
                sb.append(temp);
            }
        } finally {
            bufferedReader.close();
        }
        // A malformed file throws JSONException here, after the archive has already been unpacked.
        JSONObject jsonObject=new JSONObject(sb.toString());
        this.width= (float) jsonObject.optDouble("width", this.width);
        this.aspect=(float)jsonObject.optDouble("aspect", this.aspect);
        this.centerPointX=(float)jsonObject.optDouble("centerPointX", this.centerPointX);
        this.centerPointY=(float)jsonObject.optDouble("centerPointY", this.centerPointY);
        this.rotate=(float)jsonObject.optDouble("rotate", this.rotate);
        this.editable=jsonObject.optBoolean("editable", this.editable);
        // No fallback is passed, so a missing key yields false, which matches the declared
        // default.
        this.textEditable=jsonObject.optBoolean("textEditable");
        this.frames=jsonObject.optInt("frames",1);
        this.duration=jsonObject.optInt("duration",2000);
    }
}
