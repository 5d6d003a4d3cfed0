// Stand-in for the host app's JsonHelper: the gson conversions of JsonParser under this name.
package com.yy.mobile.util.json;

public class JsonHelper extends JsonParser {
}
