/*
 * Receives player output text, with a flag marking error output.
 */
package PlayerComponent;

public interface JPlayerResponse {
    
    public void responseContent(String content,Boolean isErrorText);
}
