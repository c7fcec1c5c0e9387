/*
 * Receives progress percentages and named actions from a media player.
 */
package PlayerComponent;

public interface JPlayerReport {
    public void reportPlayProgress(Object player,int playProgress);
    public void reportPlayAction(Object player,String ActionName );
}
