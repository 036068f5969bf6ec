/*
 * Base for visitors of REST web services: a subclass's visit stores its output with setResult, and
 * getResult returns it.
 */
package ca.obnelio.maf.net.postman;

import ca.obnelio.maf.net.ws.RestWebService;

public abstract class WsVisitor<T> {
    private T result;
    public abstract void visit(RestWebService ws);

    public T getResult() {
        return result;
    }

    protected void setResult(T result) {
        this.result = result;
    }
}
