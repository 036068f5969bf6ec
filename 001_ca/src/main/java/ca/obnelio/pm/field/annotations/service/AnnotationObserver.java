/*
 * Listener interface with three callbacks: two receive DOM nodes, one receives a name.
 */
package ca.obnelio.pm.field.annotations.service;

import org.w3c.dom.Node;

public interface AnnotationObserver {
    public void add(Node annotationNode);
    public void update(Node attachmentNode);
    public void delete(String annotationName);
}
