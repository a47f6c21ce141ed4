// Stand-in for Umeng share's UMWeb: a web page link to share, with a title, a description and a
// thumbnail.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public void setTitle(String title) {
    }


    public void setDescription(String description) {
    }


    public void setThumb(UMImage thumb) {
    }

}
