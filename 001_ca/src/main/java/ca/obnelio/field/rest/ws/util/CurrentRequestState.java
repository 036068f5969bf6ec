/*
 * Carries two values from one REST response, the number of rows returned and the last sequence
 * value, which Download reads from the web service result after each call.
 */
package ca.obnelio.field.rest.ws.util;

/**
 * Helper class to hold dynamic state for current req/res
 */

public class CurrentRequestState {
    private int resultSize;
    private String lastOraseq;
    public void setLastOraseq(String lastOraseq) {
        this.lastOraseq = lastOraseq;
    }
    public String getLastOraseq() {
        return lastOraseq;
    }
    public void setResultSize(int resultSize) {
        this.resultSize = resultSize;
    }
    public int getResultSize() {
        return resultSize;
    }
}
