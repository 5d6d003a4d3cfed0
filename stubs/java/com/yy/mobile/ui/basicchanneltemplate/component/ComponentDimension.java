// Stand-in for the host app's channel-template framework: the size a component asks for in its area.
package com.yy.mobile.ui.basicchanneltemplate.component;

public class ComponentDimension {
    public int width;
    public int height;

    public ComponentDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
