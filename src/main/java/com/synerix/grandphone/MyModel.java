/*
 * Holds an error id and messages in two languages. errorMessage is filled from the Turkish or the
 * English setter, depending on whether the default locale is "tr_TR".
 */
package com.synerix.grandphone;

import java.util.Locale;

public class MyModel {
    private String errorid;
    private String errormsg;
    private String errormsgEn;
    private String errorMessage;

    public String getErrorid() {
        return errorid;
    }

    public void setErrorid(String errorid) {
        this.errorid = errorid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
        // Each localized setter writes errorMessage only for its own locale. When both are called,
        // the locale's text wins in either order, and setErrorMessage can still overwrite it.
        if (Locale.getDefault().toString().equalsIgnoreCase("tr_TR"))
            this.errorMessage = errormsg;
    }

    public void setErrormsgEn(String errormsgEn) {
        this.errormsgEn = errormsgEn;
        if (!Locale.getDefault().toString().equalsIgnoreCase("tr_TR"))
            this.errorMessage = errormsgEn;
    }
}
