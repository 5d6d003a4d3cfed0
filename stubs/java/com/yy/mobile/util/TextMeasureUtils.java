// Stand-in for the host app's TextMeasureUtils: the text measure of TextSizeUtils under this name.
package com.yy.mobile.util;

public class TextMeasureUtils extends TextSizeUtils {
}
