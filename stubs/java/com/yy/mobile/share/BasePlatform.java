// Stand-in for the host share library's BasePlatform: one share platform and the parameters of a share to it.
package com.yy.mobile.share;

public class BasePlatform {

    /** What is sent to the platform. */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imagePath;
        private String imageUrl;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "title=" + title + ", text=" + text + ", url=" + url + ", image=" + (imagePath != null ? imagePath : imageUrl)
                    + ", type=" + shareType;
        }
    }

    private final String name;

    public BasePlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
