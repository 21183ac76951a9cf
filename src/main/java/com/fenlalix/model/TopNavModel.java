/*
 * Plain data holder for one service entry: three Strings that read as null until set and a
 * redirect flag that reads false until set; none of them is validated here.
 */
package com.fenlalix.model;

/**
 * A service entry (service.php); redirect true opens the system browser.
 */
public class TopNavModel {
    private String typename;
    private String litpic;
    private String url;
    /**
     * Only stored here and read back through isRedirect.
     */
    private boolean redirect;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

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
