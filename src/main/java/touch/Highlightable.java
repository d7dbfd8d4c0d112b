/*
 * Two calls with no arguments or result; each implementing row decides how its highlight looks.
 */
package touch;

/**
 * A list row that shows it is being dragged: highlight when the drag starts, clearHighlight when
 * it is dropped.
 */
public interface Highlightable {
    void highlight();

    void clearHighlight();
}
