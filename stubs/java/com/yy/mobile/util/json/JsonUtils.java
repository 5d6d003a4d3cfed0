// Stand-in for the host app's JsonUtils: the gson conversions of JsonParser under this name.
package com.yy.mobile.util.json;

public class JsonUtils extends JsonParser {
}
