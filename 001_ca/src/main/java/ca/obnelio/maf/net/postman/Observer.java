package ca.obnelio.maf.net.postman;

import ca.obnelio.maf.net.ws.WebService;

/**
 * The type Observer.
 */
public abstract class Observer {
    /**
     * Update string.
     *
     * @param ws the ws
     *
     * @return the string
     */
    public abstract String update(WebService ws);
    /**
     * Update string.
     *
     * @param ws    the ws
     * @param error the error
     *
     * @return the string
     */
    public abstract String update(WebService ws, boolean error);
}
