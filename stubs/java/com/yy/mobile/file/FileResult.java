// Stand-in for the host's file-cache library: what a file request produced.
package com.yy.mobile.file;

public class FileResult {
}
