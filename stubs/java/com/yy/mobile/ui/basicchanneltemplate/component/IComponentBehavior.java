// Stand-in for the host app's channel-template framework: marks an interface a component offers to others.
package com.yy.mobile.ui.basicchanneltemplate.component;

public interface IComponentBehavior {
}
