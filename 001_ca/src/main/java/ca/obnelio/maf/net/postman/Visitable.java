/*
 * Marks a type that can be handed a WsVisitor through invite.
 */
package ca.obnelio.maf.net.postman;

public interface Visitable {
    void invite(WsVisitor visitor);
}
