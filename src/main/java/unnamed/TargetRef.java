/*
 * Wraps a BaseReport fixed at construction and returns it through a getter.
 */
package unnamed;

public class TargetRef {
    private BaseReport target;
    public TargetRef(BaseReport target) {
        this.target = target;
    }
    public BaseReport getTarget() {
        return target;
    }

}
