/*
 * Plain data holder for the banner: two Strings that read as null until set, and a redirect flag
 * that reads false until set.
 */
package com.fenlalix.model;

/**
 * The service tab's top banner image (service.php "banner").
 */
public class TopImvModel {
    private String litpic;
    private String url;
    private boolean redirect;

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }
}
