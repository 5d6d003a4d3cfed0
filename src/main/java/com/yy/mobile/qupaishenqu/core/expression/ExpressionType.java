/*
 * One sticker category tab, parsed from a typeList entry of the server response.
 */
package com.yy.mobile.qupaishenqu.core.expression;

/**
 * <p> 表情包类型相关属性</p>
 */

public class ExpressionType {

    public String typeId;
    public String typeName;
    /** 类型选中状态的图标 */
    public String selectedImgUrl;
    /** 类型非选中状态的图标 */
    public String unselectedImgUrl;
}
