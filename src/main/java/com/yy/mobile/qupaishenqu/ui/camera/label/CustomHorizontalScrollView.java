package com.yy.mobile.qupaishenqu.ui.camera.label;

public class CustomHorizontalScrollView {
}
