/*
 * Groups two projected points as a first and a second value, both set by the constructor and
 * exposed through getters with no setters.
 */
package app.station;

public class PointPair {
    ProjectedPoint first;
    ProjectedPoint second;

    public PointPair(ProjectedPoint first, ProjectedPoint second) {
        this.first = first;
        this.second = second;
    }

    public ProjectedPoint getFirst() {
        return first;
    }

    public ProjectedPoint getSecond() {
        return second;
    }
}
