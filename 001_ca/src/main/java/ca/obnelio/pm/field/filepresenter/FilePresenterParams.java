/*
 * Carries nullable revision, document and annotation keys through plain setters and getters with
 * no validation, plus a listener method that shows a drawing.
 */
package ca.obnelio.pm.field.filepresenter;

/*
 * Holds the revision, document and annotation keys of a presented file.
 */
public class FilePresenterParams {
    private Long revOraseq;
    private Long docOraseq;
    private Long annotOraseq;
    
    public FilePresenterParams() {
        super();
    }
    
    public void setRevOraseq(Long revOraseq){
        this.revOraseq = revOraseq;
    }
    public Long getRevOraseq(){
        return this.revOraseq;
    }
    
    
    public void setDocOraseq(Long docOraseq){
        this.docOraseq = docOraseq;
    }
    
    public Long getDocOraseq(){
        return this.docOraseq;
    }
    
    
    public void setAnnotOraseq(Long annotOraseq){
        this.annotOraseq = annotOraseq;
    }
    public Long getAnnotOraseq(){
        return this.annotOraseq;
    }
    
    /**
     * Reads none of the stored keys; FilePresenterUI.presentDrawing is called with no arguments.
     */
    public void presentDrawingAfterListener() {
        FilePresenterUI.presentDrawing();
    }
}
